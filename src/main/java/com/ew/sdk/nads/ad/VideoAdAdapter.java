package com.ew.sdk.nads.ad;

/**
 * A rewarded video; needRewarded tells whether this show earns the reward.
 */
public abstract class VideoAdAdapter extends AdAdapter {
    public boolean needRewarded;

    /** Ready for this unit id; networks that keep several units per adapter override it. */
    public boolean isReady(String adUnitId) {
        return isReady();
    }

    /**
     * Only records the page on the unit so events carry it. It is skipped when no unit is set.
     */
    public void show(String page) {
        if (adData != null) adData.page = page;
    }
}
