/*
 * Image address plus width and height, all kept as text; only the size has getters.
 */
package com.welverex.sns.refoctbean;

public class ImageBean {
    public String image_url;
    public String image_width;
    public String image_height;

    public String getImage_width() {
        return image_width;
    }

    public String getImage_height() {
        return image_height;
    }
}
