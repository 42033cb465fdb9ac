/*
 * Describes one row of a list, tagged with one of six view types, with static factories that set
 * the type and span size. Header and time rows take a span of 2, and every other factory uses a
 * span of 1; end and time rows also carry a text through setInfo.
 */
package com.ixtafen.tj.brain.info;

import com.cyvanix.framework.entity.base.BaseListInfo;

public class ListInfo extends BaseListInfo {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_S_ITEM = 3;
    public static final int TYPE_HEAD = 4;
    public static final int TYPE_TIME = 5;

    /**
     * None of the factories sets these fields, so callers fill them in after creating the item.
     */
    public int frameId;
    public int frameBgId;
    /**
     * Stored as a byte, so only values from -128 to 127 fit.
     */
    public byte state;
    public String title;
    public String tag;
    public int position;


    public static ListInfo toItemInfo() {
        ListInfo listInfo = new ListInfo();
        listInfo.setType(TYPE_ITEM);
        listInfo.setSpanSize(1);
        return listInfo;
    }

    public static ListInfo toAdInfo() {
        ListInfo listInfo = new ListInfo();
        listInfo.setType(TYPE_AD);
        listInfo.setSpanSize(1);
        return listInfo;
    }


    public static ListInfo toSItemInfo() {
        ListInfo listInfo = new ListInfo();
        listInfo.setType(TYPE_S_ITEM);
        listInfo.setSpanSize(1);
        return listInfo;
    }

    public static ListInfo toHeadInfo(){
        ListInfo listInfo = new ListInfo();
        listInfo.setType(TYPE_HEAD);
        listInfo.setSpanSize(2);
        return listInfo;
    }

    public static ListInfo toEndInfo(String info){
        ListInfo listInfo = new ListInfo();
        listInfo.setType(TYPE_END);
        listInfo.setSpanSize(1);
        listInfo.setInfo(info);
        return listInfo;
    }

    public static ListInfo toTime(String t) {
        ListInfo listInfo = new ListInfo();
        listInfo.setType(TYPE_TIME);
        listInfo.setSpanSize(2);
        listInfo.setInfo(t);
        return listInfo;
    }
}
