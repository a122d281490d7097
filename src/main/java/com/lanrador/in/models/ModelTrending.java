/*
 * Pairs an image string with a title, both fixed at construction and read through getters.
 */
package com.lanrador.in.models;

public class ModelTrending {

    String image, title;

    public ModelTrending(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
