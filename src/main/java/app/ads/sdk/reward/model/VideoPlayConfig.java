package app.ads.sdk.reward.model;

import java.util.List;

/**
 * Which events of a spare offer are kept from the listener: in a mode other than 0, the listed
 * events.
 */
public final class VideoPlayConfig {

    /**
     * 0 in a new instance, so the events list is not used.
     */
    public int mode;
    public List<Integer> events;
}
