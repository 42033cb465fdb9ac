package com.ew.sdk.adboost.utils;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.TaskActiveListener;

import org.json.JSONObject;

import java.util.List;

/**
 * Offer-wall tasks (cached under last_app_task as {"tasks": [SelfAdData, ...]}) and their state:
 * an install task becomes active once its app is installed after a click, a follow task on its
 * click; an active task pays its coins (times the exchange rate) once, to the task listener.
 */
public class TaskUtils {

    public static final int TASK_INSTALL = 1;
    public static final int TASK_FOLLOW = 2;

    /**
     * States are kept per taskid, and 0 (absent) means not clicked. isOpen relies on 0 and CLICKED
     * being below ACTIVE.
     */
    public static final int CLICKED = 1;
    public static final int ACTIVE = 2;
    public static final int REWARDED = 3;

    public static final String TASK_STATE = "self_task_state";

    /**
     * Maps each taskid, as a string, to its state. The whole object is saved under TASK_STATE
     * after every change.
     */
    private static JSONObject states = new JSONObject();

    public static void initTaskData() {
        try {
            String state = AppStart.cache.getString(TASK_STATE);
            // If the cached text fails to parse, states keeps its previous value. Cached tasks
            // replace DataAdapter.tasks only when they parse to a list.
            states = TextUtils.isEmpty(state) ? new JSONObject() : new JSONObject(state);
            String json = AppStart.cache.getString(Constant.LAST_APP_TASK);
            if (!TextUtils.isEmpty(json)) {
                List<SelfAdData> list = JsonUtils.parseList(new JSONObject(json).optJSONArray("tasks"), SelfAdData.class);
                if (list != null) {
                    DataAdapter.tasks = list;
                }
            }
        } catch (Exception e) {
            DLog.e("task init error", e);
        }
    }

    public static int getState(SelfAdData task) {
        // optInt gives 0 for a task never clicked.
        return states.optInt(String.valueOf(task.taskid));
    }

    public static boolean isOpen(SelfAdData task) {
        // A task is open while unclicked, or clicked but its app not yet installed.
        return getState(task) < ACTIVE;
    }

    private static void setState(SelfAdData task, int state) {
        try {
            states.put(String.valueOf(task.taskid), state);
            AppStart.cache.putString(TASK_STATE, states.toString());
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void clickTask(SelfAdData task) {
        // A follow task is earned by the click alone. An install task waits for checkEvent to see
        // its app installed.
        setState(task, task.tasktype == TASK_FOLLOW ? ACTIVE : CLICKED);
        // The state is saved before leaving the app, so it survives if the process dies there.
        ActionUtils.gotoAction(AppStart.mApp, task, "task");
    }

    /** Activates the clicked install tasks whose app is installed now. */
    public static synchronized void checkEvent() {
        for (SelfAdData task : DataAdapter.tasks) {
            // Only notices an install once INSTALL_PACKAGE_NAMES includes it.
            if (getState(task) == CLICKED && Constant.INSTALL_PACKAGE_NAMES.contains(task.pkgname)) {
                setState(task, ACTIVE);
            }
        }
    }

    /** Pays the active tasks to the listener, or to SelfAgent's when none is given. */
    public static synchronized void checkTask(TaskActiveListener listener) {
        // checkEvent runs first so tasks installed since the last check pay in this same pass.
        checkEvent();
        TaskActiveListener l = listener != null ? listener : SelfAgent.activeListener;
        // With no listener, active tasks stay active and pay on a later call.
        if (l == null) {
            return;
        }
        for (SelfAdData task : DataAdapter.tasks) {
            if (getState(task) == ACTIVE) {
                // REWARDED is saved before paying, so each task pays once even if the listener
                // throws.
                setState(task, REWARDED);
                // For example, 100 coins at exchange 1.5 pays 150. Fractions are cut off, so 3
                // coins at 0.5 pays 1.
                l.onTaskActive(task.feature, (int) (task.coins * SelfConstant.exchange));
            }
        }
    }
}
