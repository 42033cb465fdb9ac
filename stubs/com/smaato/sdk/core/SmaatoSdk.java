// Stand-in for the Smaato SDK: starting the service for a publisher (logged under Smaato), and the user's age.
package com.smaato.sdk.core;

import android.app.Application;
import android.util.Log;

public class SmaatoSdk {
    static String publisherId;
    static Config config;
    static Integer age;

    public static void init(Application application, Config config, String publisherId) {
        SmaatoSdk.config = config;
        SmaatoSdk.publisherId = publisherId;
        Log.i("Smaato", "init publisherId=" + publisherId);
    }

    public static void setAge(Integer age) {
        SmaatoSdk.age = age;
    }
}
