package app.ads.sdk.setting;

/**
 * An app's reward settings: how many seconds a cached offer stays fresh before it counts as spare.
 */
public final class AppSetting {

    /**
     * In seconds, not milliseconds. 0 in a new instance.
     */
    public long spareOfferTimeout;

    public long getSpareOfferTimeout() {
        return spareOfferTimeout;
    }
}
