package app.adid;

/**
 * Immutable holder; only the id survives construction.
 */
public final class AdInfo {
    // The device's advertising id
    public final String advertisingId;

    // The limit-ad-tracking flag is accepted but not stored
    public AdInfo(String advertisingId, Boolean limitAdTracking) {
        this.advertisingId = advertisingId;
    }
}
