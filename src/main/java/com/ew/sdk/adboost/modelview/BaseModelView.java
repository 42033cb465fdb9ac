package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.os.Bundle;

/**
 * A page that AdActivity hosts; onBackPressed returns true to let the activity handle back itself.
 */
public interface BaseModelView {

    /**
     * Forms the middle part of the broadcast action names that a web page sends.
     */
    String getPlacementId();

    boolean onBackPressed();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy();

    void onResume();

    void onSaveInstanceState(Bundle outState);
}
