/*
 * Builds a fresh AdConfig from the cached config and makes it the shared instance only after
 * launcher_style, color, params and styles have all been read. A parse error therefore keeps the
 * previous instance. Whether or not parsing succeeded, it then reloads campaigns and tasks and
 * makes sure the templates are unpacked, which also sets the template folder path in SelfConstant.
 */
package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.FileUtils;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The self-ad part of the app config that the SDK's server sent (cached under last_app_cfg):
 * {"cfg": {"launcher_style", "native_btn_color", "params": {name: value}, "styles": {name: style},
 * "push": {...}}}. Loading it also reloads the campaigns and tasks and puts the pages' templates in
 * place.
 */
public class AdConfig {

    /**
     * Created eagerly, so getInstance never returns null; its maps stay empty until initFromJson
     * succeeds.
     */
    private static AdConfig instance = new AdConfig();

    public int launcher_style;
    public String native_btn_color;
    public Map<String, String> params = new HashMap<>();
    public Map<String, ConditionStyle> styles = new HashMap<>();

    public static AdConfig getInstance() {
        return instance;
    }

    public static void initFromJson() {
        try {
            String json = AppStart.cache.getString(Constant.LAST_APP_CFG);
            if (!TextUtils.isEmpty(json)) {
                // A missing "cfg" key gives null and skips parsing, while malformed JSON throws
                // into the catch below.
                JSONObject cfg = new JSONObject(json).optJSONObject("cfg");
                if (cfg != null) {
                    AdConfig config = new AdConfig();
                    config.launcher_style = cfg.optInt("launcher_style");
                    config.native_btn_color = cfg.optString("native_btn_color");
                    JSONObject params = cfg.optJSONObject("params");
                    // The iterator is null when "params" is absent, so the loop does not run.
                    // Values go through optString, so a number such as {"a": 3} is stored as "3".
                    for (Iterator<String> it = params == null ? null : params.keys(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        config.params.put(key, params.optString(key));
                    }
                    JSONObject styles = cfg.optJSONObject("styles");
                    for (Iterator<String> it = styles == null ? null : styles.keys(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        // getJSONObject throws when a style is not an object, which abandons the
                        // whole parse before the instance is replaced.
                        config.styles.put(key, ConditionStyle.fromJson(styles.getJSONObject(key)));
                    }
                    // The swap comes after params and styles are complete, so readers never see a
                    // half-filled config.
                    instance = config;
                    // Push is read after the swap; a missing "push" key gives an empty string,
                    // which resets the push config to an empty object.
                    Push.getInstance().loadPush(cfg.optString("push"));
                }
            }
        } catch (Exception e) {
            DLog.e("self config init error", e);
        }
        // These calls run even when the cache was empty or parsing failed.
        Campaign.initFromJson();
        TaskUtils.initTaskData();
        installTemplates();
    }

    /** Unzips the pages' templates (assets/ew_template.zip) into the files folder once. */
    private static void installTemplates() {
        // The folder's existence is the only check: once it exists, the zip is not extracted
        // again.
        File dir = new File(AppStart.mApp.getFilesDir(), "ew_template");
        try {
            if (!dir.exists()) {
                File zip = new File(AppStart.mApp.getCacheDir(), "ew_template.zip");
                // The asset is copied to a file in the cache folder first because unzipFiles takes
                // a File.
                InputStream in = AppStart.mApp.getAssets().open("ew_template.zip");
                OutputStream out = new FileOutputStream(zip);
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, so the loop stops on any value that is
                // not above zero.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                FileUtils.unzipFiles(zip, dir.getPath());
                // The temporary copy is removed once its contents are unpacked.
                zip.delete();
            }
            // The path is set both after a fresh unpack and when the folder already existed, but
            // not if an exception was thrown above.
            SelfConstant.upZipTemplatePath = dir.getPath();
        } catch (Exception e) {
            DLog.e("template unzip error", e);
        }
    }

    public String getAppParams(String name) {
        // Returns null for a name the config did not contain.
        return params.get(name);
    }

    public ConditionStyle getConditionStyleByName(String name) {
        return styles.get(name);
    }
}
