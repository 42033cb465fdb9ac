/*
 * Application base that starts the SDK and tracks live activities. onCreate first hands itself to
 * AppStart and runs its initialize, then requests the Play advertising id, then registers
 * lifecycle callbacks. Those callbacks keep a static list of created but not yet destroyed
 * activities, which exitApp uses, and reset AppStart.mApp to this instance on every resume and
 * pause.
 */
package com.ew.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.utils.DLog;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.utils.CommonUtils;

import java.util.LinkedList;

public class BaseApplication extends Application {
    /**
     * Static, so it is shared by every reference to the class; entries are added on create and
     * removed on destroy.
     */
    public final static LinkedList<Activity> ACTIVITY_LINKED_LIST = new LinkedList<>();

    /**
     * Finishes each tracked activity and then ends the process with System.exit(0), whether or not
     * the activities have completed finishing.
     */
    public void exitApp(){

        for(Activity activity : ACTIVITY_LINKED_LIST){
            activity.finish();
        }
        System.exit(0);
    }

    public void init(BaseApplication app) {

        // Must be set before initialize, which reads mApp for metadata, the cache, process checks
        // and directories.
        AppStart.mApp = app;
        try {
            AppStart.getInstance().initialize();
        } catch (Exception e) {
            // Any startup exception is logged and swallowed, so the application keeps starting.
            DLog.e(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        init(BaseApplication.this);

        CommonUtils.getPlayAdId(BaseApplication.this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ACTIVITY_LINKED_LIST.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppStart.mApp = BaseApplication.this;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppStart.mApp = BaseApplication.this;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITY_LINKED_LIST.remove(activity);
            }
        });
    }

}
