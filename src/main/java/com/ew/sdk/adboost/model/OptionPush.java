/*
 * Singleton that opens the option push as a full-screen page. hasOptPush requires the push switch,
 * the config's opt flag and at least one push campaign; show then starts AdActivity on the "push"
 * page with the next push campaign as an extra. hasMutex reads another flag from the same Push
 * config.
 */
package com.ew.sdk.adboost.model;

import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfConstant;

/**
 * The full-screen "option" push: the push campaign shown as an interstitial (page "push").
 */
public class OptionPush {

    private static final OptionPush instance = new OptionPush();

    public static OptionPush getInstance() {
        return instance;
    }

    public boolean hasMutex() {
        // optInt returns 0 for a missing key, so an absent flag counts as off.
        return Push.getInstance().config.optInt("mutex") == 1;
    }

    public boolean hasOptPush() {
        return SelfConstant.pushEnable && Push.getInstance().config.optInt("opt") == 1
                && DataAdapter.hasAdDataByType("push");
    }

    public void show(Context context) {
        // show does nothing unless hasOptPush holds, so callers need not check first.
        if (!hasOptPush()) {
            return;
        }
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("view_type", 1);
        intent.putExtra("page", "push");
        intent.putExtra("icon_show", true);
        // This call advances the "push" rotation that notification pushes also use. SelfAdData is
        // Serializable, so it can travel as an extra.
        intent.putExtra("icon_data", DataAdapter.getPushSelfAdData());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
