/*
 * Builds the JSON string handed back to JavaScript: a flag key, onSuccess or onFailure, set to 1,
 * plus the data value, e.g. appleSuccess("ok") gives {"onSuccess":1,"data":"ok"}.
 */
package com.common.utils.jsbridge;

import com.common.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsReturn{
    public boolean success;
    public String data;

    public JsReturn(boolean success, String data) {
        this.success = success;
        this.data = data;
    }

    public static String appleSuccess(String msg) {
        return new JsReturn(true, msg).toString();
    }

    public static String appleFailure(String msg) {
        return new JsReturn(false, msg).toString();
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            if (success) {
                json.put("onSuccess", 1);
            } else {
                json.put("onFailure", 1);
            }
            // A null data leaves the data key out, since JSONObject.put with null removes the
            // mapping.
            json.put("data", data);
        } catch (JSONException e) {
            DLog.e(e);
        }
        return json.toString();
    }
}
