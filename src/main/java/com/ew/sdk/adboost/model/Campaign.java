/*
 * Reads the cached campaign JSON and replaces DataAdapter's campaign list with the parsed
 * "campaigns" array. An empty cache or a null parse result leaves the previous list in place, and
 * any exception is logged instead of being thrown.
 */
package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads the campaigns that the SDK's server sent (cached under last_app_campaign) into DataAdapter:
 * {"campaigns": [SelfAdData, ...]}.
 */
public class Campaign {

    public static void initFromJson() {
        try {
            String json = AppStart.cache.getString(Constant.LAST_APP_CAMPAIGN);
            // When nothing is cached, the previous list is kept untouched.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            List<SelfAdData> list = JsonUtils.parseList(new JSONObject(json).optJSONArray("campaigns"), SelfAdData.class);
            // A null result from the parser keeps the list that was already loaded.
            if (list != null) {
                DataAdapter.campaigns = list;
            }
        } catch (Exception e) {
            DLog.e("campaign init error", e);
        }
    }
}
