package com.ixtafen.tj.brain.info;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The level list the game sends with message 1 (listType 0 the level list, any other the
 * Christmas gift list).
 */
@Keep
public class ListJsonInfo {
    public int listType;
    /**
     * These lists start empty rather than null in a new instance.
     */
    public List<Integer> levelStatus = new ArrayList<>();
    public List<TrailItem> trailItems = new ArrayList<>();
    public String lvEndGuide;
    public XmasInfo xmasInfo;
    public SaleInfo saleInfo;
    public boolean local;
    public boolean soundEffect;

    @Keep
    public static class TrailItem {
        public int index;
        public int status;
        public String listName;
        public String levelName;
    }

    @Keep
    public static class XmasInfo {
        /** Seconds left until the Christmas levels open. */
        public int xmasTime;
        public XmasLan xmasLan;
        public boolean completed;
        public boolean lvUnLock;
        /**
         * Kept apart from the top-level levelStatus, which covers the normal levels.
         */
        public List<Integer> levelStatus = new ArrayList<>();
    }

    @Keep
    public static class XmasLan {
        public String day;
        public String openBtn;
        public String xmasTitle;
        public String winGuide;
        public String winGetBtn;
        public String beginGuide;
        public String beginBtn;
        public String xmasListTitle;
    }

    @Keep
    public static class SaleInfo {
        /** Seconds left in the sale. */
        public int offerTime;
        public SaleLan saleLan;
    }

    @Keep
    public static class SaleLan {
        public String offerTitle;
        public String noads;
        public String day;
    }
}
