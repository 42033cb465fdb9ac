// Stand-in for the Mintegral (Mobvista) SDK: the privacy setting and starting the service with the
// app's id and key, which it hands to the campaign SDK's context (app.base.context.SdkContext) and its
// privacy settings (app.preload.ConfigManager).
package com.mintegral.msdk;

import android.content.Context;

import app.base.context.SdkContext;
import app.preload.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private final Map<String, Integer> privateInfo = new HashMap<>();
    private Map<String, String> config;

    public void setUserPrivateInfoType(Context context, String key, int status) {
        privateInfo.put(key, status);
        ConfigManager.setAuthority(key, status);
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        this.config = config;
        SdkContext.getInstance().setContext(context);
        SdkContext.getInstance().appId = config.get("appId");
        SdkContext.getInstance().appKey = config.get("appKey");
    }
}
