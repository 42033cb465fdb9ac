/*
 * Receives the outcomes of a campaign load: its start, the loaded list, or a failure.
 */
package app.campaign;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.List;

public interface CampaignListener {

    void onLoadStart();

    void onLoadSuccess(List<CampaignEx> campaignExList);

    void onLoadFailed();

}
