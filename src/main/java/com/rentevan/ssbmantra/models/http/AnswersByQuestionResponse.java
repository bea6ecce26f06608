/*
 * Holds one page of answers for a question plus an integer total. AnswersFragment reads only the
 * answers list and decides paging from its size, not from total.
 */
package com.rentevan.ssbmantra.models.http;

import com.rentevan.ssbmantra.models.Answer;

import java.io.Serializable;
import java.util.List;

public class AnswersByQuestionResponse implements Serializable {
	private int total;
	private List<Answer> answers;
	public List<Answer> getAnswers() {
		return answers;
	}
	public int getTotal() {
		return total;
	}
	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "AnswersByQuestionResponse [total=" + total + ", answers="
				+ answers + "]";
	}
}
