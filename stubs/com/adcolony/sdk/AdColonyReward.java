// Stand-in for the AdColony SDK: the reward earned in a zone.
package com.adcolony.sdk;

public class AdColonyReward {
    final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }
}
