// Stand-in for Facebook Audience Network: the settings sent with each request.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<>();
    static boolean childDirected;

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }

    public static void setIsChildDirected(boolean isChildDirected) {
        childDirected = isChildDirected;
    }
}
