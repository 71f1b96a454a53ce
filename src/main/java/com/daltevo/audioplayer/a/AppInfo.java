/*
 * Holds one app entry from an apps feed: a display name, an image address and a link. The parser
 * fills it field by field, so any field a feed leaves out stays null.
 */
package com.daltevo.audioplayer.a;

public class AppInfo {

    private String appName;
    private String imgUrl;
    private String appUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
