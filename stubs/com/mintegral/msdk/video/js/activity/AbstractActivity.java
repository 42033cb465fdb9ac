// Stand-in for the campaign ad SDK's video activity base (com.mintegral.msdk.video.js.activity.AbstractActivity):
// only its nested callback type a_2.a_3, whose a(String) reports a playback error.
package com.mintegral.msdk.video.js.activity;

import android.app.Activity;

public abstract class AbstractActivity extends Activity {

    public static final class a_2 {
        public abstract static class a_3 {
            public void a(String error) {
            }
        }
    }
}
