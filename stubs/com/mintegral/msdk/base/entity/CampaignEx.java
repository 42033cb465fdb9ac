// Stand-in for the campaign ad SDK's campaign (com.mintegral.msdk.base.entity.CampaignEx): the fields of
// one campaign of a campaign response ("id", "rover_is_post", "click_url", "timestamp" in ms, "native_video_tracking"
// urls); an offer is spare once its age at the cache time is over the timeout.
package com.mintegral.msdk.base.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignEx {
    private String id;
    private int roverIsPost;
    private String clickUrl;
    private long timestamp;
    private int spareOfferFlag;
    private NativeVideoTracking nativeVideoTracking;

    public static CampaignEx parse(JSONObject json) {
        CampaignEx campaign = new CampaignEx();
        campaign.id = json.optString("id");
        campaign.roverIsPost = json.optInt("rover_is_post");
        campaign.clickUrl = json.optString("click_url");
        campaign.timestamp = json.optLong("timestamp");
        JSONArray urls = json.optJSONArray("native_video_tracking");
        if (urls != null) {
            String[] list = new String[urls.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = urls.optString(i);
            }
            campaign.nativeVideoTracking = new NativeVideoTracking(list);
        }
        return campaign;
    }

    public String getId() {
        return id;
    }

    public String getClickURL() {
        return clickUrl;
    }

    public int getRoverIsPost() {
        return roverIsPost;
    }

    public boolean isSpareOffer(long cacheTime, long timeout) {
        return timeout > 0 && cacheTime - timestamp > timeout;
    }

    public void setSpareOfferFlag(int flag) {
        spareOfferFlag = flag;
    }

    public NativeVideoTracking getNativeVideoTracking() {
        return nativeVideoTracking;
    }

    public static final class NativeVideoTracking {
        private final String[] urls;

        NativeVideoTracking(String[] urls) {
            this.urls = urls;
        }

        /** The tracking urls. */
        public String[] r() {
            return urls;
        }
    }
}
