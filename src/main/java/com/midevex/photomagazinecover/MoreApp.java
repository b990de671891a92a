package com.midevex.photomagazinecover;

/**
 * One app of the more-apps feed: its name, its store Url (whose id parameter names its package)
 * and the Url of its icon.
 */
public class MoreApp {
    private final String appName, appUrl, imgUrl;

    public MoreApp(String appName, String appUrl, String imgUrl) {
        this.appName = appName;
        this.appUrl = appUrl;
        this.imgUrl = imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
