// Stand-in for the Smaato SDK: how often a banner reloads itself.
package com.smaato.sdk.banner.ad;

public enum AutoReloadInterval {
    DISABLED, DEFAULT
}
