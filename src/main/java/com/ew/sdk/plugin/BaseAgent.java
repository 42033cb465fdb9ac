/*
 * Static entry points that host activities call for consent handling and data refresh. The first
 * onCreate records startTime and runs init. init loads local app data and either reports a stored
 * consent decision to the listeners or schedules a 2.5 s fallback, then starts a geo update. When
 * the geo update answers, the consent dialog may be shown, iseu is reported, and a data update
 * runs if one is due. onResume tracks the current activity and refreshes data after
 * onresumeUpdateTime seconds. setPolicyResult stores the user's choice and notifies the listeners.
 * All state is static and shared across activities.
 */
package com.ew.sdk.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.common.utils.DLog;
import com.ew.sdk.utils.CommonUtils;
import com.ew.sdk.utils.GeoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * gdpr api
 */
public class BaseAgent {

    public static Activity currentActivity;
    /**
     * Bound to the main looper, so the dialog and the delayed fallback run on the UI thread.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    public static InfoUpdateCallback updateCallback;
    public static List<GDPRListener> gdprListener = new ArrayList<>();
    public static ISEUListener iseuListener;
    public static boolean initialized;
    /**
     * Read by the delayed fallback in init, which notifies the listeners only while this is false.
     */
    public static boolean gdprDialogShow = false;
    public static boolean isChildFacebook = false;
    /**
     * Set once, on the first onCreate; showGdprDialog measures its 2000 ms window from this.
     */
    public static long startTime;

    public static void initGdpr() {
        showGdprDialog();
    }

    public static  void autoShowPolicy(boolean isShow){
        Constant.showPolicy = isShow;
    }

    public static void showGdprDialog(){

        if (DLog.isDebug()) {
            DLog.d("gdpr init confirm_gdpr="+Constant.confirm_gdpr+",iseu="+Constant.iseu+",agree="+Constant.agreePolicy);
        }

        // The dialog is only considered when the user is flagged as EU (1) and no decision has
        // been recorded yet.
        if (Constant.iseu != 1 || Constant.confirm_gdpr) {
            return;
        }

        long time = System.currentTimeMillis()-startTime;
        if (DLog.isDebug()) {
            DLog.d("gdpr timeout time="+time);
        }

        // Example: a geo answer arriving 2500 ms after the first onCreate skips the dialog. The
        // init fallback then reports the stored decision, or disagree if none exists.
        if (time > 2000) {
            return;
        }

        if (DLog.isDebug()) {
            DLog.d("gdpr show confirm_gdpr="+Constant.confirm_gdpr+",iseu="+Constant.iseu+",agree="+Constant.agreePolicy);
        }

        HANDLER.post(new Runnable() {
            @Override
            public void run() {

                // Uses whichever activity is current when the runnable executes, not when it was
                // posted.
                new WebDialog(currentActivity).show();
            }
        });

    }

    public static void gdprAgree() {

        // Listeners are called in the order they were added; one added twice is called twice.
        for(GDPRListener listener:gdprListener){
            listener.agree();
        }
    }

    public static void gdprDisagree() {
        for(GDPRListener listener:gdprListener){
            listener.disagree();
        }
    }

    public static String getAreaCode() {

        return CommonUtils.getAreaCode();
    }

    public static String getGeo() {
        return Constant.cty;
    }

