/*
 * Turns a JSON server reply into either a parsed campaign unit or an error, and routes both
 * through onUnit and onError for subclasses. onResponse reads status, and only status 1 with a
 * parsed unit whose list for responseType is non-empty reaches onUnit. Any other status, or an
 * empty list, goes to onError with the reply's msg. HTTP error codes also go to onError, with a
 * message from ErrorMessages.
 */
package app.campaign.response;

import app.net.response.json.JsonResponseHandler;

import app.net.request.ErrorMessages;

import com.mintegral.msdk.base.entity.CampaignUnit;

import org.json.JSONObject;

public abstract class ResponseHandler extends JsonResponseHandler {


    /**
     * 0 expects a non-empty ads list, and 1 expects a non-empty frame list; either hands the unit
     * to onUnit. Any other value dispatches nothing.
     */
    public int responseType=0;

    /**
     * Final and empty, so subclasses get no notice when a request starts.
     */
    @Override
    public final void onRequest() {
    }

    @Override
    public final void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        switch (responseType) {
            case 0:
                int status0 = response.optInt("status");
                // For example, status 1 with data holding no ads still ends in onError(1, msg).
                if (1 == status0) {

                    CampaignUnit unit = CampaignUnit.parseCampaignUnit(response.optJSONObject("data"));
                    if (unit == null || unit.getAds() == null || unit.getAds().size() <= 0) {
                        onError(status0, response.optString("msg"));
                        return;
                    }


                    onUnit(unit);
                } else {
                    onError(status0, response.optString("msg"));
                }
                break;
            // On success this branch hands the unit, whose frame list is read, to onUnit.
            case 1:
                int status1 = response.optInt("status");
                if (1 == status1) {

                    CampaignUnit unit = CampaignUnit.parseCampaignUnit(response.optJSONObject("data"));
                    if (unit == null || unit.getListFrames()==null || unit.getListFrames().size() <= 0) {
                        onError(status1, response.optString("msg"));
                        return;
                    }


                    onUnit(unit);
                } else {
                    onError(status1, response.optString("msg"));
                }
                break;
        }
    }

    @Override
    public final void onErrorCode(int responseCode) {

        // The HTTP code is passed as the status, so onError sees it in place of a server status.
        onError(responseCode, ErrorMessages.errorMessage(responseCode));
    }


    public abstract void onUnit(CampaignUnit unit);

    public abstract void onError(int status, String msg);

}
