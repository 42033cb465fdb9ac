/*
 * Parses a process's cgroup file into ControlGroup entries, one per line, and finds an entry by
 * subsystem name. The raw text stays in the inherited content field. The parsed list is built once
 * in the constructor and written to a Parcel after the superclass fields, and the private Parcel
 * constructor reads it back in the same order.
 */
package com.common.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class Cgroup extends ProcFile {
    public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
        public Cgroup createFromParcel(Parcel parcel) {
            return new Cgroup(parcel);
        }

        public Cgroup[] newArray(int i) {
            return new Cgroup[i];
        }
    };
    public final ArrayList<ControlGroup> groups;

    public Cgroup(String path) throws IOException {
        super(path);
        String[] split = this.content.split("\n");
        this.groups = new ArrayList<>();
        for (String line : split) {
            try {
                // A line that fails to parse is dropped without notice, so groups can hold fewer
                // entries than the file has lines. A blank line fails because parseInt("") throws.
                this.groups.add(new ControlGroup(line));
            } catch (Exception unused) {
            }
        }
    }

    public static Cgroup get(int pid) throws IOException {
        return new Cgroup(String.format("/proc/%d/cgroup", pid));
    }

    /**
     * Equality and hashing are inherited through File, so two Cgroup objects compare by path
     * alone, not by their parsed groups.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Returns the first group whose comma-separated subsystem list holds exactly name, e.g. "cpu"
     * matches "cpu,cpuacct". Returns null when none match.
     */
    public ControlGroup getGroup(String name) {
        Iterator<ControlGroup> it = this.groups.iterator();
        while (it.hasNext()) {
            ControlGroup next = it.next();
            // An empty subsystems field splits into one empty string, so it matches only an empty
            // name.
            for (String subsystem : next.subsystems.split(",")) {
                if (subsystem.equals(name)) {
                    return next;
                }
            }
        }
        return null;
    }

    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.groups);
    }

    private Cgroup(Parcel parcel) {
        super(parcel);
        this.groups = parcel.createTypedArrayList(ControlGroup.CREATOR);
    }
}
