// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter: only its class is named.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
