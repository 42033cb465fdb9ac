package com.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a plain application: the app's own start already counts its first run in this store
@Config(application = android.app.Application.class)
public class CacheUtilsTest {
    @Test
    public void missingKeysReadAsDefaultsAndStoredValuesPersist() {
        CacheUtils cache = CacheUtils.get(RuntimeEnvironment.getApplication());
        // AppStart counts the first run by a missing int reading as -1
        assertEquals(-1, cache.getInt("first_run_app"));
        // A missing string reads as "" and a missing long as 0, not null or an error.
        assertEquals("", cache.getString("last_version_time"));
        assertEquals(0L, cache.getLong("update_data_time"));

        cache.putInt("first_run_app", 0);
        cache.putString("ip", "1.2.3.4");
        cache.putLong("update_data_time", 42L);
        // Values put through one instance must be visible through the next instance obtained for
        // the same application.
        CacheUtils again = CacheUtils.get(RuntimeEnvironment.getApplication());
        assertEquals(0, again.getInt("first_run_app"));
        assertEquals("1.2.3.4", again.getString("ip"));
        assertEquals(42L, again.getLong("update_data_time"));
    }
}
