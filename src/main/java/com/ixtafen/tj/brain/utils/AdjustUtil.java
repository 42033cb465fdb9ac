package com.ixtafen.tj.brain.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Adjust calls of the app: events by token, and the activity pause/resume hooks as {@code a}.
 */
public final class AdjustUtil {

    /** Activity hooks: a() on pause, b() on resume. */
    public static final Lifecycle a = new Lifecycle();

    private AdjustUtil() {}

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
        public void a() {
            Adjust.onPause();
        }

        public void b() {
            Adjust.onResume();
        }
    }
}
