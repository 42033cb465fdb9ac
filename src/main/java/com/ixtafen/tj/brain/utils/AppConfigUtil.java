/*
 * Reads and writes named flags and a level number in one private preferences file, each Pref
 * pairing a key with the value returned when nothing is stored. isVip and isRemoveAd are shortcuts
 * over two of them.
 */
package com.ixtafen.tj.brain.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvanix.framework.base.BaseApplication;

/**
 * The app's stored flags, each kept in the "app_config" preferences under its own key.
 */
public final class AppConfigUtil {

    public static final Pref<Boolean> IS_VIP = new Pref<>("is_vip", false);
    public static final Pref<Boolean> IS_REMOVE_AD = new Pref<>("is_remove_ad", false);
    public static final Pref<Boolean> IS_SHOW_POLICY = new Pref<>("is_show_policy", false);
    public static final Pref<Boolean> POLICY_RESULT = new Pref<>("policy_result", false);
    public static final Pref<Boolean> IS_FIRST_XMAS = new Pref<>("is_first_xmas", true);
    public static final Pref<Boolean> IS_FIRST_COMPLETE_XMAS = new Pref<>("is_first_complete_xmas", true);
    public static final Pref<Integer> LEVEL_LAST = new Pref<>("level_last", 0);

    private AppConfigUtil() {}

    public static boolean isVip() {
        return IS_VIP.value();
    }

    public static boolean isRemoveAd() {
        return IS_REMOVE_AD.value();
    }

    /**
     * One stored value; Boolean and Integer values are stored as such, others as text.
     */
    public static final class Pref<T> {
        private final String key;
        private final T defaultValue;

        Pref(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        private static SharedPreferences prefs() {
            // The file is looked up on every read and write, so the application context must be
            // set before any Pref is used.
            return BaseApplication.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        }

        @SuppressWarnings("unchecked")
        public T value() {
            Object value = prefs().getAll().get(key);
            // A key that was never written gives the default, e.g. IS_FIRST_XMAS reads true; a
            // stored value of another type fails with ClassCastException where the caller uses it.
            return value == null ? defaultValue : (T) value;
        }

        public void value(T value) {
            SharedPreferences.Editor editor = prefs().edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // value() call right after sees the new value.
            editor.apply();
        }

        /**
         * Kotlin sees getValue and setValue as a property named value.
         */
        public T getValue() {
            return value();
        }

        public void setValue(T value) {
            value(value);
        }
    }
}
