// Stand-in for the campaign ad SDK's campaign unit (com.mintegral.msdk.base.entity.CampaignUnit): the "ads"
// and "frames" lists of a campaign response's data.
package com.mintegral.msdk.base.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a response's "ads" into campaigns and keeps "frames" as raw JSON; null data gives null.
 */
public class CampaignUnit {
    private final List<CampaignEx> ads = new ArrayList<>();
    private final List<JSONObject> listFrames = new ArrayList<>();

    public static CampaignUnit parseCampaignUnit(JSONObject data) {
        if (data == null) {
            return null;
        }
        CampaignUnit unit = new CampaignUnit();
        JSONArray ads = data.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            unit.ads.add(CampaignEx.parse(ads.optJSONObject(i)));
        }
        JSONArray frames = data.optJSONArray("frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            unit.listFrames.add(frames.optJSONObject(i));
        }
        return unit;
    }

    public List<CampaignEx> getAds() {
        return ads;
    }

    public List<JSONObject> getListFrames() {
        return listFrames;
    }
}
