package com.rentevan.ssbmantra.models;

import java.io.Serializable;

/**
 * A comment on an answer; CommentsByAnswerResponse lists them and nothing reads their fields yet.
 */
public class Comment implements Serializable {
}
