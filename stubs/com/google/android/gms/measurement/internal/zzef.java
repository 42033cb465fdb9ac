// Stand-in for Firebase measurement's internal logger (com.google.android.gms.measurement.internal.zzef):
// only the members AppUtils2's table checks call; messages go to android.util.Log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzef {

    public final Level error = new Level(Log.ERROR);
    public final Level warn = new Level(Log.WARN);

    /** The error level. */
    public Level zzgk() {
        return error;
    }

    /** The warning level. */
    public Level zzgn() {
        return warn;
    }

    public static final class Level {
        final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void zzao(String message) {
            Log.println(priority, "Measurement", message);
        }

        public void zza(String message, Object arg) {
            Log.println(priority, "Measurement", message + ": " + arg);
        }

        public void zza(String message, Object arg1, Object arg2) {
            Log.println(priority, "Measurement", message + ": " + arg1 + ", " + arg2);
        }
    }
}
