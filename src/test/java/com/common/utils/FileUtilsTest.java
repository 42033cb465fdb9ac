/*
 * Checks that FileUtils.downFile returns null and leaves no file behind when a download from a
 * loopback address fails.
 */
package com.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Test
    public void aFailedDownloadLeavesNoFileAndNoPath() {
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/down/";

        String path = new FileUtils().downFile("http://127.0.0.1:1/a.zip", dir, "a.zip");

        assertNull(path);
        // A leftover partial file under the target name could not be told apart from a finished
        // download.
        assertFalse(new File(dir, "a.zip").exists());
    }
}
