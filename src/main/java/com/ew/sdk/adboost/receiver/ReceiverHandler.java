/*
 * A static router for three kinds of broadcast. A self-referrer action for this package opens an
 * ad's target and records a push click. A connectivity change reloads local app data and ad data,
 * then shows a push. The install-referrer broadcast has its query-style string parsed into the
 * five UTM fields, which are sent to DataAgent. onReceive wraps all three in one catch that logs,
 * so a malformed extra only abandons that broadcast.
 */
package com.ew.sdk.adboost.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.ew.sdk.adboost.PushAd;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.plugin.AppManager;

import java.util.HashMap;
import java.util.Map;

public final class ReceiverHandler {
    /**
     * The index order of these keys is what trackReferrer uses when it reads source, medium, term,
     * content and campaign.
     */
    public static final String[] UTM_KEYS = {"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};
    public static void trackReferrer(Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Map<String, String> map = new HashMap<>();
        // A piece counts only if '=' splits it into exactly two parts. For example,
        // 'utm_source=a&utm_medium=b&x' gives {utm_source=a, utm_medium=b}, while 'x' and 'k=v=w'
        // are dropped. A missing referrer extra makes split throw a NullPointerException, which
        // onReceive's catch logs.
        String[] split = referrer.split("&");
        for (String s : split) {
            String[] mark = s.split("=");
            if (mark.length == 2) {
                map.put(mark[0], mark[1]);
            }
        }

        if (map.size() == 0) {
            // This pass runs only when the plain pass found no pair, so percent-encoded separators
            // are handled. For example, 'utm_source%3Da%26utm_medium%3Db' contains no '=' and
            // yields an empty map first, then this pass gives {utm_source=a, utm_medium=b}. The
            // values themselves are not decoded further.
            String[] split2 = referrer.split("%26");
            for (String s : split2) {
                String[] mark = s.split("%3D");
                if (mark.length == 2) {
                    map.put(mark[0], mark[1]);
                }
            }
        }
        // A key that is absent from the referrer arrives at trackGoogleEvent as null.
        String utmSource 	= map.get(UTM_KEYS[0]);
        String utmMedium 	= map.get(UTM_KEYS[1]);
        String utmTerm 		= map.get(UTM_KEYS[2]);
        String utmContent 	= map.get(UTM_KEYS[3]);
        String utmCampaign 	= map.get(UTM_KEYS[4]);
        DataAgent.trackGoogleEvent(utmSource, utmMedium, utmTerm, utmContent, utmCampaign);

    }

    public static void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            final String action = intent.getAction();

            if (SelfReceiver.START_REFERRER.equals(action)) {
                if (!TextUtils.isEmpty(intent.getStringExtra("packageName"))) {
                    String packageName = intent.getStringExtra("packageName");
                    // 判断包名是否一致，以免被混淆为其他广告
                    if (context.getPackageName().equals(packageName)) {
                        // The ad is rebuilt from the JSON in the selfAdData extra. A launch intent
                        // is then derived from it, and if there is none the broadcast is ignored.
                        SelfAdData selfAdData = JsonUtils.parseObject(intent.getStringExtra("selfAdData"), SelfAdData.class);

                        Intent launchIntent = ActionUtils.getIntent(context, selfAdData);

                        if (launchIntent != null) {
                            handlePushClick(context, launchIntent, selfAdData);
                        }
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // This runs on every connectivity broadcast and does not check whether the network
                // is now connected.
                AppManager.getInstance().initLocalAppData();
                SelfAgent.initData(null);
                PushAd.getInstance().showPush(context);
            } else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
                trackReferrer(intent);
            }
        } catch (Exception e) {
            DLog.e("onReceive error", e);
        }
    }

    /**
     * Reports the action through ActionUtils.gotoAction and logs a push click event only when
     * SelfConstant.hasDataAgent is set. Only after that does it start the launch intent. Any
     * exception, including one from startActivity, is logged and swallowed.
     */
    public static void handlePushClick(Context context, Intent intent, SelfAdData selfAdData) {
        try {
            DLog.d("adboost", "push", selfAdData.page, "click==>" + selfAdData.pkgname);

            ActionUtils.gotoAction(context, selfAdData, "push");

            if (SelfConstant.hasDataAgent) {
                EventUtils.event("push", null, "click", selfAdData);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
