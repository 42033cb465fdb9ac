/*
 * Static store that the placements query. Campaigns are filtered by placement type and by
 * promotable, and handed out in rotation. Tasks are filtered by task type and by TaskUtils' open
 * state. The per-type counters in next are shared by getNextSelfAdData, getNextSelfNativeData and
 * getPushSelfAdData, so a push notification and an option push advance the same "push" turn.
 */
package com.ew.sdk.adboost.model;

import com.ew.sdk.adboost.utils.TaskUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the campaigns and tasks loaded by Campaign and TaskUtils. Apps that are already installed
 * (and this app itself) are never promoted; each placement type takes its campaigns in turn.
 */
public class DataAdapter {

    /**
     * Replaced as a whole by Campaign.initFromJson rather than edited in place.
     */
    public static List<SelfAdData> campaigns = new ArrayList<>();
    public static List<SelfAdData> tasks = new ArrayList<>();
    /**
     * One counter per type. It only grows, and the modulo is applied when it is read.
     */
    private static final Map<String, Integer> next = new HashMap<>();

    private static boolean promotable(SelfAdData data) {
        // Before the application is set, only the installed-package list filters campaigns.
        String own = AppStart.mApp == null ? null : AppStart.mApp.getPackageName();
        return !Constant.INSTALL_PACKAGE_NAMES.contains(data.pkgname) && (own == null || !own.equals(data.pkgname));
    }

    /**
     * A new filtered list is built on every call, so it reflects the current installed set.
     */
    public static List<SelfAdData> getSelfAdData(String type) {
        List<SelfAdData> list = new ArrayList<>();
        for (SelfAdData data : campaigns) {
            if (data.hasType(type) && promotable(data)) {
                list.add(data);
            }
        }
        return list;
    }

    public static boolean hasAdDataByType(String type) {
        return !getSelfAdData(type).isEmpty();
    }

    /**
     * The page argument is ignored; the answer depends only on the type.
     */
    public static boolean hasSelfAd(String type, String page) {
        return hasAdDataByType(type);
    }

    /**
     * Synchronized so that two callers never read the same counter value.
     */
    public static synchronized SelfAdData getNextSelfAdData(String type) {
        List<SelfAdData> list = getSelfAdData(type);
        if (list.isEmpty()) {
            return null;
        }
        // Example: with 3 campaigns and a counter of 4, index 4 % 3 = 1 returns the second
        // campaign and the counter becomes 5. If the filtered list changes size, the same counter
        // maps to a different entry.
        int index = next.containsKey(type) ? next.get(type) : 0;
        next.put(type, index + 1);
        return list.get(index % list.size());
    }

    /** Up to size different campaigns, continuing the turn of the type. */
    public static List<SelfAdData> getNextSelfNativeData(String type, int size) {
        List<SelfAdData> list = new ArrayList<>();
        // The count is capped at what is available. For example, a size of 5 with 3 campaigns and
        // a counter at 1 gives indices 1, 2 and 0: three different campaigns, as long as the list
        // does not change between calls.
        int count = Math.min(size, getSelfAdData(type).size());
        for (int i = 0; i < count; i++) {
            list.add(getNextSelfAdData(type));
        }
        return list;
    }

    public static SelfAdData getPushSelfAdData() {
        return getNextSelfAdData("push");
    }

    /** Open tasks of a task type: 0 all, 1 install, 2 follow. */
    public static List<SelfAdData> getOffer(int taskType) {
        List<SelfAdData> list = new ArrayList<>();
        for (SelfAdData task : tasks) {
            // Type 0 matches every task. Install tasks must also pass promotable, while follow
            // tasks skip that check.
            if ((taskType == 0 || task.tasktype == taskType) && TaskUtils.isOpen(task)
                    && (task.tasktype != TaskUtils.TASK_INSTALL || promotable(task))) {
                list.add(task);
            }
        }
        return list;
    }

    /** Whether an open task is offered at this feature (a place in the game). */
    public static boolean hasTask(String feature) {
        // A taskId of -1 matches any id.
        return findTask(feature, -1) != null;
    }

    public static boolean hasFollowTask() {
        return !getOffer(TaskUtils.TASK_FOLLOW).isEmpty();
    }

    public static void clickTask(String feature, int taskId) {
        SelfAdData task = findTask(feature, taskId);
        if (task != null) {
            // A feature and id pair with no open task does nothing.
            TaskUtils.clickTask(task);
        }
    }

    private static SelfAdData findTask(String feature, int taskId) {
        for (SelfAdData task : getOffer(0)) {
            // A null feature matches any feature, and the first match in task order wins.
            if ((feature == null || feature.equals(task.feature)) && (taskId < 0 || task.taskid == taskId)) {
                return task;
            }
        }
        return null;
    }
}
