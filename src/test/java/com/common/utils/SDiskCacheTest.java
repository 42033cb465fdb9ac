/*
 * Exercises SDiskCache as a store that maps keys to objects. Values put through one instance from
 * get are read back through another, and a missing key yields null. Removing one key leaves the
 * others intact.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDiskCacheTest {
    @Test
    public void objectsRoundTripThroughDiskUntilRemoved() {
        ArrayList<String> value = new ArrayList<>(Arrays.asList("a", "b"));
        SDiskCache.get(RuntimeEnvironment.getApplication()).put("events", value);
        SDiskCache.get(RuntimeEnvironment.getApplication()).put("other", "x");

        // Reading through a separate get call shows that the values do not depend on holding the
        // instance that wrote them.
        SDiskCache cache = SDiskCache.get(RuntimeEnvironment.getApplication());
        // The list is compared by equality rather than identity, since it may come back as a
        // different instance.
        assertEquals(value, cache.getAsObject("events"));
        assertEquals("x", cache.getAsObject("other"));
        assertNull(cache.getAsObject("missing"));

        cache.remove("events");
        assertNull(cache.getAsObject("events"));
        assertEquals("x", cache.getAsObject("other"));
    }
}
