// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the config server can't
// be had; a fetch reads the values published in stubs/data/firebase/remoteconfig.json (a JSON
// object of key to value), and activateFetched makes them answer in place of the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    static final File SERVER_FILE = new File("stubs/data/firebase/remoteconfig.json");

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, String> defaults = new HashMap<String, String>();
    private Map<String, String> active = new HashMap<String, String>();
    private Map<String, String> fetched;
    private long fetchTime;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            if (entry.getValue() != null) {
                this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /** Values fetched less than cacheExpiration seconds ago are kept instead of asking again. */
    public synchronized Task<Void> fetch(long cacheExpiration) {
        if (fetchTime > 0 && System.currentTimeMillis() - fetchTime < cacheExpiration * 1000) {
            return new Task<Void>(null, null);
        }
        try {
            // On each fetch not served from cache, the published values are read synchronously
            // from a file path relative to the working directory, and the task comes back
            // finished. The real client asks the server in the background.
            JSONObject published = new JSONObject(new String(Files.readAllBytes(SERVER_FILE.toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<String, String>();
            for (Iterator<String> keys = published.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, published.getString(key));
            }
            fetched = values;
            fetchTime = System.currentTimeMillis();
            return new Task<Void>(null, null);
        } catch (Exception e) {
            // Failure is a plain Exception wrapping the cause, while the real client fails with
            // its FirebaseRemoteConfigFetchException types.
            return new Task<Void>(null, new Exception("The config fetch failed: " + e.getMessage(), e));
        }
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return getString(key).matches("(?i)1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0D;
        }
    }
}
