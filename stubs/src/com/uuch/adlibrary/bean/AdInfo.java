/*
 * Stand-in for the AdDialog library's bean (com.uuch.adlibrary.bean.AdInfo): no registry serves
 * it. One advert: its picture's address and the page it links to.
 */
package com.uuch.adlibrary.bean;

public class AdInfo {
    private String activityImg;
    private String url;

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
