package app.rover.detect;

import app.net.response.json.JsonResponseHandler;

import com.mintegral.msdk.rover.RoverCampaignUnit;

import org.json.JSONObject;

/**
 * Every response is passed to onUnit, even when parsing yields null; an error code passes null.
 */
public abstract class RoverUnitHandler extends JsonResponseHandler {
    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // The whole JSON object is parsed, not a "data" child as in ResponseHandler.
        RoverCampaignUnit campaignUnit = RoverCampaignUnit.parseCampaignUnit(json);

        onUnit(campaignUnit);
    }

    @Override
    public final void onErrorCode(int responseCode) {
        onUnit(null);

    }

    public abstract void onUnit(RoverCampaignUnit campaignUnit);

}
