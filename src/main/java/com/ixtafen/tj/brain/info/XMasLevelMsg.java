package com.ixtafen.tj.brain.info;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.ads.queue.AdSdk;

/**
 * The Christmas level event, from the online param "xmas_level_msg".
 */
@Keep
public class XMasLevelMsg {
    /**
     * A new instance starts closed, with an empty list rather than null.
     */
    public boolean isOpen = false;
    /** Country codes that don't get the event. */
    public List<String> ignored = new ArrayList<>();
    public String key;
    public int xmasSecs;
    public int level;

    /**
     * Any read failure, missing key or bad JSON included, gives null.
     */
    @Nullable
    public static XMasLevelMsg formData() {
        // Exceptions stop here, so a caller gets null and never sees the reader's exception.
        try {
            return AdSdk.config.reader.read("xmas_level_msg", XMasLevelMsg.class);
        } catch (Exception e) {
            return null;
        }
    }
}
