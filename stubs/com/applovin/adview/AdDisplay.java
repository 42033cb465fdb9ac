// Stand-in for the AppLovin SDK: shows an ad as a full-screen placeholder; a tap is a click, closing
// it ends the video, watched to its end. The listeners are called in the SDK's order.
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

final class AdDisplay {

    static void show(Context context, AppLovinAd ad, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        TextView view = new TextView(context);
        view.setText("AppLovin ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF0277BD);
        view.setOnClickListener(v -> click.adClicked(ad));
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (reward != null) {
                reward.userRewardVerified(ad, Collections.emptyMap());
            }
            // Always reports 100 percent and fully watched, however soon the dialog closes, unlike
            // AppLovin, which reports what was actually played.
            playback.videoPlaybackEnded(ad, 100, true);
            display.adHidden(ad);
        });
        dialog.show();
        display.adDisplayed(ad);
        playback.videoPlaybackBegan(ad);
    }
}
