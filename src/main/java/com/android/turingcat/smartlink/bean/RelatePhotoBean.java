/*
 * Plain holder for one photo tied to a rule, pairing a grid position index with the image's
 * address string, both filled through setters.
 */
package com.android.turingcat.smartlink.bean;

/**
 * 规则关联的一张照片:格子序号与图片地址
 */
public class RelatePhotoBean {
    private int index;
    private String imgUrl;

    public RelatePhotoBean() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
