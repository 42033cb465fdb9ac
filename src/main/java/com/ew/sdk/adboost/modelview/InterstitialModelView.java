/*
 * Runs a full-screen self-promotion ad inside a host Activity by taking its lifecycle calls, and
 * chooses between an exit prompt and an interstitial from the "page" intent extra. onCreate reads
 * the extras and restores any saved ad. It then either builds the exit layout or runs showAd,
 * which picks an ad, inflates an image template through setupAdLayout and, off the home page, may
 * lay a YouTube video over it. Clicks go through onAdClick to the ad's action, and closes go
 * through finishActivity, which releases the video first. Each display, click and dismissal is
 * also sent as an app broadcast whose action ends with the caller's unique id, so listeners can
 * match events to one request.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.ImgLoader;
import com.ew.sdk.R;
import com.ew.sdk.adboost.ExitAd;
import com.ew.sdk.adboost.MoreAd;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.ConditionStyle;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.model.SelfVideoInfo;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.adboost.view.YoutubePlayerView;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.ew.sdk.plugin.Constant;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class InterstitialModelView implements BaseModelView {
    private long lastShowTime;
    private Activity activity;
    /**
     * Used as the placement id in every log and event; showAd switches it to "interstitial_video"
     * when a video is shown, so the later show, click and close events carry that id.
     */
    private String placementType = "interstitial";
    private SelfAdData adData;
    /**
     * Image picked by setupExitLayout; its imgtype also sets the base size used to scale the exit
     * image.
     */
    private SelfImageInfo exitImage;
    /**
     * Random landscape and portrait images of the ad, picked again on each setupAdLayout call; a
     * template whose required image is null is never chosen.
     */
    private SelfImageInfo landscapeImage;
    private SelfImageInfo portraitImage;
    private SelfAdData iconAdData;
    /**
     * From the "page" extra: "exit" selects the exit prompt, "home" turns off video and closes the
     * ad 8 s after each resume, and any other value gives a plain interstitial.
     */
    private String page;
    private TextView yesButton;
    private View noButton;
    private View moreButton;
    private FrameLayout adLayout;
    /**
     * Added to adLayout only when the close delay has passed, so the ad has no close button of its
     * own before then.
     */
    private ImageView hiddenCloseButton;
    private ImageView replayButton;
    /**
     * Only when this is true is the icon_data extra read and used as the ad.
     */
    private boolean iconShow;
    /**
     * Appended after the colon in every broadcast action this class sends.
     */
    private String uniqueId;

    public static final String ICON_DATA = "icon_data";
    public static final String SHOW_AD = "show_ad";
    /**
     * Template list, close delay and close position for the current orientation; it stays null on
     * the home page, which then gets a right-side close button with no delay.
     */
    private ConditionStyle conditionStyle;

    /**
     * 1 puts the close button on the left and replay on the right, and 2 swaps them; a closepos
     * outside 0 to 2 keeps the previous value, which starts at 1.
     */
    private int closePosition = 1;

    //video
    private RelativeLayout videoLayout;
    private ImageView closeButton;
    private SelfVideoInfo videoInfo;
    private YoutubePlayerView youtubePlayer;
    /**
     * Created once in onResume; while it is non-null the debug tap target is not added again on
     * later resumes.
     */
    private FrameLayout debugOverlay;
    /**
     * Set by the player's ready callback; closeVideoTask closes the video only while this is still
     * false.
     */
    private boolean playerReady = false;
    /**
     * True from the end of showVideo until releaseVideo; it changes what back and resume do.
     */
    private boolean videoPlaying = false;
    @Override
    public String getPlacementId() {
        return placementType;
    }

    /**
     * On a non-exit page, back during a video only tears the video down and keeps the ad on
     * screen; any other back finishes the activity. The return value is always false.
     */
    @Override
    public boolean onBackPressed() {
        if("exit".equals(page)){
            finishActivity();
        }else{
            if(videoPlaying){
                videoPlaying = false;
                releaseVideo();
            }else{
                finishActivity();
            }
        }
        return false;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Kept for all later view lookups, timers and finishActivity.
        this.activity = activity;
        Point outPoint =new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outPoint);
        // Overwrites the shared display metrics with a density derived from screen width: a 1080
        // px wide screen gives 1080/360 = 3, times 72 = 216.
        activity.getResources().getDisplayMetrics().xdpi = outPoint.x/360f*72.0f;

        if(activity != null && activity.getIntent() != null){
            Intent data=activity.getIntent();
            uniqueId = data.getStringExtra("unique_id");
            page = data.getStringExtra("page");
            iconShow = data.getBooleanExtra("icon_show", false);
            // The icon ad is read only when icon_show is set; otherwise iconAdData stays null and
            // showAd looks up the next ad.
            if(iconShow){
                iconAdData = (SelfAdData)data.getSerializableExtra(ICON_DATA);
            }
        }

        // A saved ad wins over every other source because showAd and setupExitLayout fetch a new
        // ad only while adData is null, so a recreated activity shows the same ad again.
        if(savedInstanceState != null){
            SelfAdData savedData = (SelfAdData)savedInstanceState.getSerializable("save_data");
            if(savedData != null){
                this.adData = savedData;
            }
        }

        // The exit page sends its displayed broadcast here; the interstitial path sends it from
        // inside showAd.
        if("exit".equals(page)){
            setupExitLayout();
            if(AppStart.mApp != null){
                AppStart.mApp.sendBroadcast(new Intent(AppStart.mApp.getPackageName()+".interstitial.displayed:"+uniqueId));
            }
        }else{
            showAd();
        }
        // Runs after showAd, so for a video ad this show event already carries the
        // interstitial_video id.
        if(adData != null){
            DLog.d("adboost", getPlacementId(), page, "show==>"+this.adData.pkgname);
            if(SelfConstant.hasDataAgent){
                EventUtils.event(getPlacementId(), page, "show", adData);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The exit page clears the shared flag that setupExitLayout set and sends only the
        // dismissed broadcast.
        if("exit".equals(page)){
            ExitAd.getInstance().hasShowExit = false;
            if(AppStart.mApp != null){
                AppStart.mApp.sendBroadcast(new Intent(AppStart.mApp.getPackageName()+".interstitial.dismissed:"+uniqueId));
            }
        }else{
            // Interstitial close events are recorded only with an ad; without one only the plain
            // "close" log is written, but the dismissed broadcast is still sent.
            if(adData != null){
                DLog.d("adboost", getPlacementId(), page, "close==>"+this.adData.pkgname);
                if(SelfConstant.hasDataAgent){
                    EventUtils.event(getPlacementId(), page, "close", adData);
                }
            }else{
                DLog.d("adboost", getPlacementId(), page, "close");
            }
            if(AppStart.mApp != null){
                String packageName = AppStart.mApp.getPackageName();
                Intent dismissIntent = new Intent(packageName+".interstitial.dismissed:"+uniqueId);
                AppStart.mApp.sendBroadcast(dismissIntent);
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume on the home page posts another finish 8 s later; the isFinishing check skips
        // a task that fires after the activity is already finishing.
        if ("home".equals(page)) {
            BaseAgent.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null && !activity.isFinishing()) {
                            finishActivity();
                        }
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            }, 8000);
        }else if(videoPlaying){
            if(youtubePlayer != null){
                youtubePlayer.play();
            }
        }
        // The overlay covers the whole decor view, but only its 15 dp square at the bottom right
        // has a click listener.
        if(activity != null && debugOverlay == null){

            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int px = DeviceUtils.dip2px(activity, 15);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(px, px);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            // Hidden corner view: ten quick taps show a debug info dialog
            View view = new View(activity);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the count starting at 1, nine quick taps raise it to 10, so the tenth
                    // tap lands here and shows the dialog.
                    if (clickCount >= 10) {
                        String serial = Build.SERIAL;
                        // A name-based UUID of the serial gives the same id for a device on every
                        // run; a null serial falls back to a random UUID, so the id then changes
                        // each time.
                        String devid = UUID.nameUUIDFromBytes((serial == null ? UUID.randomUUID().toString() : serial).getBytes()).toString();

                        String build = AppUtils.getMetaDataInApp(activity, "ant_build");
                        String info = "appkey:" + Constant.appkey + "\n" +
                                "testid:" + devid + "\n" +
                                "vcode:" + AppUtils.getVersionCode(activity) + "\n" +
                                "scode:" + 3996 + "\n" +
                                "build:" + build + "\n" +
                                "debug:" + DLog.isDebug();

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        dialogBuilder.setMessage(info);
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.create().show();
                        // Back to the starting state, so ten more quick taps are needed to show
                        // the dialog again.
                        lastClickTime = 0;
                        clickCount = 1;
                        return;
                    }
                    long cur = System.currentTimeMillis();
                    // A tap 1 s or more after the previous one resets the count to 1 and clears
                    // the time, so that tap itself is not counted; for example, count 5 followed
                    // by a tap 1.2 s later gives count 1, and the next tap gives 2.
                    if (lastClickTime > 0 && cur - lastClickTime >= 1000) {
                        lastClickTime = 0;
                        clickCount = 1;
                    } else {
                        lastClickTime = cur;
                        clickCount++;
                    }
                }
            });

            debugOverlay = new FrameLayout(activity);
            debugOverlay.addView(view, layoutParams);

            decorView.addView(debugOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(adData != null){
            outState.putSerializable("save_data", adData);
        }
    }
    /**
     * Tap counter state for the debug target; it is read and written only on the click listener in
     * onResume.
     */
    private int clickCount = 1;
    private long lastClickTime = 0;

    /**
     * Picks the ad only when none was restored: icon data if icon_show came with it, otherwise the
     * next ad for this placement. On the home page a pending push ad replaces that choice once.
     * The push flag is cleared even when no push ad is returned.
     */
    private void showAd(){
        if(adData == null){
            if(iconShow && iconAdData != null){
                adData = iconAdData;
            }else{
                adData = DataAdapter.getNextSelfAdData(getPlacementId());
                if(SelfConstant.hasPushInterstitial && "home".equals(page)){
                    SelfConstant.hasPushInterstitial = false;
                    SelfAdData pushAdData = DataAdapter.getPushSelfAdData();
                    if(pushAdData != null){
                        adData = pushAdData;
                    }
                }
            }
        }
        lastShowTime = System.currentTimeMillis();
        // The image layout is built before the video, so the video is drawn over it, and the close
        // task posted there reads replayButton only when it runs, after showVideo has set it.
        setupAdLayout();

        // Video is never shown on the home page. A chosen video also appends its url to
        // adData.res, after setupAdLayout has already set res to an image url.
        if(!"home".equals(page)){
            if(adData != null && adData.hasVideo()){
                videoInfo = adData.getRandomVideo();
                if(videoInfo != null){
                    placementType = "interstitial_video";
                    adData.res += "," + videoInfo.videourl;
                    showVideo();
                }
            }
        }
        try{
            if(adData != null){
                DLog.d("adboost", getPlacementId(), page, "show==>"+this.adData.pkgname);
            }else{
                DLog.d("adboost", getPlacementId(), page, "show");
            }

            if(AppStart.mApp != null){
                String packageName = AppStart.mApp.getPackageName();
                Intent showIntent = new Intent(packageName+".interstitial.displayed:"+uniqueId);
                AppStart.mApp.sendBroadcast(showIntent);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * Lays a black video layout over the decor view and starts a YouTube player on the id parsed
     * from the chosen url. The close button appears after 5 s, and closeVideoTask ends the video
     * after 10 s if the player never reported ready; the ENDED state also ends it.
     */
    private void showVideo(){
        // This is the only place the replay button is created; tapping it rebuilds the whole video
        // layout and player by calling showVideo again and shows the new close button at once.
        replayButton = new ImageView(activity);
        replayButton.setImageResource(R.drawable.ew_button_replay);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        showVideo();
                        if(closeButton != null){
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // Without an inflater the method returns before any timer is posted and before
        // videoPlaying is set, so back and resume behave as if no video exists.
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }
        videoLayout = (RelativeLayout) inflater.inflate(R.layout.ew_video, null);
        videoLayout.setBackgroundColor(Color.BLACK);
        youtubePlayer = videoLayout.findViewById(R.id.ew_youtubePlayerView);
        youtubePlayer.setBackgroundColor(Color.BLACK);

        closeButton = videoLayout.findViewById(R.id.ew_closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseVideo();
            }
        });
        // The empty listener makes this view take taps on its area, so they don't reach the ad
        // layout underneath and count as an ad click.
        videoLayout.findViewById(R.id.ew_clickView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
        decorView.addView(videoLayout);

        WebSettings webSetting = youtubePlayer.getSettings();
        // Set before initialize so the page the player loads can run script and use DOM storage.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        String videoId = YoutubePlayerView.parseIDfromVideoUrl(videoInfo.videourl) ;

        youtubePlayer.initialize(videoId, new YoutubePlayerView.YouTubeListener() {
            @Override
            public void onReady() {
                // Set before play is posted so the 10 s timeout no longer closes a video whose
                // player has become ready.
                playerReady = true;
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if(youtubePlayer != null){
                            youtubePlayer.play();
                        }
                    }
                });
            }

            @Override
            public void onStateChange(YoutubePlayerView.STATE state) {
                if(YoutubePlayerView.STATE.ENDED == state){
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            releaseVideo();
                        }
                    });
                }
            }
        }, null);
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, 5000);

        // The same task instance is posted here and removed in releaseVideo, so a video closed
        // early does not run the timeout later.
        BaseAgent.HANDLER.postDelayed(closeVideoTask, 10000);
        videoPlaying = true;
    }

    /**
     * Kept as one final instance so removeCallbacks in releaseVideo can cancel exactly this
     * pending task.
     */
    private final Runnable closeVideoTask = new Runnable() {
        @Override
        public void run() {
            if(!playerReady){
                releaseVideo();
            }
        }
    };
    /**
     * Every step is null-checked and the fields are cleared, so a second call only removes the
     * callback again. The emptied video layout stays in the decor view, hidden with GONE.
     */
    private void releaseVideo(){
        videoPlaying = false;
        try{
            if(youtubePlayer != null){
                youtubePlayer.pause();
                youtubePlayer.stop();
                youtubePlayer = null;
            }

            BaseAgent.HANDLER.removeCallbacks(closeVideoTask);
            if(videoLayout != null){
                videoLayout.setVisibility(View.GONE);
                videoLayout.removeAllViews();
                videoLayout = null;
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * Picks a template for the page and orientation, falls back to the no-image layout when none
     * fits, then fills images and text, sizes some images, wires buttons and posts the delayed
     * close button.
     */
    private void setupAdLayout(){
        conditionStyle = null;
        if(adData != null){
            landscapeImage = adData.getRandomImageByType("l");
            portraitImage = adData.getRandomImageByType("p");
        }
        int layoutId = -1;
        Random ra = new Random();
        int orientation = DeviceUtils.getOrientation(activity);
        // The home page chooses by launcher_style; every other page uses the configured template
        // list for its orientation.
        if ("home".equals(page)) {
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                if(landscapeImage != null){

                    // launcher_style: 2 and 3 force a single template, while 1 and any other value
                    // pick one of two at random. The cross-orientation template l_i_3 is used
                    // only for style 0 when the matching-orientation image is missing.
                    switch (AdConfig.getInstance().launcher_style){
                        case 1:
                            if(ra.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_l_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_l_i_2;
                            }
                            break;

                        case 3:
                            layoutId = R.layout.ew_interstitial_l_i_1;
                            break;

                        case 2:
                            layoutId = R.layout.ew_interstitial_l_i_2;
                            break;

                        default:
                            if(ra.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_l_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_l_i_2;
                            }
                            break;
                    }                }else if(portraitImage != null && AdConfig.getInstance().launcher_style == 0){
                    layoutId = R.layout.ew_interstitial_l_i_3;
                }
            }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
                if(portraitImage != null){
                    switch (AdConfig.getInstance().launcher_style){
                        case 1:
                            if(ra.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_p_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_p_i_2;
                            }
                            break;

                        case 3:
                            layoutId = R.layout.ew_interstitial_p_i_1;
                            break;

                        case 2:
                            layoutId = R.layout.ew_interstitial_p_i_2;
                            break;

                        default:
                            if(ra.nextInt(2) == 0){
                                layoutId = R.layout.ew_interstitial_p_i_1;
                            }else{
                                layoutId = R.layout.ew_interstitial_p_i_2;
                            }
                            break;
                    }
                }else if(landscapeImage != null && AdConfig.getInstance().launcher_style == 0){
                    if(ra.nextInt(2) == 0){
                        layoutId = R.layout.ew_interstitial_p_i_3;
                    }else{
                        layoutId = R.layout.ew_interstitial_p_i_4;
                    }
                }
            }
        }else{
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                // The template list is walked in order and the first name whose image exists is
                // used; unknown names and templates missing their image are skipped. For example,
                // with [l_i_3, l_i_1] and no portrait image, l_i_1 is used.
                conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_l");
                if(conditionStyle != null) {
                    List<ConditionStyle.StyleWeight> list = conditionStyle.getTemplateList();
                    if (list != null) {
                        boolean found = false;
                        for (ConditionStyle.StyleWeight styleWeight : list) {
                            switch (styleWeight.name) {
                                case "l_i_1":
                                    if (landscapeImage != null) {
                                        layoutId = R.layout.ew_interstitial_l_i_1;
                                        found = true;
                                    }
                                    break;

                                case "l_i_2":
                                    if (landscapeImage != null) {
                                        layoutId = R.layout.ew_interstitial_l_i_2;
                                        found = true;
                                    }
                                    break;

                                case "l_i_3":
                                    if (portraitImage != null) {
                                        layoutId = R.layout.ew_interstitial_l_i_3;
                                        found = true;
                                    }
                                    break;
                            }

                            if (found) {
                                break;
                            }
                        }
                    }
                }
            }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
                conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_p");
                if(conditionStyle != null) {
                    List<ConditionStyle.StyleWeight> list = conditionStyle.getTemplateList();
                    if (list != null) {
                        boolean found = false;
                        for (ConditionStyle.StyleWeight styleWeight : list) {
                            switch (styleWeight.name) {
                                case "p_i_1":
                                    if (portraitImage != null) {
                                        layoutId = R.layout.ew_interstitial_p_i_1;
                                        found = true;
                                    }
                                    break;

                                case "p_i_2":
                                    if (portraitImage != null) {
                                        layoutId = R.layout.ew_interstitial_p_i_2;
                                        found = true;
                                    }
                                    break;

                                case "p_i_3":
                                    if (landscapeImage != null) {
                                        layoutId = R.layout.ew_interstitial_p_i_3;
                                        found = true;
                                    }
                                    break;

                                case "p_i_4":
                                    if (landscapeImage != null) {
                                        layoutId = R.layout.ew_interstitial_p_i_4;
                                        found = true;
                                    }
                                    break;
                            }

                            if (found) {
                                break;
                            }
                        }
                    }
                }
            }
        }


        // layoutId is still -1 when nothing matched, for example a home page with launcher_style 2
        // in portrait orientation and only a landscape image.
        if(layoutId != -1){
            activity.setContentView(layoutId);
        }else{
            activity.setContentView(R.layout.ew_interstitial_no_image);
        }

        // Created hidden and given no parent here; the delayed task below adds it to adLayout.
        hiddenCloseButton = new ImageView(activity);
        hiddenCloseButton.setVisibility(View.GONE);
        hiddenCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        adLayout = activity.findViewById(R.id.ew_adLayout);
        ImageView adImageViewP = activity.findViewById(R.id.ew_adImageViewP);
        ImageView adImageViewL = activity.findViewById(R.id.ew_adImageViewL);
        ImageView adIconImageView = activity.findViewById(R.id.ew_adIconImageView);
        TextView adTitleTextView = activity.findViewById(R.id.ew_adTitleTextView);
        TextView adDescTextView = activity.findViewById(R.id.ew_adDescTextView);

        moreButton = activity.findViewById(R.id.ew_moreBtn);
        yesButton = activity.findViewById(R.id.ew_yesBtn);
        noButton = activity.findViewById(R.id.ew_noBtn);
        // The yes button text is picked at random from two strings each time the layout is built.
        if(yesButton != null){
            Random r = new Random();
            if (r.nextInt(2) == 0) {
                yesButton.setText(R.string.ew_play_now);
            }else{
                yesButton.setText(R.string.ew_start_now);
            }
        }
        // nextInt(3) gives 0, 1 or 2, so each of the three close images is equally likely.
        int closeType = new Random().nextInt(3);
        switch (closeType){
            case 0:
                hiddenCloseButton.setImageResource(R.drawable.ew_button_close_1);
                break;
            case 1:
                hiddenCloseButton.setImageResource(R.drawable.ew_button_close_2);
                break;
            default:
                hiddenCloseButton.setImageResource(R.drawable.ew_button_close_3);
                break;
        }
        // Half the configured delay plus a random part below half: closedelay 4000 gives 2000 to
        // 3999 ms. Without a condition style, or with a delay of 0, the task is posted with delay
        // 0.
        int delay = 0;
        if(conditionStyle != null && conditionStyle.closedelay > 0){
            delay = conditionStyle.closedelay/2 + new Random().nextInt(conditionStyle.closedelay/2);
        }

        // closepos 0 picks a side at random for each layout; 1 and 2 fix the close button to the
        // left or right.
        if(conditionStyle != null){
            switch (conditionStyle.closepos){
                case 0:
                    if(ra.nextInt(2) == 0){
                        closePosition = 1;
                    }else{
                        closePosition = 2;
                    }
                    break;
                case 1:
                    closePosition = 1;
                    break;
                case 2:
                    closePosition = 2;
                    break;
            }
        }
        // The close button and the replay button are always placed on opposite sides of adLayout.
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(conditionStyle != null){
                    if(closePosition == 1){
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity=Gravity.LEFT;
                        adLayout.addView(hiddenCloseButton, params);
                        hiddenCloseButton.setVisibility(View.VISIBLE);
                        if(replayButton != null){
                            FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            replayParams.gravity=Gravity.RIGHT;
                            adLayout.addView(replayButton, replayParams);
                            replayButton.setVisibility(View.VISIBLE);
                        }
                    }else{
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity=Gravity.RIGHT;
                        adLayout.addView(hiddenCloseButton, params);
                        hiddenCloseButton.setVisibility(View.VISIBLE);
                        if(replayButton != null){
                            FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            replayParams.gravity=Gravity.LEFT;
                            adLayout.addView(replayButton, replayParams);
                            replayButton.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    adLayout.addView(hiddenCloseButton, params);
                    hiddenCloseButton.setVisibility(View.VISIBLE);
                    if(replayButton != null){
                        FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        replayParams.gravity=Gravity.LEFT;
                        adLayout.addView(replayButton, replayParams);
                        replayButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, delay);

        // adData.res is overwritten in the order icon, landscape, portrait, so the last of these
        // views that exists and has its image decides res.
        if(adIconImageView != null && adData != null){
            adData.res = adData.icon;
            ImgLoader.getInstance().loadImg(adData.iconurl, adIconImageView);
        }
        // landscapeImage and portraitImage are only set from adData, so adData is non-null inside
        // these blocks.
        if(adImageViewL != null && landscapeImage != null){
            adData.res = landscapeImage.imgurl;
            String imgUrl = Constant.getUrlResource(Constant.currentDomain, adData.res);
            ImgLoader.getInstance().loadImg(imgUrl, adImageViewL);
            adImageViewL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }
        if(adImageViewP != null && portraitImage != null){
            adData.res = portraitImage.imgurl;
            String imgUrl = Constant.getUrlResource(Constant.currentDomain, adData.res);
            ImgLoader.getInstance().loadImg(imgUrl, adImageViewP);
            adImageViewP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }

        // Fits a 480 x 854 image into 80% of the width and 90% of the height: on a 1080 x 1920
        // portrait screen the box is 864 x 1728, the image ratio 0.562 is above the box ratio 0.5,
        // so zoom is 864/480 = 1.8, giving 864 x 1537.
        if(adImageViewP != null && R.layout.ew_interstitial_p_i_1 == layoutId){
            ViewGroup.LayoutParams lp = adImageViewP.getLayoutParams();
            int width = (int) (DeviceUtils.getWidthPixels(activity)*0.8f);
            int height = (int) (DeviceUtils.getHeightPixels(activity)*0.9f);
            float widthP = 480;
            float heightP = 854;
            float ratio1 = 1.0f * widthP / heightP;
            float ratio2 = 1.0f * width / height;
            float zoomValue;
            if (ratio1 < ratio2) {
                zoomValue = (1.0f * height) / heightP;
            } else {
                zoomValue = (1.0f * width) / widthP;
            }
            lp.width = (int) (widthP * zoomValue);
            lp.height = (int) (heightP * zoomValue);
        }else if(adImageViewL != null && R.layout.ew_interstitial_l_i_1 == layoutId){
            ViewGroup.LayoutParams lp = adImageViewL.getLayoutParams();
            int width = (int) (DeviceUtils.getWidthPixels(activity)*0.9f);
            int height = (int) (DeviceUtils.getHeightPixels(activity)*0.9f);
            float widthP = 1024;
            float heightP = 500;
            float ratio1 = 1.0f * widthP / heightP;
            float ratio2 = 1.0f * width / height;
            float zoomValue;
            if (ratio1 < ratio2) {
                zoomValue = (1.0f * height) / heightP;
            } else {
                zoomValue = (1.0f * width) / widthP;
            }
            lp.width = (int) (widthP * zoomValue);
            lp.height = (int) (heightP * zoomValue);
        }else if(adImageViewP != null && R.layout.ew_interstitial_l_i_3 == layoutId){
            ViewGroup.LayoutParams lp = adImageViewP.getLayoutParams();
            int width = (int) (DeviceUtils.getWidthPixels(activity)*0.4f);
            int height = (int) (DeviceUtils.getHeightPixels(activity)*0.9f);
            float widthP = 480;
            float heightP = 854;
            float ratio1 = 1.0f * widthP / heightP;
            float ratio2 = 1.0f * width / height;
            float zoomValue;
            if (ratio1 < ratio2) {
                zoomValue = (1.0f * height) / heightP;
            } else {
                zoomValue = (1.0f * width) / widthP;
            }
            lp.width = (int) (widthP * zoomValue);
            lp.height = (int) (heightP * zoomValue);
        }

        if(adData != null){
            if(adTitleTextView != null){
                adTitleTextView.setText(adData.title);
            }
            if(adDescTextView != null){
                adDescTextView.setText(adData.ldesc);
            }
        }
        // The more button is shown only when MoreAd reports more ads; otherwise it is hidden and
        // gets no listener.
        if(moreButton != null){
            moreButton.setVisibility(View.VISIBLE);
            if(MoreAd.getInstance().hasMore()){
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreAd();
                    }
                });
            }else{
                moreButton.setVisibility(View.GONE);
            }
        }
        if(yesButton != null){
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }
        if(noButton != null){
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
        // The whole ad area acts as a click on the ad, as do the image views and the yes button.
        if(adLayout != null){
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }
    }

    /**
     * Releases the video before finishing; the isFinishing check makes later calls from buttons,
     * back and the home timer do nothing.
     */
    private void finishActivity(){
        if(activity != null && !activity.isFinishing()){
            releaseVideo();
            activity.finish();
        }
    }

    /**
     * Does nothing without an ad. The ad is tagged with the current page before it is passed to
     * the action, then the click is logged, recorded and broadcast.
     */
    private void onAdClick(){
        if(adData != null){
            adData.page = page;
            ActionUtils.gotoAction(activity, adData, getPlacementId());
            DLog.d("adboost", getPlacementId(), page, "click==>"+this.adData.pkgname);
            if(SelfConstant.hasDataAgent){
                EventUtils.event(getPlacementId(), page, "click", adData);
            }
            try{
                if(AppStart.mApp != null){
                    String packageName = AppStart.mApp.getPackageName();
                    Intent clickIntent = new Intent(packageName+".interstitial.clicked:"+uniqueId);
                    AppStart.mApp.sendBroadcast(clickIntent);
                }
            }catch (Exception e){
                DLog.e(e);
            }
        }
    }

    private void showMoreAd(){
        MoreAd.getInstance().show();
    }

    /**
     * Builds the exit prompt: with the show_ad extra and an ad that has an image it shows that
     * image, using a separate layout when a portrait image meets a landscape screen; otherwise it
     * shows the no-ad layout. It ends by setting the shared hasShowExit flag that onDestroy
     * clears.
     */
    private void setupExitLayout(){
        if(activity == null){
            return;
        }

        boolean showAd = false;
        if(activity.getIntent() != null){
            showAd = activity.getIntent().getBooleanExtra(SHOW_AD, false);
        }
        if(showAd){
            // A restored ad is kept; only when there is none is the next ad for the placement
            // fetched.
            if(adData == null){
                adData = DataAdapter.getNextSelfAdData(getPlacementId());
            }
        }
        boolean useDefault = true;
        if(showAd && adData != null){
            exitImage = adData.getRandomImage();
            if(exitImage != null){
                useDefault = false;
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(exitImage.imgtype)){
                    activity.setContentView(R.layout.ew_exit_l_p_1);
                }else{
                    activity.setContentView(R.layout.ew_exit_1);
                }

            }
        }

        if(useDefault){
            activity.setContentView(R.layout.ew_exit_noad_1);
        }

        ImageView adImageView = activity.findViewById(R.id.ew_adImageView);
        TextView exitContentTextView = activity.findViewById(R.id.ew_exitContentTextView);
        // These fields are shared with setupAdLayout; only one of the two methods runs for a given
        // page.
        noButton = activity.findViewById(R.id.ew_noBtn);
        moreButton = activity.findViewById(R.id.ew_moreBtn);
        yesButton = activity.findViewById(R.id.ew_yesBtn);

        if(noButton != null){
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("exit".equals(page)){
                        if(AppStart.mApp != null){
                            if(adData != null){
                                DLog.d("adboost", getPlacementId(), page, "click no==>"+adData.pkgname);
                            }else{
                                DLog.d("adboost", getPlacementId(), page, "click no");
                            }
                            String packageName = AppStart.mApp.getPackageName();
                            Intent dismissIntent = new Intent(packageName+".interstitial.no.clicked:"+uniqueId);
                            AppStart.mApp.sendBroadcast(dismissIntent);
                        }
                    }
                    finishActivity();
                }
            });
        }
        if(moreButton != null){
            moreButton.setVisibility(View.VISIBLE);
            if(MoreAd.getInstance().hasMore()){
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreAd();
                    }
                });
            }else{
                moreButton.setVisibility(View.GONE);
            }
        }

        if(yesButton != null){
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if("exit".equals(page)){
                            if(null != adData){
                                DLog.d("adboost", getPlacementId(), page, "click exit==>"+adData.pkgname);
                            }else{
                                DLog.d("adboost", getPlacementId(), page, "click exit");
                            }
                            if(AppStart.mApp != null){
                                String packageName = AppStart.mApp.getPackageName();
                                Intent dismissIntent = new Intent(packageName+".interstitial.exit.clicked:"+uniqueId);
                                AppStart.mApp.sendBroadcast(dismissIntent);
                            }
                        }
                        finishActivity();
                    }catch (Exception e){
                        DLog.e(e);
                    }
                }
            });
        }

        // Base image sizes by type: l is 1024 x 500, p is 480 x 854 and s is 500 x 500.
        float width = 0;
        float height = 0;
        if(exitImage != null && adImageView != null){
            switch (exitImage.imgtype){
                case "l":
                    width = 1024;
                    height = 500;
                    break;

                case "p":
                    width = 480;
                    height = 854;
                    break;

                case "s":
                    width = 500;
                    height = 500;
                    break;
            }
            if(adData != null){
                adData.res = exitImage.imgurl;
                String imgUrl = Constant.getUrlResource(Constant.currentDomain, adData.res);
                ImgLoader.getInstance().loadImg(imgUrl, adImageView);
            }
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });

            // Measured with UNSPECIFIED specs to get the natural height of the layout and the tip
            // text before the image is sized to fill what is left.
            ViewGroup layout = activity.findViewById(R.id.ew_exitLayout);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            layout.measure(widthSpec, heightSpec);

            exitContentTextView.setText(R.string.ew_exit_tip_text);
            exitContentTextView.measure(widthSpec, heightSpec);

            int maxHeight = exitContentTextView.getMeasuredHeight();

            // Height left for the image is 90% of the screen minus the layout and text: a 1920 px
            // screen with a 400 px layout and 100 px text gives (1920 - 500) * 0.9 = 1278.
            maxHeight = layout.getMeasuredHeight() + maxHeight;
            maxHeight = DeviceUtils.getHeightPixels(activity) - maxHeight;
            maxHeight = (int)(0.9*maxHeight);

            int maxWidth = (int)(DeviceUtils.getWidthPixels(activity) * 0.9f);
            // A portrait image on a landscape screen uses its own layout, so it gets 90% of the
            // screen height without subtracting the measured views.
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(exitImage.imgtype)){
                maxHeight = (int)(DeviceUtils.getHeightPixels(activity) * 0.9f);
            }

            // Same fit rule as the interstitial: a 500 x 500 image in a 972 x 1278 box has ratio 1
            // above 0.76, so zoom is 972/500 = 1.944, giving 972 x 972.
            float widthP = width;
            float heightP = height;
            float ratio1 = 1.0f * widthP / heightP;
            float ratio2 = 1.0f * maxWidth / maxHeight;
            float zoomValue;
            if (ratio1 < ratio2) {
                zoomValue = (1.0f * maxHeight) / heightP;
            } else {
                zoomValue = (1.0f * maxWidth) / widthP;
            }

            ViewGroup.LayoutParams lp = adImageView.getLayoutParams();
            lp.width = (int) (widthP * zoomValue);
            lp.height = (int) (heightP * zoomValue);
        }

        ExitAd.getInstance().hasShowExit = true;
    }
}
