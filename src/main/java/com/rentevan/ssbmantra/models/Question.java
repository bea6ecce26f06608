/*
 * Holds one question as the server sends it, passed between screens as a serializable intent
 * extra. Only the like count, unlike count and the user's own feedback have setters, so a screen
 * can change them locally when the user taps.
 */
package com.rentevan.ssbmantra.models;

import java.io.Serializable;

/**
 * One question of a category, as the server sends it. userFeedback is the logged-in user's own:
 * null or "NO_FEEDBACK", "LIKED" or "UN_LIKED".
 */
public class Question implements Serializable {
    private int id;
    private String title;
    private String type;
    private String imageUrl;
    /**
     * These two counts are moved by one together with setUserFeedback, so the counts always match
     * the icons the feedback picks; FeedbackTest checks the server ends up with the same numbers.
     */
    private int likes;
    private int unlikes;
    private String userFeedback;
    private String category;
    private int categoryId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getUnlikes() {
        return unlikes;
    }

    public void setUnlikes(int unlikes) {
        this.unlikes = unlikes;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public void setUserFeedback(String userFeedback) {
        this.userFeedback = userFeedback;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
