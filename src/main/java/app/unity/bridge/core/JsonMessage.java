package app.unity.bridge.core;

import com.ew.unity.android.UnityMessageCenter;

/**
 * Hands a JSON message to the app's own Unity message handlers, as if the game had sent it.
 */
public final class JsonMessage {

    public static void send(int what, int arg, String json) {
        UnityMessageCenter.dispatchString(what, arg, json);
    }
}
