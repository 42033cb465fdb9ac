/*
 * Tests RemoteConfigs: a fetch after init with defaults, and a fetch that reads each key as a type
 * the caller asks for. callBack stores either the returned map or the failure message in fields,
 * which are checked right after each call.
 */
package com.ew.sdk.data.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigsTest {

    private Map<String, Object> result;
    private String failure;

    /**
     * Keeps only the latest outcome; either result or failure is set, depending on which callback
     * runs.
     */
    private final RemoteConfigs.FetchConfigBack callBack = new RemoteConfigs.FetchConfigBack() {
        @Override
        public void onSuccess(Map<String, Object> value) {
            result = value;
        }

        @Override
        public void onFail(String msg) {
            failure = msg;
        }
    };

    @Test
    public void fetchAnswersFetchedValuesAndDefaultsWithTheirTypes() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("level_hint_price", 5);
        defaults.put("welcome_text", "Hi");
        defaults.put("music_on", true);
        defaults.put("not_set_yet", null);
        // init accepts defaults that include a null value.
        assertTrue(RemoteConfigs.getInstance().init(defaults));

        RemoteConfigs.getInstance().getConfig(callBack);

        // If the fetch failed, the failure message becomes the assertion message.
        assertNotNull(failure, result);
        // The fetched 3 replaces the default 5 and comes back as a Long.
        assertEquals(3L, result.get("level_hint_price"));
        assertEquals("Welcome back", result.get("welcome_text"));
        assertEquals(true, result.get("music_on"));
        // is_spend_user_ has no default, so its value can only come from the fetched data.
        assertEquals(true, result.get("is_spend_user_"));
    }

    @Test
    public void typedFetchReadsEachKeyAsAskedAndFailsWithoutKeys() {
        Map<String, Class<?>> types = new HashMap<>();
        types.put("level_hint_price", String.class);
        types.put("is_spend_user_", Boolean.class);
        RemoteConfigs.getInstance().getConfig(types, callBack);
        // Asking for String turns the fetched 3 into "3".
        assertEquals("3", result.get("level_hint_price"));
        assertEquals(true, result.get("is_spend_user_"));

        RemoteConfigs.getInstance().getConfig(new HashMap<String, Class<?>>(), callBack);
        // An empty type map fails, and the message names the missing map.
        assertTrue(failure.contains("keyValueTypeMap is null"));
    }
}
