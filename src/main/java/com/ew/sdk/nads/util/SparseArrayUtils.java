/*
 * True when a non-null array holds the key, even mapped to null.
 */
package com.ew.sdk.nads.util;

import android.util.SparseArray;

public class SparseArrayUtils {
    public static boolean containsKey(SparseArray<?> array, int key) {
        return array != null && array.indexOfKey(key) >= 0;
    }
}
