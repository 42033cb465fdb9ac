/*
 * Wraps Firebase Remote Config in a single shared instance. init registers default values, records
 * the class of each non-null default in keyTypes, and adds a false default for the spend-user key
 * when it is absent. Both getConfig methods fetch, activate the fetched values on success, read
 * each key with the getter that matches its class, and deliver a key-to-value map. One overload
 * takes the key types from the caller; the other uses the types saved by init, so init should run
 * before it, or only the spend-user flag is returned.
 */
package com.ew.sdk.data.firebase;

import androidx.annotation.NonNull;

import com.common.utils.DLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigs {

    /**
     * Minimum cache age in seconds passed to fetch by the callback-only getConfig; as a static
     * long it is 0 until some code sets it.
     */
    public static long cacheExpiration;

    /**
     * Remote Config key for the spend-user flag; init gives it a false default and the
     * callback-only getConfig includes it in every successful result.
     */
    public final String spendUserKey = "is_spend_user_";

    /**
     * Key-to-class map built by init from non-null defaults; null if init has not run or was given
     * a null map, and a later init with null keeps the earlier map.
     */
    public HashMap<String, Class<?>> keyTypes;

    private RemoteConfigs() {

    }

    public static RemoteConfigs getInstance() {
        return SingleInstance.getInstance();
    }

    /**
     * Holder class: the shared instance is created when SingleInstance is first initialised, which
     * getInstance triggers.
     */
    public static class SingleInstance {
        public static final RemoteConfigs instance = new RemoteConfigs();

        public static RemoteConfigs getInstance() {
            return instance;
        }
    }

    public interface FetchConfigBack {
        void onSuccess(Map<String, Object> value);

        void onFail(String msg);
    }

    /**
     * Returns false if any step throws, including put on an unmodifiable caller map; otherwise the
     * caller's map itself receives the spend-user default.
     */
    public boolean init(Map<String, Object> defaultConfigs) {
        try {
            if (defaultConfigs == null) {
                defaultConfigs = new HashMap<>();
            } else {
                keyTypes = new HashMap<>();
                for (Map.Entry<String, Object> entry : defaultConfigs.entrySet()) {
                    // A null default has no type to read the key with, so the key is left out.
                    if (entry.getValue() != null) {
                        keyTypes.put(entry.getKey(), entry.getValue().getClass());
                    }
                }
            }
            // keyTypes is filled before this default is added, so unless the caller supplied the
            // key it is not in keyTypes; getConfig(FetchConfigBack) adds it separately. Example:
            // {"level": 3L} becomes {"level": 3L, "is_spend_user_": false}.
            if (!defaultConfigs.containsKey(spendUserKey)) {
                defaultConfigs.put(spendUserKey, false);
            }

            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(DLog.isDebug())
                    .build();
            firebaseRemoteConfig.setConfigSettings(configSettings);
            firebaseRemoteConfig.setDefaults(defaultConfigs);
            return true;
        } catch (Exception e) {
            DLog.e(e);
            return false;
        }
    }


    /**
     * 拉取远程配置，并按传入的类型读取各个key的值
     *
     * @param keyValueTypeMap
     * @param callBack
     */
    public void getConfig(Map<String, Class<?>> keyValueTypeMap, final FetchConfigBack callBack) {
        // An empty map fails at once, because the fetch would have no keys to read.
        if (keyValueTypeMap == null || keyValueTypeMap.isEmpty()) {
            if (callBack != null) {
                callBack.onFail("Get Firebase RemoteCofigs Fail, this keyValueTypeMap is null");
            }
            return;
        }
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        boolean isDebug = firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        // Debug gives 0, so every call fetches fresh values; otherwise 3600 seconds, so values up
        // to an hour old can come from cache.
        long cacheExpiration = isDebug ? 0 : 3600;

        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Activation makes the fetched values visible to the getters below;
                        // without it they would return the previously active values or the
                        // defaults.
                        if (task.isSuccessful()) firebaseRemoteConfig.activateFetched();//如果获取成功，则激活当前版本的设置

                        if (task.isSuccessful()) {
                            Map<String, Object> keyValueMap = new HashMap<>();
                            for (Map.Entry<String, Class<?>> entry : keyValueTypeMap.entrySet()) {
                                String key = entry.getKey();
                                Class<?> type = entry.getValue();
                                // Types are matched by simple name against only String, Boolean,
                                // Long and Double; Integer or Float keys are logged and left out
                                // of the result. Example: {"coins": Long.class, "title":
                                // String.class} gives {"coins": getLong("coins"), "title":
                                // getString("title")}.
                                if (String.class.getSimpleName().equals(type.getSimpleName())) {
                                    keyValueMap.put(key, firebaseRemoteConfig.getString(key));
                                } else if (Boolean.class.getSimpleName().equals(type.getSimpleName())) {
                                    keyValueMap.put(key, firebaseRemoteConfig.getBoolean(key));
                                } else if (Long.class.getSimpleName().equals(type.getSimpleName())) {
                                    keyValueMap.put(key, firebaseRemoteConfig.getLong(key));
                                } else if (Double.class.getSimpleName().equals(type.getSimpleName())) {
                                    keyValueMap.put(key, firebaseRemoteConfig.getDouble(key));
                                } else {
                                    DLog.e("Get Firebase RemoteCofigs Fail, " +
                                            key + "'s Class type is not 'String、Boolean、Long or Double'");
                                }
                            }
                            if (callBack != null) {
                                callBack.onSuccess(keyValueMap);
                            }
                        } else {
                            if (callBack != null) {
                                // When the task holds an exception, its localized message and its
                                // message are joined by a newline.
                                callBack.onFail("Get Firebase RemoteCofigs Fail, " + (task.getException() == null ? null
                                        : task.getException().getLocalizedMessage() + "\n" + task.getException().getMessage()));
                            }
                        }
                    }
                });
    }

    /**
     * 拉取远程配置，按init时默认值的类型读取各个key的值
     *
     * @param callBack
     */
    public void getConfig(final FetchConfigBack callBack) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Uses the static cacheExpiration instead of deciding by developer mode as the other
        // overload does.
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) firebaseRemoteConfig.activateFetched();//如果获取成功，则激活当前版本的设置

                        if (task.isSuccessful()) {
                            Map<String, Object> keyValueMap = new HashMap<String, Object>();
                            // With no saved key types the loop is skipped and only the spend-user
                            // flag is returned.
                            if (keyTypes != null) {
                                for (Map.Entry<String, Class<?>> entry : keyTypes.entrySet()) {
                                    String key = entry.getKey();
                                    Class<?> type = entry.getValue();
                                    if (String.class.getSimpleName().equals(type.getSimpleName())) {
                                        keyValueMap.put(key, firebaseRemoteConfig.getString(key));
                                    } else if (Boolean.class.getSimpleName().equals(type.getSimpleName())) {
                                        keyValueMap.put(key, firebaseRemoteConfig.getBoolean(key));
                                    } else if (Long.class.getSimpleName().equals(type.getSimpleName())
                                            || Integer.class.getSimpleName().equals(type.getSimpleName())) {
                                        keyValueMap.put(key, firebaseRemoteConfig.getLong(key));
                                    } else if (Double.class.getSimpleName().equals(type.getSimpleName())
                                            || Float.class.getSimpleName().equals(type.getSimpleName())) {
                                        keyValueMap.put(key, firebaseRemoteConfig.getDouble(key));
                                    } else {
                                        DLog.e("Get Firebase RemoteCofigs Fail, " +
                                                key + "'s Class type is not 'String、Boolean、Long or Double'");
                                    }
                                }
                            }
                            // Added when init did not record the key, which happens whenever the
                            // caller's defaults lacked it; if the caller gave it a type, that type
                            // is used above.
                            if (keyTypes == null || !keyTypes.containsKey(spendUserKey)) {
                                keyValueMap.put(spendUserKey, firebaseRemoteConfig.getBoolean(spendUserKey));
                            }
                            if (callBack != null) {
                                callBack.onSuccess(keyValueMap);
                            }
                        } else {
                            if (callBack != null) {
                                // Unlike the other overload, only the localized message is
                                // reported.
                                callBack.onFail("Get Firebase RemoteCofigs Fail, " + (task.getException() == null ? null
                                        : task.getException().getLocalizedMessage()));
                            }
                        }
                    }
                });
    }
}
