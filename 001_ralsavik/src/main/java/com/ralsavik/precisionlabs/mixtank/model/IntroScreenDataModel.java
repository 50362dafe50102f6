/*
 * An immutable value holder: the constructor sets all three fields once, and the getters only
 * return them.
 */
package com.ralsavik.precisionlabs.mixtank.model;

/**
 * Title, description and image of one introduction page.
 */
public class IntroScreenDataModel {

    private final String title;
    private final String description;
    /**
     * An Android resource id for the page's image, not the image itself.
     */
    private final int imageResId;

    public IntroScreenDataModel(String title, String description, int imageResId) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResId() {
        return imageResId;
    }
}
