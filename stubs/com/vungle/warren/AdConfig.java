// Stand-in for the Vungle SDK: how an ad is played.
package com.vungle.warren;

public class AdConfig {
    boolean autoRotate;
    boolean backButtonImmediatelyEnabled;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }
}
