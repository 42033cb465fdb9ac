/*
 * Tests the message paths between the game engine and the Android app. Codes sent with
 * UnityPlayer.sendMessageToApp or JsonMessage.send reach the UnityMessageCenter listeners
 * registered for that code. UnityMessage.sendMessage reaches the engine as a JSON object addressed
 * to UnityMessage.OnMessage. GameUtils.nAj and nAk pass structured data through buffers written by
 * NativeDataWriter and read by NativeDataReader. tearDown restores the static listener and
 * gameProxy that the tests replace.
 */
package com.ew.unity.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import app.unity.bridge.core.JsonMessage;
import app.unity.view.TextViewUnityAgent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unity.bridge.core.UnityInit;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private final List<String> received = new ArrayList<>();
    /**
     * Records each message as what/arg/content, with content decoded as UTF-8, so one string
     * comparison checks all three fields.
     */
    private final UnityMessageCenter.Listener listener =
            msg -> received.add(msg.what + "/" + msg.arg + "/" + new String(msg.content, StandardCharsets.UTF_8));

    @After
    public void tearDown() {
        UnityMessageCenter.unregister(listener);
        UnityPlayer.messageListener = null;
        GameUtils.gameProxy = GameUtils.defaultBridge;
    }

    @Test
    public void gameMessageReachesTheHandlersOfItsCode() {
        UnityMessageCenter.register(12, listener);

        UnityPlayer.sendMessageToApp(12, 3, "level_5");
        // No listener is registered for code 13, so this message must not show up in the list.
        UnityPlayer.sendMessageToApp(13, 0, "other");
        JsonMessage.send(12, 0, "{\"listType\":1}");

        assertEquals(List.of("12/3/level_5", "12/0/{\"listType\":1}"), received);
    }

    @Test
    public void appMessageReachesTheEngine() throws Exception {
        UnityPlayer.messageListener = (object, method, message) -> received.add(object + "." + method + " " + message);

        UnityMessage.sendMessage(7, 0, "inapp_1:$0.99");

        assertEquals(1, received.size());
        // The engine receives object and method as separate arguments; removing that prefix leaves
        // the JSON payload.
        JSONObject message = new JSONObject(received.get(0).substring("UnityMessage.OnMessage ".length()));
        assertEquals(7, message.getInt("what"));
        assertEquals(0, message.getInt("arg"));
        assertEquals("inapp_1:$0.99", message.getString("content"));
    }

    @Test
    public void serializedCallsTravelThroughTheNativeBuffer() {
        // debugInject replaces gameProxy with a TextViewUnityAgent, which the cast below relies
        // on, and idling the looper lets its setup on the main thread finish first.
        UnityInit.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GameLoader.debugInject();
        shadowOf(getMainLooper()).idle();
        TextView screen = ((TextViewUnityAgent) GameUtils.gameProxy).textView;

        // nAj: the game's arguments are read from the buffer it wrote
        TextViewUnityAgent.SampleData sent = new TextViewUnityAgent.SampleData();
        sent.i = 42;
        sent.t.s = "item";
        // The agent shows the data it decoded, so a matching toString shows that every field
        // written survived the buffer.
        GameUtils.nAj(0, bufferOf(sent));
        shadowOf(getMainLooper()).idle();
        assertEquals(sent.toString(), screen.getText().toString());

        // nAk: the answer comes back as a buffer the game reads
        long answer = GameUtils.nAk(0, bufferOf(new TextViewUnityAgent.SampleData()));
        TextViewUnityAgent.SampleData read = new TextViewUnityAgent.SampleData();
        // Changing the fields first ensures that equality with a fresh SampleData comes from what
        // readFrom filled in.
        read.i = 0;
        read.s = null;
        NativeDataReader reader = new NativeDataReader(answer);
        read.readFrom(reader);
        reader.release();
        assertEquals(new TextViewUnityAgent.SampleData().toString(), read.toString());
        shadowOf(getMainLooper()).idle();
        assertEquals("unityCallReturn-> key: 0", screen.getText().toString());
    }

    /**
     * Serialises data into a native buffer and returns its handle; the handle is used after
     * writer.release, so it is taken out first.
     */
    private static long bufferOf(TextViewUnityAgent.SampleData data) {
        NativeDataWriter writer = new NativeDataWriter();
        data.writeTo(writer);
        long buffer = writer.takeBuffer();
        writer.release();
        return buffer;
    }
}
