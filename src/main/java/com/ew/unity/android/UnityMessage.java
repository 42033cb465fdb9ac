package com.ew.unity.android;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages from the app to the game: the game object "UnityMessage" receives each one in its
 * OnMessage method as JSON {what, arg, content}, the counterpart of UnityMessageCenter.Message.
 */
public final class UnityMessage {

    public static void sendMessage(int what, int arg) {
        sendMessage(what, arg, null);
    }

    public static void sendMessage(int what, int arg, @Nullable String text) {
        JSONObject message = new JSONObject();
        try {
            // A null text leaves no "content" key, since JSONObject.put removes the key for a null
            // value.
            message.put("what", what).put("arg", arg).put("content", text);
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked one, so callers need no try.
            throw new IllegalArgumentException(e);
        }
        // "UnityMessage" and "OnMessage" must match the game object and method names on the game
        // side.
        UnityPlayer.UnitySendMessage("UnityMessage", "OnMessage", message.toString());
    }
}
