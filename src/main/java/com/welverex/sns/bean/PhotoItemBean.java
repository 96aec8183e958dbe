/*
 * Each tile reports getItemType, which lets BaseQuickAdapter's multi-type support choose that
 * tile's layout; image_url carries the picture and stays null until setImage_url is called.
 */
package com.welverex.sns.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A tile of the photo grid: itemType 0 photo, 1 the add tile.
 */
public class PhotoItemBean implements MultiItemEntity {
    private int itemType;
    private String image_url;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
