/*
 * Holds one path, set once in the constructor and only read afterwards.
 */
package com.arcsoft.privarex.andlink.model;

/**
 * A picture the user picked to send with feedback: the path of its file.
 */
public class ImageInfo {
    private String imagePath;

    public ImageInfo(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
