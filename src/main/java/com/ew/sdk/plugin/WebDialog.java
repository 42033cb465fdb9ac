/*
 * Shows the privacy policy page from the current server domain and stays open until the user
 * agrees or disagrees. The choice goes to BaseAgent.setPolicyResult only after the dialog is
 * closed.
 */
package com.ew.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ew.sdk.R;

/**
 * The privacy policy dialog: the policy page and the agree and disagree buttons, whose choice
 * goes to BaseAgent.setPolicyResult.
 */
public class WebDialog extends Dialog {

    public WebDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ew_web);
        // Not cancelable, so back presses and outside taps cannot close it without a choice.
        setCancelable(false);
        ((WebView) findViewById(R.id.ew_webView)).loadUrl(Constant.getUrlResource(Constant.currentDomain, "privacy.html"));
        findViewById(R.id.ew_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        findViewById(R.id.ew_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
    }

    @Override
    public void show() {
        // The flag is set before the dialog appears, each time show is called.
        BaseAgent.gdprDialogShow = true;
        super.show();
    }

    private void choose(boolean agree) {
        // Dismissed before reporting, so the result handler runs with the dialog already closed.
        dismiss();
        BaseAgent.setPolicyResult(agree);
    }
}
