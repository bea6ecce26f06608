/*
 * Event object that carries one SubmitAnswerResponse; the constructor stores it and the getter and
 * setter read or replace that single field with no null check.
 */
package com.rentevan.ssbmantra.models.eventbus;

import com.rentevan.ssbmantra.models.http.SubmitAnswerResponse;

public class NotifySubmitDone {
	private SubmitAnswerResponse submitAnswerResponse;

	public NotifySubmitDone(SubmitAnswerResponse submitAnswerResponse) {
		this.submitAnswerResponse = submitAnswerResponse;
	}

	public SubmitAnswerResponse getSubmitAnswerResponse() {
		return submitAnswerResponse;
	}

	public void setSubmitAnswerResponse(SubmitAnswerResponse submitAnswerResponse) {
		this.submitAnswerResponse = submitAnswerResponse;
	}
}
