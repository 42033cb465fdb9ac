/*
 * Checks that JsonUtils.parseObject fills a bean's public fields from JSON arrays, for both a
 * primitive int array and a generic List of strings.
 */
package com.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    /**
     * The two fields need different handling: int[] has a primitive component type, while the
     * List's element type is only known from its generic signature.
     */
    public static class Bean {
        public int[] levels;
        public List<String> names;
    }

    @Test
    public void primitiveArrayAndListFieldsAreFilled() throws Exception {
        Bean bean = JsonUtils.parseObject(new JSONObject("{\"levels\":[1,2,3],\"names\":[\"a\",\"b\"]}"), Bean.class);

        assertArrayEquals(new int[]{1, 2, 3}, bean.levels);
        assertEquals(Arrays.asList("a", "b"), bean.names);
    }
}
