/*
 * Serializable holder of a comment list and an integer total with plain accessors. Unset fields
 * stay null for the list and 0 for the total, and toString joins both into one bracketed string.
 */
package com.rentevan.ssbmantra.models.http;

import com.rentevan.ssbmantra.models.Comment;

import java.io.Serializable;
import java.util.List;

public class CommentsByAnswerResponse implements Serializable {
	private int total;
	private List<Comment> comments;
	public List<Comment> getComments() {
		return comments;
	}
	public int getTotal() {
		return total;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "CommentsByAnswerResponse [total=" + total + ", comments="
				+ comments + "]";
	}
}
