package com.ew.sdk.adboost.model;

import java.io.Serializable;

/**
 * A creative image: imgurl is a path on the resource host, imgtype "l" (1024x500), "p" (480x854)
 * or "s" (500x500).
 */
public class SelfImageInfo implements Serializable {

    public String imgurl;
    /**
     * getRandomImageByType compares this exactly, so case matters.
     */
    public String imgtype;
}
