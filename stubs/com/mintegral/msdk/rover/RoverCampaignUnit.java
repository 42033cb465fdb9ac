// Stand-in for the campaign ad SDK's rover unit (com.mintegral.msdk.rover.RoverCampaignUnit): the campaigns
// ("ads") of a rover response.
package com.mintegral.msdk.rover;

import com.mintegral.msdk.base.entity.CampaignEx;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a rover response's "ads" into campaigns; null input gives null.
 */
public class RoverCampaignUnit {
    private final List<CampaignEx> ads = new ArrayList<>();

    public static RoverCampaignUnit parseCampaignUnit(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoverCampaignUnit unit = new RoverCampaignUnit();
        JSONArray ads = json.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            unit.ads.add(CampaignEx.parse(ads.optJSONObject(i)));
        }
        return unit;
    }

    public List<CampaignEx> getAds() {
        return ads;
    }
}
