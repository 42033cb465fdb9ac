/*
 * Serves the offer-wall page: the task type comes from the launching intent, the page reads the
 * open tasks and coin settings as JSON, and a tap either starts a task through TaskUtils or opens
 * its detail screen. taskType and offers are state that the page's later calls read, and switching
 * type swaps the list and reloads the page so it fetches the list again.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.common.utils.jsbridge.JsModule;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.module.OfferModule;
import com.ew.sdk.adboost.utils.TaskUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The offer wall and task list: the open tasks of the asked task type, their coins, and a detail
 * page for each.
 */
public class OfferModelView extends WebModelView {

    public int taskType;
    public List<SelfAdData> offers;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // With no extra the type is 0, the same list that gotoOffer shows.
        taskType = activity.getIntent().getIntExtra("ad_task_type", 0);
        offers = DataAdapter.getOffer(taskType);
        // The list is set before the superclass loads the page, so it is in place when the page
        // asks for it.
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    protected JsModule getModule() {
        return new OfferModule();
    }

    @Override
    protected String getPageFile() {
        return "offer.htm";
    }

    @Override
    public String getPlacementId() {
        return "offer";
    }

    public Object getOfferDatas() {
        try {
            return JsonUtils.toJSON(offers);
        } catch (Exception e) {
            DLog.e(e);
            return "[]";
        }
    }

    /** The coin settings the page shows beside the tasks. */
    public Object getTaskDetailData() {
        JSONObject json = new JSONObject();
        try {
            json.put("unit", SelfConstant.currencyUnit);
            json.put("exchange", SelfConstant.exchange);
            json.put("show_coins", SelfConstant.showCoins);
        } catch (Exception e) {
            DLog.e(e);
        }
        return json;
    }

    public void gotoMarketByOffer(int index) {
        // clickTask marks a follow task active at once and any other task clicked, then opens it.
        TaskUtils.clickTask(offers.get(index));
        sendEvent("clicked");
    }

    public void gotoOffer() {
        showType(0);
    }

    public void gotoFollow() {
        showType(TaskUtils.TASK_FOLLOW);
    }

    private void showType(int type) {
        taskType = type;
        offers = DataAdapter.getOffer(type);
        // WebView calls must be made on the UI thread; the reloaded page reads the swapped list.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    public void gotoTaskDetail(int index) {
        Intent intent = new Intent(activity, AdActivity.class);
        intent.putExtra("view_type", 5);
        // Passing the same id on keeps the detail view's broadcasts tied to the same caller.
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra(DetailModelView.TASK_DATA, offers.get(index));
        activity.startActivity(intent);
    }
}
