/*
 * Shows the bundled terms of service HTML page in a web view, reusing the privacy policy layout
 * and its frame-animated back button. The heading is the intent's "title" extra when present,
 * otherwise a string resource; onInitView reads the title field set in onInitValues, so that call
 * must come first. A back press and the back button both just finish the activity. Unlike the
 * privacy screen, it runs no entrance animation.
 */
package com.ixtafen.tj.brain;

import android.graphics.Color;
import android.os.Bundle;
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

public class TermActivity extends TJActivity {

    public WebView webView;
    public TextView titleView;


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onInitValues(@Nullable Bundle savedInstanceState) {
        this.title = getIntent().getStringExtra("title");
        findViewById(R.id.rlTitle);
        if(title == null) title = getString(R.string.setting_item_terms);
    }

    public String title;

    @Override
    public void onInitView() {
        setContentView(R.layout.private_cypolicy_activity_layout);
        webView = findViewById(R.id.webView);
        this.titleView = findViewById(R.id.tvTitle);
        findViewById(R.id.rlTitle);
        FrameImageView backIv = findViewById(R.id.ivBack);
        backIv.setOnClickListener(view -> finish());
        List<Integer> resList = new ArrayList<>();
        resList.add(R.drawable.ic_back_1);
        resList.add(R.drawable.ic_back_2);
        resList.add(R.drawable.ic_back_3);
        resList.add(R.drawable.ic_back_2);
        backIv.setFrames(resList, 5);
        webView.loadUrl("file:///android_asset/policy_html/termsofservice.html");
        // Transparent so the layout's own background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setText(title);
    }


    @Override
    public void onInitTitleBar(@NonNull BaseTitleBar titleBar) {

    }

    @Override
    public void onLoadData() {

    }
}
