/*
 * Detail page of one task, hosted in AdActivity. onCreate reads the task from the intent before
 * the base class's onCreate runs, getModule supplies a DetailModule and detail.htm is the page
 * file. getTaskDetailData turns the task into a JSONObject, and gotoFollow starts the task through
 * TaskUtils and then sends a "clicked" event.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.os.Bundle;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.common.utils.jsbridge.JsModule;
import com.ew.sdk.adboost.module.DetailModule;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.utils.TaskUtils;

import org.json.JSONObject;

/**
 * The detail page of one task, whose button starts the task.
 */
public class DetailModelView extends WebModelView {

    public static final String TASK_DATA = "task_data";

    public SelfAdData task;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The task is set before super.onCreate, in case the base class already needs it while it
        // builds the page.
        task = (SelfAdData) activity.getIntent().getSerializableExtra(TASK_DATA);
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    protected JsModule getModule() {
        return new DetailModule();
    }

    @Override
    protected String getPageFile() {
        return "detail.htm";
    }

    @Override
    public String getPlacementId() {
        return "detail";
    }

    public Object getTaskDetailData() {
        try {
            // The task goes through a JSON string to become a JSONObject. On failure an empty
            // object is returned, never null.
            return new JSONObject(JsonUtils.toJSON(task));
        } catch (Exception e) {
            DLog.e(e);
            return new JSONObject();
        }
    }

    public void gotoFollow() {
        // The task is started before the event is sent, so "clicked" follows the task's own click
        // handling.
        TaskUtils.clickTask(task);
        sendEvent("clicked");
    }
}
