package com.ixtafen.tj.brain.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Adjust calls of the app: events by token, and the activity pause/resume hooks as {@code lifecycle}.
 */
public final class AdjustUtil {

    /** Activity hooks, called from the activity's onPause and onResume. */
    public static final Lifecycle lifecycle = new Lifecycle();

    private AdjustUtil() {}

    /**
     * A new event is built on each call, so the same token can be tracked again.
     */
    public static void trackEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public static void track(Token token) {
        trackEvent(token.token);
    }

    public enum Token {
        AD_CLICK("YOUR_AD_CLICK_TOKEN");

        public final String token;

        Token(String token) {
            this.token = token;
        }
    }

    public static final class Lifecycle {
        /**
         * Forwards to Adjust's session pause. onResume needs calling when the activity comes back.
         */
        public void onPause() {
            Adjust.onPause();
        }

        public void onResume() {
            Adjust.onResume();
        }
    }
}
