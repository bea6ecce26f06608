/*
 * Fieldless type that NotifySubmitDone carries as its event payload.
 */
package com.rentevan.ssbmantra.models.http;

public class SubmitAnswerResponse {
}
