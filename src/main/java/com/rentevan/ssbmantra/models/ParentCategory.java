/*
 * Pairs a display name with an int image id and a category id that can be left out.
 */
package com.rentevan.ssbmantra.models;

public class ParentCategory {
    private String name;
    private int imageId;
    private int categoryId;

    /**
     * With this constructor, categoryId keeps its default of 0 until setCategoryId is called.
     */
    public ParentCategory(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public ParentCategory(String name, int imageId, int categoryId) {
        this.name = name;
        this.imageId = imageId;
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
