// Stand-in for the AppLovin SDK: a loaded ad of a zone.
package com.applovin.sdk;

public class AppLovinAd {
    final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
