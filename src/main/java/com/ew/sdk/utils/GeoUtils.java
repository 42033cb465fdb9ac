/*
 * Asks geo servers one after another: each new request starts from the HTTP failure callback of
 * the one before and carries the list of servers that failed so far. The first answer ends the
 * chain: its values go to Constant and the cache, and the callback is posted to BaseAgent.HANDLER.
 * When no server is left to try, the callback is still posted, and Constant keeps the values it
 * had.
 */
package com.ew.sdk.utils;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.InfoUpdateCallback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the SDK's geo servers (Constant.geoUrlMap, chosen by weight) where the device is.
 * Answer: {"cty": country, "iseu": 0|1, "ip": address, "ipfeature": text, "areacode": country code}.
 */
public class GeoUtils {

    /**
     * Tries the geo servers until one answers, stores the answer and calls back on the main
     * thread, also when none answered (the values of the last answer then stay).
     */
    public static void updateGeo(InfoUpdateCallback callback) {
        // With no server list yet, the default list from URL_GEO is loaded first.
        if (Constant.geoUrlMap.isEmpty()) {
            Constant.loadGeoInfo(Constant.URL_GEO);
        }
        // Each update starts with its own empty failed list, so servers that failed in an earlier
        // update are tried again.
        request(new ArrayList<String>(), callback);
    }

    private static void request(final List<String> failed, final InfoUpdateCallback callback) {
        final String server = Constant.getUrlGeoServer(failed);
        // An empty choice ends the chain, with the callback still posted.
        if (TextUtils.isEmpty(server)) {
            done(callback);
            return;
        }
        HttpUtils.get(Constant.getUrlGeo(server, Constant.currentDomain), new Callback() {
            @Override
            public void onResponse(Response response) {
                try {
                    // An answer that is not valid JSON is logged and still ends the chain here; no
                    // other server is tried.
                    save(new JSONObject(new String(response.responseContent, "UTF-8")));
                } catch (Exception e) {
                    DLog.e("geo answer error", e);
                }
                done(callback);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                DLog.e("geo server failed: " + server, e);
                // The failed server is added before choosing again, so the next choice is made
                // with it in the failed list.
                failed.add(server);
                request(failed, callback);
            }
        });
    }

    private static void save(JSONObject geo) {
        Constant.cty = geo.optString("cty");
        // A missing iseu becomes -1, and that -1 is also written to the cache.
        Constant.iseu = geo.optInt("iseu", -1);
        Constant.ip = geo.optString("ip");
        Constant.ipfeature = geo.optString("ipfeature");
        AppStart.cache.putString(Constant.APP_GEO_CITY, Constant.cty);
        AppStart.cache.putInt(Constant.APP_IS_EU, Constant.iseu);
        AppStart.cache.putString(Constant.APP_IP, Constant.ip);
        AppStart.cache.putString(Constant.APP_IPFEATURE, Constant.ipfeature);
        AppStart.cache.putString(Constant.APP_GEO_AREACODE, geo.optString("areacode"));
        // In seconds.
        AppStart.cache.putLong(Constant.APP_LAST_GEO_UPDATE_TIME, System.currentTimeMillis() / 1000);
    }

    private static void done(final InfoUpdateCallback callback) {
        // A null callback means nothing is posted.
        if (callback != null) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCall();
                }
            });
        }
    }
}
