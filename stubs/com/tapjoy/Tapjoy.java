// Stand-in for the Tapjoy SDK: connecting with the app's key, placements, and the user's currency
// balance, which grows only as offers are completed in the stand-in's placements.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final String CURRENCY = "Coins";
    static Activity activity;
    private static boolean connected;
    private static int balance;
    static String userConsent;
    static boolean subjectToGDPR;

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static void subjectToGDPR(boolean gdprApplicable) {
        subjectToGDPR = gdprApplicable;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        MAIN.post(() -> {
            connected = !TextUtils.isEmpty(sdkKey);
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
        return true;
    }

    public static void setActivity(Activity activity) {
        Tapjoy.activity = activity;
    }

    public static void onActivityStart(Activity activity) {
        Tapjoy.activity = activity;
    }

    /**
     * This is empty in this stub, while the Tapjoy SDK uses the start and stop calls to track the
     * session.
     */
    public static void onActivityStop(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /**
     * The answer comes from an in-memory balance, raised only by offers tapped in this stub's
     * placements; the Tapjoy SDK asks its server instead.
     */
    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        MAIN.post(() -> {
            if (connected) {
                listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
            } else {
                listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
            }
        });
    }

    static void earn(int amount) {
        balance += amount;
    }
}
