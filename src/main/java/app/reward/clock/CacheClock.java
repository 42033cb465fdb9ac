package app.reward.clock;

/**
 * The time that cache entries are dated and checked by.
 */
public class CacheClock {

    /**
     * Wall-clock milliseconds, so changing the device clock shifts the age of every entry.
     */
    public long getTime() {
        return System.currentTimeMillis();
    }
}
