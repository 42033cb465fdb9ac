/*
 * Fakes the Play services advertising-id service with a local Binder under Robolectric. It then
 * checks that the app's fetch, run on a worker thread, returns the fake id, and that AdInfoBinder
 * reads the limit flag.
 */
package app.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdIdTest {

    /** Answers like the Play services ad-id service: 1 = the id, 2 = the limit flag (1 = limited). */
    static final class AdIdService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // The caller must write the same interface token first; otherwise enforceInterface
            // throws SecurityException.
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // The no-exception header comes before the payload, as readers of such replies expect.
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
            } else {
                reply.writeInt(1);
            }
            return true;
        }
    }

    @Test
    public void adIdComesFromThePlayServicesBinderOffTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(vending);
        AdIdService service = new AdIdService();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Binding to this intent now connects to the fake binder instead of a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdIdService"), service);

        ExecutorService worker = Executors.newSingleThreadExecutor();
        Future<String> id = worker.submit(() -> AppUtil.getInstance().fetchAdvertisingId(app));
        // Robolectric's main looper runs only when idled. The bind's connection callback is
        // delivered on the main thread, so without this loop it would never arrive and the worker
        // would wait forever.
        while (!id.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        worker.shutdown();

        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", id.get());
        assertTrue(new AdInfoBinder(service).isLimitAdTrackingEnabled(true));
    }
}
