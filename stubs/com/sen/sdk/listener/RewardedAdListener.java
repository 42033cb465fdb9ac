// Stand-in for the SEN ads SDK (com.sen.sdk): rewarded video events.
package com.sen.sdk.listener;

import com.sen.sdk.model.SENError;

/**
 * Callbacks for a rewarded video's availability, playback, reward, click and close.
 */
public interface RewardedAdListener {

    void onRewardedAdAvailabilityChanged(String placementId, boolean available, SENError error);

    void onRewardedAdOpened(String placementId);

    void onRewardedAdStarted(String placementId);

    void onRewardedAdEnded(String placementId);

    void onRewardedAdRewarded(String placementId, String rewardType, String rewardName, String rewardAmount);

    void onRewardedAdShowFailed(String placementId, SENError error);

    void onRewardedAdClicked(String placementId, String cmpName);

    void onRewardedAdClosed(String placementId);
}
