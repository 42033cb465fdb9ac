package com.ew.sdk.adboost.model;

import com.ew.sdk.plugin.Constant;

/**
 * A self ad for the game to draw itself: texts, icon and a large image URL, and the ad it came from.
 */
public class NativeAdData {

    public String type;
    public String pkgname;
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public SelfAdData adData;

    public void setSelfAdData(SelfAdData data, String type) {
        this.type = type;
        this.adData = data;
        // A null ad keeps the type but leaves every other field unset.
        if (data == null) {
            return;
        }
        pkgname = data.pkgname;
        title = data.title;
        desc = data.sdesc;
        iconUrl = data.iconurl;
        // imageUrl stays null when the ad has no image of type "l".
        SelfImageInfo image = data.getRandomImageByType("l");
        if (image != null) {
            imageUrl = Constant.getUrlResource(Constant.currentDomain, image.imgurl);
        }
    }
}
