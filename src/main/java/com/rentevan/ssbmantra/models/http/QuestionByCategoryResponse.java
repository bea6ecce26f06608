/*
 * Serializable holder of a question list and an integer total with plain accessors. Unlike the
 * answer and comment responses it has no toString, so printing it gives the default Object form.
 */
package com.rentevan.ssbmantra.models.http;

import com.rentevan.ssbmantra.models.Question;

import java.io.Serializable;
import java.util.List;

public class QuestionByCategoryResponse implements Serializable {
	private int total;
	private List<Question> questions;
	public List<Question> getQuestions() {
		return questions;
	}
	public int getTotal() {
		return total;
	}
	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
