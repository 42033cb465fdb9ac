/*
 * Reads a process's status file and finds its Uid line. getUid parses the first number on that
 * line, or returns -1 when the line is missing, empty or not numeric.
 */
package com.common.utils.process;

import android.text.TextUtils;

import java.io.IOException;

public final class Status extends ProcFile {
    public Status(String path) throws IOException {
        super(path);
    }

    public static Status get(int pid) throws IOException {
        return new Status(String.format("/proc/%d/status", pid));
    }

    public final String readUid() {
        for (String line : this.content.split("\n")) {
            if (line.startsWith("Uid:")) {
                // For "Uid:\t1000\t1000\t1000\t1000" this returns "1000\t1000\t1000\t1000", and
                // getUid keeps the first field.
                return line.split("Uid:")[1].trim();
            }
        }
        return null;
    }

    public int getUid() {
        try {
            String readUid = readUid();
            if (TextUtils.isEmpty(readUid)) {
                return -1;
            }
            return Integer.parseInt(readUid.split("\\s+")[0]);
        } catch (Exception unused) {
            return -1;
        }
    }
}
