package app.ads.sdk.reward.config;

import java.util.Map;

import app.ads.sdk.reward.model.VideoPlayConfig;

/**
 * A reward placement's settings: the share of offers shown, the event that fires the tracking urls
 * per setting key, and the play config.
 */
public final class CampaignConfig {

    /**
     * A new instance starts at 1.0, so every offer is shown.
     */
    public double showRate = 1.0d;
    public Map<Integer, Integer> trackingEvents;
    public VideoPlayConfig playConfig;

    public double getShowRate() {
        return showRate;
    }

    /**
     * The event that fires tracking for the given setting key; 0 (none) when unset.
     */
    public int getTrackingEvent(int key) {
        // Both a null map and a missing key give 0. Unboxing happens only after the null check.
        Integer event = trackingEvents == null ? null : trackingEvents.get(key);
        return event == null ? 0 : event;
    }

    public VideoPlayConfig getPlayConfig() {
        return playConfig;
    }
}
