/*
 * Final overrides forward each unit to deliverUnit and each error to deliverError, so subclasses
 * implement only those two and cannot change the routing.
 */
package app.campaign.response;

import com.mintegral.msdk.base.entity.CampaignUnit;

public abstract class CampaignUnitHandler extends ResponseHandler {



    @Override
    public final void onUnit(CampaignUnit unit) {
        deliverUnit(unit);
    }


    @Override
    public final void onError(int status, String msg) {
        deliverError(status, msg);
    }


    public abstract void deliverUnit(CampaignUnit unit);



    public abstract void deliverError(int status, String msg);



}
