/*
 * Holds one image url, and is Serializable so it can be placed in a Bundle or Intent extra.
 */
package com.welverex.sns.bean;

import java.io.Serializable;

public class MyPhotoItemBean implements Serializable {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
