/*
 * Passes the single string given to the overridden callback on to the held AdStateListener as a
 * video error, and does nothing while the listener field is null.
 */
package app.ads.video.callback;

import com.mintegral.msdk.video.js.activity.AbstractActivity;

import app.ads.sdk.video.listener.AdStateListener;

public final class ActivityCallbackAdapter extends AbstractActivity.a_2.a_3 {
    public AdStateListener listener;

    public ActivityCallbackAdapter(AdStateListener adStateListener) {
        this.listener = adStateListener;
    }

    @Override
    final public void a(String str) {
        if (this.listener != null) {
            this.listener.onVideoError(str);
        }
    }
}
