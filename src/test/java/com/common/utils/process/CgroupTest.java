/*
 * Checks that a Cgroup built from a file in cgroup format survives being written to a Parcel and
 * read back, and that reading it consumes exactly the bytes it wrote.
 */
package com.common.utils.process;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CgroupTest {
    @Test
    public void aCgroupReadBackFromAParcelKeepsItsGroupsAndWhatFollows() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cgroup");
        // The file has two lines of the form id:controllers:path; the first names two controllers
        // that share one path, so a lookup by the second name must still find that path.
        Files.write(file.toPath(), "2:cpu,cpuacct:/bg\n1:memory:/\n".getBytes(StandardCharsets.UTF_8));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new Cgroup(file.getPath()), 0);
        // A string written after the parcelable comes back intact only if Cgroup reads back
        // exactly as many bytes as it wrote.
        parcel.writeString("next");
        parcel.setDataPosition(0);

        Cgroup read = parcel.readParcelable(Cgroup.class.getClassLoader(), Cgroup.class);

        assertEquals("/bg", read.getGroup("cpuacct").group);
        // Two lines give two entries, so the comma-joined controllers form a single group rather
        // than one group per name.
        assertEquals(2, read.groups.size());
        assertEquals("next", parcel.readString());
        parcel.recycle();
    }
}
