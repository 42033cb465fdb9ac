// Stand-in for the AdColony SDK: the app's consent options.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    String gdprConsentString;
    boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }
}
