// Stand-in for the Smaato SDK: why a loaded interstitial could not be shown.
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    AD_UNLOADED
}
