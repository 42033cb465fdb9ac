package com.ew.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;

import java.util.Calendar;

/**
 * The age policy that coppa_ctrl asks for: the user picks a year of birth; the age goes to
 * BaseAgent.setAge and the SDK's start goes on from SDKAgent.onLoadAds.
 */
public class AgeDialog extends Dialog {

    public AgeDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ew_dialog_age);
        // Not cancelable, so the SDK's start goes on only through the confirm button.
        setCancelable(false);
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        final NumberPicker picker = findViewById(R.id.ew_numberPickerView);
        // The picker covers ages 0 to 100. It preselects the year that matches the stored
        // Constant.agreeChildren.
        picker.setMinValue(year - 100);
        picker.setMaxValue(year);
        picker.setValue(year - Constant.agreeChildren);
        findViewById(R.id.ew_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The age is the current year minus the picked year; picking ten years back gives
                // 10. The age is set before the ads load.
                BaseAgent.setAge(year - picker.getValue());
                SDKAgent.onLoadAds(getOwnerActivity());
            }
        });
    }
}
