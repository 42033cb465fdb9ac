/*
 * Describes one running process by its pid and a display name, and carries both across a Parcel.
 * The name is read once at construction. getStatus and stat re-read the process files for the same
 * pid on every call, so each call sees current values and throws IOException once those files can
 * no longer be read.
 */
package com.common.utils.process;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

public class AndroidProcess implements Parcelable {
    public static final Parcelable.Creator<AndroidProcess> CREATOR = new Parcelable.Creator<AndroidProcess>() {
        public AndroidProcess createFromParcel(Parcel parcel) {
            return new AndroidProcess(parcel);
        }

        public AndroidProcess[] newArray(int i) {
            return new AndroidProcess[i];
        }
    };
    public final String name;
    public final int pid;

    public AndroidProcess(int pid) throws IOException {
        String cmdline;
        this.pid = pid;
        try {
            // trim() strips characters at or below space from both ends, including a trailing NUL
            // after the last argument; NULs between arguments stay inside the name.
            cmdline = ProcFile.readFile(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (IOException unused) {
            // An unreadable cmdline is not fatal, so only the fallback lookup can make this
            // constructor throw IOException.
            cmdline = null;
        }
        // Fall back to the comm name from /proc/<pid>/stat when cmdline is empty or unreadable
        this.name = TextUtils.isEmpty(cmdline) ? Stat.get(pid).getComm() : cmdline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order is name, then pid; the Parcel constructor reads them back in that order, so both
        // must change together.
        parcel.writeString(this.name);
        parcel.writeInt(this.pid);
    }

    public AndroidProcess(Parcel parcel) {
        this.name = parcel.readString();
        this.pid = parcel.readInt();
    }

    public Status getStatus() throws IOException {
        return Status.get(this.pid);
    }

    public Stat stat() throws IOException {
        return Stat.get(this.pid);
    }
}
