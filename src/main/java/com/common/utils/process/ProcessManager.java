package com.common.utils.process;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
    /**
     * Apps' processes that /proc lets this app see and whose cpu control group is not the
     * background one.
     */
    public static List<AndroidAppProcess> getRunningForegroundApps(Context context) {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            // Only numeric entries are processes; others such as "self" are skipped.
            if (!file.isDirectory() || !file.getName().matches("\\d+")) {
                continue;
            }
            int pid = Integer.parseInt(file.getName());
            try {
                // System and root processes have uids below the first app uid.
                if (Status.get(pid).getUid() < Process.FIRST_APPLICATION_UID) {
                    continue;
                }
                ControlGroup cpu = Cgroup.get(pid).getGroup("cpuctl");
                // A process without a cpuctl group counts as foreground.
                if (cpu != null && cpu.group.contains("bg_non_interactive")) {
                    continue;
                }
                processes.add(new AndroidAppProcess(pid));
            } catch (Exception ignored) {
                // The process ended or its files can't be read.
            }
        }
        return processes;
    }
}
