/*
 * Shows the bundled privacy policy HTML page in a web view under a title, with an animated back
 * button that closes the screen. The title comes from the launching intent's "title" extra or
 * falls back to a string resource; onInitView reads the title field, so onInitValues must run
 * before it. Whether that extra was present also decides if the web view, title and title bar run
 * a one-time entrance animation once the window gains focus.
 */
package com.ixtafen.tj.brain;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.tj.brain.ui.FrameImageView;
import com.minigames.brainout.R;
import com.cyvanix.framework.tjbase.TJActivity;
import com.cyvanix.framework.ui.BaseTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyActivity extends TJActivity {

    public WebView webView;
    public TextView titleView;
    public View titleBarView;

    public String title;
    /**
     * Records whether the caller supplied a title, since the fallback assignment in onInitValues
     * makes title non-null either way.
     */
    public boolean hasTitleExtra = false;
    /**
     * Cleared after the first run, so later focus changes, such as coming back from a dialog,
     * don't replay the animation.
     */
    public boolean entranceAnimPending = true;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onInitValues(@Nullable Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        hasTitleExtra = title != null;
        if(title == null) title = getString(R.string.setting_item_private);
    }

    @Override
    public void onInitView() {
        setContentView(R.layout.private_cypolicy_activity_layout);
        webView = findViewById(R.id.webView);
        titleView = findViewById(R.id.tvTitle);
        titleBarView = findViewById(R.id.rlTitle);
        FrameImageView backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(view -> finish());
        List<Integer> resList = new ArrayList<>();
        resList.add(R.drawable.ic_back_1);
        resList.add(R.drawable.ic_back_2);
        resList.add(R.drawable.ic_back_3);
        resList.add(R.drawable.ic_back_2);
        // The frames are listed in the order 1, 2, 3, 2.
        backButton.setFrames(resList, 5);

        webView.loadUrl("file:///android_asset/policy_html/privacypolicy.html");
        webView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setText(title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && entranceAnimPending && hasTitleExtra) {
            entranceAnimPending = false;
            webView.animate().translationX(0).alpha(1);
            titleView.animate().alpha(1);
            titleBarView.animate().translationX(0).alpha(1);
        }
    }

    @Override
    public void onInitTitleBar(@NonNull BaseTitleBar titleBar) {

    }

    @Override
    public void onLoadData() {

    }
}
