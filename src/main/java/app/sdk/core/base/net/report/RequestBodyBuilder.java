package app.sdk.core.base.net.report;

import com.mintegral.msdk.base.entity.CampaignEx;

import org.json.JSONArray;

import java.util.List;

import app.net.request.RequestBody;
import app.rover.detect.DetectResult;

/**
 * The body of a detection report: the campaign id and the detections as a JSON array ("data").
 */
public final class RequestBodyBuilder {

    public static RequestBody build(CampaignEx campaign, List<DetectResult> detections) {
        RequestBody body = new RequestBody();
        // Without a campaign the body carries only data.
        if (campaign != null) {
            body.addParam("campaign_id", campaign.getId());
        }
        JSONArray data = new JSONArray();
        // A detection that fails to convert ends the loop, and those already added are still sent;
        // a null list gives "[]".
        try {
            for (DetectResult result : detections) {
                data.put(result.toJson());
            }
        } catch (Exception ignore) {
        }
        body.addParam("data", data.toString());
        return body;
    }
}
