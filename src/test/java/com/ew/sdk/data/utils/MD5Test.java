/*
 * Checks that MD5.md5 turns text into its 32-character lowercase hexadecimal digest and answers an
 * empty string, not an exception, for null.
 */
package com.ew.sdk.data.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5Test {

    @Test
    public void answersTheHexDigestAndEmptyForNoText() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5.md5("hello"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5.md5("a"));
        assertEquals("", MD5.md5(null));
    }
}
