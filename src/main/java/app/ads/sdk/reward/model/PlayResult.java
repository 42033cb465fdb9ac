package app.ads.sdk.reward.model;

/**
 * How a reward video ended, handed on with its close.
 */
public final class PlayResult {

    /**
     * A new instance has completed false, rewardName null and rewardAmount 0.
     */
    public boolean completed;
    public String rewardName;
    public int rewardAmount;
}
