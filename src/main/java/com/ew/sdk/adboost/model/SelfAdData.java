package com.ew.sdk.adboost.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One promoted app (a campaign) as the SDK's server sends it. The public fields are its JSON keys;
 * types names the placements it serves (interstitial, banner, native, icon, more, push), and the
 * task fields are set on offer-wall tasks (tasktype 1 install, 2 follow).
 */
public class SelfAdData implements Serializable {

    public String pkgname;
    public String title;
    public String sdesc;
    public String ldesc;
    public String icon;
    public String iconurl;
    public String link;
    public String res;
    public String page;
    public String[] types;
    public SelfImageInfo[] images;
    public SelfVideoInfo[] videos;

    public int taskid;
    public int tasktype;
    public String feature;
    public int coins;

    /**
     * True only when types holds exactly this name. A null types array means the campaign serves
     * no placement.
     */
    public boolean hasType(String type) {
        if (types != null) {
            for (String t : types) {
                if (t.equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks uniformly among the images of this imgtype. Returns null when images is null or none
     * match. type must not be null.
     */
    public SelfImageInfo getRandomImageByType(String type) {
        List<SelfImageInfo> list = new ArrayList<>();
        if (images != null) {
            for (SelfImageInfo info : images) {
                if (type.equals(info.imgtype)) {
                    list.add(info);
                }
            }
        }
        return list.isEmpty() ? null : list.get(new Random().nextInt(list.size()));
    }

    public SelfImageInfo getRandomImage() {
        // Picks any image whatever its type. Returns null on a null or empty array.
        return images == null || images.length == 0 ? null : images[new Random().nextInt(images.length)];
    }

    public boolean hasVideo() {
        return videos != null && videos.length > 0;
    }

    public SelfVideoInfo getRandomVideo() {
        // Returns null when there is no video, so callers need not call hasVideo first.
        return hasVideo() ? videos[new Random().nextInt(videos.length)] : null;
    }
}
