/*
 * Serves the "more" page: its script fetches the campaign list as JSON and reports a tap by index,
 * which opens the campaign, broadcasts a clicked event and, when the data agent is on, reports the
 * click.
 */
package com.ew.sdk.adboost.modelview;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.common.utils.jsbridge.JsModule;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.module.MoreModule;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;

import java.util.List;

/**
 * The "more games" page: the list of "more" campaigns, each opening its app's page.
 */
public class MoreModelView extends WebModelView {

    /**
     * Filled once, when the view object is built; the page's indexes point into this list.
     */
    public final List<SelfAdData> list = DataAdapter.getSelfAdData("more");

    @Override
    protected JsModule getModule() {
        return new MoreModule();
    }

    @Override
    protected String getPageFile() {
        return "more.htm";
    }

    @Override
    public String getPlacementId() {
        return "more";
    }

    public Object getMoreDatas() {
        try {
            return JsonUtils.toJSON(list);
        } catch (Exception e) {
            DLog.e(e);
            // An empty JSON array lets the page render no entries instead of failing.
            return "[]";
        }
    }

    public void gotoMarketByMore(int index) {
        SelfAdData data = list.get(index);
        ActionUtils.gotoAction(activity, data, "more");
        sendEvent("clicked");
        if (SelfConstant.hasDataAgent) {
            EventUtils.event("more", null, "click", data);
        }
    }
}
