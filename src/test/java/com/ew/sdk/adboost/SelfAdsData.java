package com.ew.sdk.adboost;

import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Puts the self-ad data that the SDK server stand-in serves into the SDK's cache and loads it. */
public class SelfAdsData {

    /**
     * The path is relative to the working directory, so the tests must run from the module root.
     */
    public static void load() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/data/sdk-server/config/puzzlegame.selfads.json")), "UTF-8"));
        // The whole config and its campaign and task parts go under their own keys. A missing part
        // is stored as "".
        AppStart.cache.putString(Constant.LAST_APP_CFG, data.toString());
        AppStart.cache.putString(Constant.LAST_APP_CAMPAIGN, data.optString("campaign"));
        AppStart.cache.putString(Constant.LAST_APP_TASK, data.optString("task"));
        // Clearing the saved task state makes tasks completed in an earlier test count as new.
        AppStart.cache.putString("self_task_state", "");
        Constant.INSTALL_PACKAGE_NAMES.clear();
        // the ads' receivers and the current activity belong to the application of the test
        InterstitialAd.getInstance().adapter.onDestroy();
        MoreAd.getInstance().adapter.onDestroy();
        OfferAd.getInstance().adapter.onDestroy();
        BaseAgent.currentActivity = null;
        // Cleared so that initData builds the campaigns from the cache written above.
        DataAdapter.campaigns.clear();
        SelfAgent.initData(AppStart.mApp);
    }

    public static void idle() {
        // Runs what is due on the main looper now. Posts delayed past the current clock stay
        // queued.
        shadowOf(getMainLooper()).idle();
    }
}
