// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): the engine can't be had here.
// A plain view with the members the app calls; it receives the app's messages (UnitySendMessage, handed to
// messageListener, which stands for the game's scripts) and delivers the game's messages to the app the way
// the game's native plug-in does (GameUtils.msgCallback). Once running, the "game" announces its start (nAb).
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ew.unity.android.GameUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** The Activity hosting the player, set by the host. */
    public static Activity currentActivity;

    /** The game's side of UnitySendMessage. */
    public interface MessageListener {
        void onMessage(String gameObject, String methodName, String message);
    }

    public static MessageListener messageListener;

    private boolean running;
    private boolean gameStarted;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setFocusable(true);
    }

    /** A message from the app to a game object's method. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "to game: " + gameObject + "." + methodName + "(" + message + ")");
        MessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessage(gameObject, methodName, message);
        }
    }

    /** A message from the game to the app: what, arg and its text as UTF-8 content. */
    public static void sendMessageToApp(int what, int arg, String content) {
        ByteBuffer data = content == null ? null : ByteBuffer.wrap(content.getBytes(StandardCharsets.UTF_8));
        GameUtils.msgCallback(what, arg, data, (byte) 1);
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void resume() {
        running = true;
        if (!gameStarted) {
            // The game loads once the player first runs, then tells the app it has started.
            gameStarted = true;
            new Handler(Looper.getMainLooper()).post(GameUtils::nAb);
        }
    }

    public void pause() {
        running = false;
    }

    public void stop() {
        running = false;
    }

    public void quit() {
        running = false;
        Log.i(TAG, "quit");
    }

    /**
     * Focus changes, configuration changes and low memory are dropped here; Unity's player passes
     * them on to the engine.
     */
    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void lowMemory() {
    }

    /** Input reaches the engine while it runs. */
    public boolean injectEvent(KeyEvent event) {
        return running;
    }

    public boolean injectEvent(MotionEvent event) {
        return running;
    }
}
