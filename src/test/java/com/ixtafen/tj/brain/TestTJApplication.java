package com.ixtafen.tj.brain;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdService;

/**
 * TJApplication as Robolectric starts it for the tests and the start command (it takes the class named Test and the
 * manifest's application's name in its place): the device has the Play Store and Google Play services'
 * advertising-id service (its stand-in) before the app starts, as the app's start asks them for the id.
 */
public class TestTJApplication extends TJApplication {

    @Override
    public void onCreate() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(getPackageManager()).installPackage(store);
        Intent bind = new Intent(AdvertisingIdService.ACTION).setPackage(AdvertisingIdService.PACKAGE);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(AdvertisingIdService.PACKAGE, AdvertisingIdService.class.getName()), new AdvertisingIdService());
        // The callers bind from their own threads and wait for the binder; the main thread, free on a device, answers
        // here at once instead of when a test next runs the main looper.
        shadowOf(this).setBindServiceCallsOnServiceConnectedDirectly(true);
        // Runs last. The app's start asks for the advertising id, which needs the store package
        // and the service binding to be in place already.
        super.onCreate();
    }
}
