// Stand-in for the Smaato SDK: starting the service for a publisher, and the user's age.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    static String publisherId;
    static Config config;
    static Integer age;

    public static void init(Application application, Config config, String publisherId) {
        SmaatoSdk.config = config;
        SmaatoSdk.publisherId = publisherId;
    }

    public static void setAge(Integer age) {
        SmaatoSdk.age = age;
    }
}
