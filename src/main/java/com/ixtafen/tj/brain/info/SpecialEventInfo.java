package com.ixtafen.tj.brain.info;

import androidx.annotation.Keep;

/**
 * A Christmas event sent to the game as JSON: the level event (message 17) or the sale (18).
 */
@Keep
public class SpecialEventInfo {
    /**
     * The field names become the JSON keys, so renaming one changes the message.
     */
    public String key;
    public String beginTime;
    public String payKey;
    public String newPrice;
    public String oldPrice;
    public int lvLimit;
    public int xmasSecs;
}
