/*
 * Checks the SDK start-up under Robolectric. It looks at the state the application's boot leaves
 * behind: the application reference, the app key, a launch counter, the server domain and a
 * resource directory. It then checks how a stored server-domain list chooses
 * Constant.currentDomain on each initialize, and how the ad delay is measured from the stored
 * first-start time. Each test writes the AppStart.cache keys it depends on before calling
 * initialize or initLocalAppData.
 */
package com.ew.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppStartTest {

    @Test
    public void bootReadsTheManifestCountsLaunchesAndChoosesTheServerDomain() {
        assertSame(RuntimeEnvironment.getApplication(), AppStart.mApp);
        assertEquals("puzzlegame", Constant.appkey);
        // The boot leaves first_run_app at 0, and one further initialize raises it to 1.
        assertEquals(0, AppStart.cache.getInt("first_run_app"));
        assertEquals(Constant.URL_BASE, Constant.currentDomain);
        assertTrue(new File(Constant.publicResourceDir).isDirectory());

        // A list with a single "host|weight" entry leaves initialize no other choice, so the
        // domain must become b.example.
        AppStart.cache.putString(Constant.APP_SERVER_DOMAIN, "b.example|100");
        AppStart.getInstance().initialize();
        assertEquals(1, AppStart.cache.getInt("first_run_app"));
        assertEquals("b.example", Constant.currentDomain);
    }

    @Test
    public void weightedDomainChoiceNeverTakesAZeroWeight() {
        // With weights 0 and 1, a weighted draw can only land on b.example; five repeats give a
        // draw that took the zero-weight entry several chances to show.
        AppStart.cache.putString(Constant.APP_SERVER_DOMAIN, "a.example|0,b.example|1");
        for (int i = 0; i < 5; i++) {
            AppStart.getInstance().initialize();
            assertEquals("b.example", Constant.currentDomain);
        }
    }

    @Test
    public void adDelayCountsFromTheFirstStart() {
        // Right after initLocalAppData the first start counts as recent, so the test expects it to
        // still fall inside a 60 s delay.
        Constant.ad_delay = 60;
        AppManager.getInstance().initLocalAppData();
        assertTrue(AppStart.getInstance().isDelay());

        // Moving the first start 120000 ms (120 s) into the past exceeds the 60 s delay, so
        // isDelay must turn false.
        AppStart.cache.putLong(Constant.APP_FIRST_START_TIME, System.currentTimeMillis() - 120_000);
        AppManager.getInstance().initLocalAppData();
        assertFalse(AppStart.getInstance().isDelay());
        // Puts ad_delay back to 0 so later readers of this static see no delay.
        Constant.ad_delay = 0;
    }
}
