package com.ixtafen.tj.brain.info;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.ads.queue.AdSdk;

/**
 * The one-time Christmas sale offer, from the online param "xmas_sale_msg".
 */
@Keep
public class XMasSaleMsg {
    /**
     * A new instance starts closed.
     */
    public boolean isOpen = false;
    public String key;
    public String endTime;
    public int level;

    /**
     * Any read failure, missing key or bad JSON included, gives null.
     */
    @Nullable
    public static XMasSaleMsg formOnceData() {
        // Nothing is cached, so each call asks the reader again.
        try {
            return AdSdk.config.reader.read("xmas_sale_msg", XMasSaleMsg.class);
        } catch (Exception e) {
            return null;
        }
    }
}
