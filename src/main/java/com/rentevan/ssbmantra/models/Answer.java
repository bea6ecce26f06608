/*
 * Serializable record of one answer. It holds the answer text, an audio URL, a YouTube video code,
 * like, unlike and comment counts, the posting user, and the current user's feedback with a flag
 * telling whether that feedback was fetched. The class is plain getters and setters plus a
 * toString that lists every field. Java serialization also writes the user field, so a non-null
 * UserTo value must itself be Serializable.
 */
package com.rentevan.ssbmantra.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the id is computed from the class structure. Adding or
 * removing fields therefore makes previously serialized forms unreadable.
 */
public class Answer implements Serializable{
    private int id;
    private String text;
    private String audioUrl;
    private int likes;
    private int unlikes;
    private int comments;
    private String type;
    private String youtubeVideoCode;
    private UserTo user;
    /**
     * Defaults to false, and userFeedback stays null until it is set. The getter is
     * isFeedbackFetched and the setter is setFeedbackFetched.
     */
    private boolean isFeedbackFetched;
    private String userFeedback;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getComments() {
        return comments;
    }

    public int getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public int getUnlikes() {
        return unlikes;
    }

    public UserTo getUser() {
        return user;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public String getYoutubeVideoCode() {
        return youtubeVideoCode;
    }

    public boolean isFeedbackFetched() {
        return isFeedbackFetched;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setFeedbackFetched(boolean feedbackFetched) {
        isFeedbackFetched = feedbackFetched;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnlikes(int unlikes) {
        this.unlikes = unlikes;
    }

    public void setUser(UserTo user) {
        this.user = user;
    }

    public void setUserFeedback(String userFeedback) {
        this.userFeedback = userFeedback;
    }

    public void setYoutubeVideoCode(String youtubeVideoCode) {
        this.youtubeVideoCode = youtubeVideoCode;
    }

    @Override
    public String toString() {
        // Fields that are null print as "null". The user prints through its own toString.
        return "Answer{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", likes=" + likes +
                ", unlikes=" + unlikes +
                ", comments=" + comments +
                ", type='" + type + '\'' +
                ", youtubeVideoCode='" + youtubeVideoCode + '\'' +
                ", user=" + user +
                ", isFeedbackFetched=" + isFeedbackFetched +
                ", userFeedback='" + userFeedback + '\'' +
                '}';
    }
}
