/*
 * Replaces the shared GameUtils.gameProxy with a TextViewUnityAgent bound to a new TextView, which
 * is added to the decor view of the activity stored in UnityPlayer.currentActivity.
 */
package com.ew.unity.android;

import app.unity.view.TextViewUnityAgent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.unity3d.player.UnityPlayer;

/**
 * Adds a bare TextView to the Activity's decor view and makes a TextViewUnityAgent on it the
 * active GameUtils.gameProxy.
 */
public final class GameLoader {

    @Keep
    public static void debugInject() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            // With no current activity, or a decor view that is not a ViewGroup, gameProxy stays
            // unchanged.
            if (activity == null) {
                return;
            }
            View view = activity.getWindow().getDecorView();
            if (!(view instanceof ViewGroup)) {
                return;
            }
            final ViewGroup container = ((ViewGroup) view);

            // On the main thread this runs inline. Otherwise it is posted, so gameProxy changes
            // only later and exceptions thrown inside it are not caught below.
            GameUtils.runOnMainThread(() -> {
                TextView textView = new TextView(activity);
                container.addView(textView);
                GameUtils.gameProxy = new TextViewUnityAgent(textView);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
