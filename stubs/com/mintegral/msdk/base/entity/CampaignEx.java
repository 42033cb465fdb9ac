// Stand-in for the campaign ad SDK's campaign (com.mintegral.msdk.base.entity.CampaignEx): the fields of
// one campaign of a campaign response ("id", "rover_is_post").
package com.mintegral.msdk.base.entity;

import org.json.JSONObject;

public class CampaignEx {
    private String id;
    private int roverIsPost;

    public static CampaignEx parse(JSONObject json) {
        CampaignEx campaign = new CampaignEx();
        campaign.id = json.optString("id");
        campaign.roverIsPost = json.optInt("rover_is_post");
        return campaign;
    }

    public String getId() {
        return id;
    }

    public int getRoverIsPost() {
        return roverIsPost;
    }
}
