package com.ixtafen.tj.brain;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The messages the app sends to the game, as the game's scripts receive them from the engine stand-in. */
final class GameMessages {
    private final List<JSONObject> messages = new ArrayList<>();

    GameMessages() {
        // The listener is static, so the most recently built GameMessages receives every message
        // the app sends.
        UnityPlayer.messageListener = (gameObject, method, message) -> {
            try {
                messages.add(new JSONObject(message));
            } catch (JSONException e) {
                // A message that is not JSON fails the test instead of being dropped.
                throw new AssertionError(e);
            }
        };
    }

    void clear() {
        messages.clear();
    }

    /** The first message of that kind, null when none was sent. */
    JSONObject first(int what) {
        // Messages without a "what" read as -1 and never match a non-negative kind.
        for (JSONObject message : messages) if (message.optInt("what", -1) == what) return message;
        return null;
    }

    /** The content of the first message of that kind, null when none was sent. */
    String content(int what) {
        JSONObject message = first(what);
        // A message without content gives an empty string here, not null.
        return message == null ? null : message.optString("content");
    }
}