    /**
     * @see InfoUpdateCallback
     */
    public static void init(InfoUpdateCallback callback) {
        try{
            updateCallback = callback;
            AppManager.getInstance().initLocalAppData();
            // A stored decision is reported at once, without any dialog.
            if(Constant.confirm_gdpr){
                if(Constant.agreePolicy){
                    gdprAgree();
                } else {
                    gdprDisagree();
                }
            } else if(Constant.showPolicy){
                // If no decision exists and the policy may be shown, this waits 2500 ms. If the
                // dialog flag is still false by then, it reports the stored decision, or disagree
                // when the user has not decided.
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!gdprDialogShow){
                            if(Constant.confirm_gdpr){
                                if(Constant.agreePolicy){
                                    gdprAgree();
                                } else {
                                    gdprDisagree();
                                }
                            } else {
                                gdprDisagree();
                            }
                        }
                    }
                },2500);
            }
            // Runs in every branch; any exception in init is logged and not rethrown.
            updateInfo();
        } catch(Exception e){
            DLog.e("init error!",e);
        }

    }

    public static int isEu() {
        return AppStart.cache.getInt(Constant.APP_IS_EU);
    }


    public static void onCreate(Activity activity, InfoUpdateCallback callback) {

        currentActivity = activity;
        try{
            if(!initialized){
                startTime = System.currentTimeMillis();
                init(callback);
                // init catches its own exceptions, so the flag is set even after a failed init,
                // and init is not retried.
                initialized = true;
            }
        } catch (Exception e){
            DLog.e("onCreate error!",e);
        }

    }

    public static void onDestroy(Activity activity) {

        if(gdprListener.size() > 0){
            // Clears all listeners, including those added by other activities, so they must
            // register again.
            gdprListener.clear();
        }
    }

    public static void onPause(Activity activity) {

    }

    public static void onResume(Activity activity) {
        currentActivity = activity;

        // Times are compared in seconds. With onresumeUpdateTime 21600, an update runs once at
        // least six hours have passed since the cached update time.
        long currentTime = System.currentTimeMillis()/1000;

        try{
            long updateTime = AppStart.cache.getLong(Constant.APP_UPDATE_DATA_TIME);
            long difference = currentTime - updateTime;
            if (DLog.isDebug()) {
                DLog.d("update data time==>" + Constant.onresumeUpdateTime+",diff==>"+difference);
            }

            if (difference >= Constant.onresumeUpdateTime) {
                AppManager.getInstance().updateData();
            }
        }catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void setAge(int legalAge) {
        Constant.agreeChildren = legalAge;
        // Persisted under AGREE_CHILDREN so the value survives restarts.
        AppStart.cache.putInt(Constant.AGREE_CHILDREN, Constant.agreeChildren);
    }

    public static void setDebug(boolean isDebug) {
        DLog.setDebug(isDebug);
    }

    /**
     * Gdpr state monitoring
     *
     * @param listener
     */
    public static void setGDPRListener(GDPRListener listener) {
        if(listener != null){
            // null is ignored, and there is no duplicate check.
            gdprListener.add(listener);
        }
    }

    public static void setIseuListener(ISEUListener listener){
        if(listener != null){
            // null is ignored, so a listener once set cannot be cleared through this method.
            iseuListener = listener;
        }
    }

    /**
     * 1、true ：同意GDPR
     * 2、false：不同意GDPR
     *
     * @param agree
     */
    public static void setPolicyResult(boolean agree) {

        Constant.agreePolicy = agree;
        AppStart.cache.putBoolean(Constant.AGREE_POLICY, Constant.agreePolicy);
        // Marking the decision as confirmed makes later init calls report it directly and keeps
        // showGdprDialog from showing the dialog.
        Constant.confirm_gdpr = true;
        AppStart.cache.putBoolean(Constant.CONFIRM_GDPR, Constant.confirm_gdpr);

        if(agree){
            gdprAgree();
        } else {
            gdprDisagree();
        }

        // The update callback fires only once loading has completed.
        if(Constant.isLoadComplete && updateCallback != null){
            updateCallback.onCall();
        }
    }

    public static void showPolicy() {

        new WebDialog(currentActivity).show();
    }

    /**
     * 初始化geo信息
     */
    public static void updateGeo() {
        try{
            GeoUtils.updateGeo(null);
        } catch (Exception e){
            DLog.e("updateGeo error",e);
        }

    }

    public static void updateInfo(){
        updateInfo(null);
    }

    public static void updateInfo(InfoUpdateCallback callback) {

        // A null argument keeps the previously stored callback.
        if(callback != null){
            updateCallback = callback;
        }
        GeoUtils.updateGeo(new InfoUpdateCallback() {

            @Override
            public void onCall() {
                if (Constant.showPolicy){
                    initGdpr();
                }
                if(iseuListener != null){
                    iseuListener.iseu(Constant.iseu);
                }
                long currentTime = System.currentTimeMillis()/1000;
                long updateTime = AppStart.cache.getLong(Constant.APP_UPDATE_DATA_TIME);
                long difference = currentTime - updateTime;

                // With startUpdateTime at its default 0, every geo answer triggers an update
                // whenever the elapsed time is not negative.
                if (difference >= Constant.startUpdateTime) {
                    AppManager.getInstance().updateData();
                }
            }
        });
    }
}
