package com.ew.sdk.adboost.model;

import java.io.Serializable;

/**
 * A campaign video, given as a YouTube URL.
 */
public class SelfVideoInfo implements Serializable {

    /**
     * YoutubePlayerView.parseIDfromVideoUrl takes the 11-character video id from this.
     */
    public String videourl;
}
