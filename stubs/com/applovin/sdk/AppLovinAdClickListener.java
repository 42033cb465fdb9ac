// Stand-in for the AppLovin SDK: the click callbacks.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
