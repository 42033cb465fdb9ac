/*
 * Finds the process's Application object and caches it in a shared singleton. getApplication
 * returns the cached field, and only when it is empty does it call findApplication under the
 * singleton's lock. findApplication tries two reflective lookups in turn and throws rather than
 * return null, so getApplication never yields null.
 */
package app.unity;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public static Application getApplication() {
        if (INSTANCE.application == null) {
            synchronized (INSTANCE) {
                if (INSTANCE.application == null) {
                    INSTANCE.application = findApplication();
                }
            }
        }
        return INSTANCE.application;
    }

    public Application application = null;

    public static Application findApplication() {
        Application application = null;

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");

            Method getCurrentActivityThread = activityThread.getMethod("currentActivityThread");

            // currentActivityThread is static, so invoke takes a null receiver; its result becomes
            // the receiver for getApplication below.
            Object currentActivityThread = getCurrentActivityThread.invoke(null);

            Method getApplication = activityThread.getMethod("getApplication");
            application = (Application) getApplication.invoke(currentActivityThread);
        } catch (Exception e) {
            // Any reflective failure, including a ClassCastException, is printed and swallowed so
            // the fallback can still run.
            e.printStackTrace();
        }

        // Fall back to the current Unity activity when ActivityThread gives nothing
        if (application == null) {
            try {
                Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field currentActivity = unityPlayerClass.getField("currentActivity");

                // A null currentActivity makes getApplication throw NullPointerException, which
                // the catch only prints, so control reaches the check below.
                Activity activity = (Activity) currentActivity.get(unityPlayerClass);
                application = activity.getApplication();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (application == null) {
            throw new RuntimeException("Get application error. Please call Common.init() init.");
        } else {
            return application;
        }
    }
}
