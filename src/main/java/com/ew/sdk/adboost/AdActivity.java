/*
 * Picks one BaseModelView by the intent's view_type and forwards creation, resume, state saving,
 * back presses and destruction to it. A missing view_type counts as 1, and any value outside 2 to
 * 5 gets the interstitial view.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.os.Bundle;

import com.ew.sdk.adboost.modelview.BaseModelView;
import com.ew.sdk.adboost.modelview.DetailModelView;
import com.ew.sdk.adboost.modelview.InterstitialModelView;
import com.ew.sdk.adboost.modelview.MoreModelView;
import com.ew.sdk.adboost.modelview.OfferModelView;

/**
 * Hosts the self-ad pages by view_type: 1 interstitial, icon and exit; 2 offer wall; 3 task list;
 * 4 more games; 5 task detail.
 */
public class AdActivity extends Activity {

    private BaseModelView modelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (getIntent().getIntExtra("view_type", 1)) {
            case 2:
            case 3:
                // The offer wall and the task list share one view class.
                modelView = new OfferModelView();
                break;
            case 4:
                modelView = new MoreModelView();
                break;
            case 5:
                modelView = new DetailModelView();
                break;
            default:
                modelView = new InterstitialModelView();
                break;
        }
        modelView.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        modelView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        modelView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the model view returns true; false keeps the activity
        // open.
        if (modelView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The model view is torn down before the activity's own onDestroy runs.
        modelView.onDestroy();
        super.onDestroy();
    }
}
