package com.ew.sdk.nads.service;

/**
 * Switches of the ad config that stop a network from starting or a unit from loading.
 */
public class AdCtrlManager {
    private static final AdCtrlManager instance = new AdCtrlManager();

    public static AdCtrlManager getInstance() {
        return instance;
    }

    /** False when "close_init" names the network, or the network and type ("facebook_banner"). */
    public boolean checkInit(String type, String name) {
        AdConfigService config = AdConfigService.getInstance();
        // For example, "facebook" closes every facebook type, while "facebook_banner" closes only
        // its banners.
        return !config.closeInit.contains(name) && !config.closeInit.contains(name + "_" + type);
    }

    /** False when the network may not start or "close_load" names the unit id. */
    public boolean checkLoad(String type, String name, String adId) {
        // Closing the network's init also blocks loading. close_load is matched on the exact unit
        // id.
        return checkInit(type, name) && !AdConfigService.getInstance().closeLoad.contains(adId);
    }
}
