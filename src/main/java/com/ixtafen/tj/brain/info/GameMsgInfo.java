/*
 * Holds a list of name-to-package entries read from remote config, either the game level config or
 * the "findout" config, and looks up a package by name. Either loader returns null when reading
 * throws.
 */
package com.ixtafen.tj.brain.info;

import app.ads.queue.AdSdk;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GameMsgInfo {

    /**
     * The JSON key "data" fills this list.
     */
    @SerializedName("data")
    @Keep
    public List<Data> dataList = new ArrayList<>();

    @Keep
    public boolean isOpen = false;

    @Keep
    public class Data {
        @SerializedName("package")
        @Keep
        public String packageName;
        @Keep
        public String name;
        @Keep
        public int level;
    }

    @Nullable
    public String findPackage(@Nullable String name) {
        if (name == null) return null;
        for (Data data : dataList) {
            if (name.equals(data.name)) {
                return data.packageName;
            }
        }
        return null;
    }

    @Nullable
    public static GameMsgInfo getInfo() {
        try {
            return AdSdk.config.reader.read("game_level_config_android", GameMsgInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static GameMsgInfo getInfoFindOut() {
        try {
            return AdSdk.config.reader.read("findout", GameMsgInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
