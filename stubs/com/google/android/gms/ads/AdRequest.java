// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): plain test ads, no network.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** A request's settings; the stand-in serves the same test ad whatever they are. */
public class AdRequest {
    public final List<String> testDevices;
    public final Boolean childDirected;
    public final Bundle extras;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        childDirected = builder.childDirected;
        extras = builder.extras;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private Boolean childDirected;
        private Bundle extras;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        /**
         * Ignores adapterClass, keeping one bundle; the real builder keeps one per adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            this.extras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
