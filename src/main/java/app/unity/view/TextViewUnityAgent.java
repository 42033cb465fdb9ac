/*
 * Implements UnityAgent by showing each incoming call as text in a TextView and logging it. Most
 * calls only format their arguments into a line and pass it to showText. showText posts the update
 * to the main thread, because several agent methods are annotated as called from worker threads.
 * Readiness, fullscreen, debug and createRect come from UnityAgentDefaults. The nested SampleData
 * shows a full write and read cycle for each supported field type, and it is used for key 0 of
 * unityCall and unityCallReturn.
 */
package app.unity.view;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.unity.NativeArgs;
import app.unity.NativeSerializable;
import app.unity.Rect;
import app.unity.UnityAgent;
import app.unity.UnityAgentDefaults;

import com.ew.unity.android.GameUtils;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.Arrays;

public final class TextViewUnityAgent implements UnityAgent {
    public TextView textView;

    public TextViewUnityAgent(@NonNull TextView textView) {
        this.textView = textView;
        this.textView.setTextColor(Color.GREEN);
    }

    @AnyThread
    @Override
    public boolean isReady() {
        // Forwarding to the defaults makes this agent always report not ready.
        return UnityAgentDefaults.isReady(this);
    }

    @WorkerThread
    @Override
    public boolean isFullscreen() {
        return UnityAgentDefaults.isFullscreen(this);
    }

    @AnyThread
    @Override
    public boolean isDebug() {
        return UnityAgentDefaults.isDebug(this);
    }

    @Override
    public void unityMessage(@NonNull String msg) {
        UnityAgentDefaults.unityMessage(this, msg);
    }

    @Override
    public void unityCall(int key, @NonNull NativeArgs args) {
        // Key 0 carries a serialized SampleData. readSerializable consumes and releases the reader
        // and returns null if it was already released, in which case nothing is shown.
        if (key == 0) {
            SampleData data = args.readSerializable(SampleData.class);
            if (data != null) {
                showText(data.toString());
            }
        } else {
            // Other keys leave args unread and only display the key.
            showText("unityCall-> key: " + key);
        }
    }

    @Override
    public void unityCallCallback(int key, @NonNull NativeArgs args, @NonNull GameUtils.NativeCallback callback) {
        showText("unityCallCallback-> key: " + key);
        // Completes with null right after displaying the key, as the default does.
        callback.complete(null);
    }

    @Nullable
    @Override
    public NativeSerializable unityCallReturn(int key, @NonNull NativeArgs args) {
        showText("unityCallReturn-> key: " + key);

        if (key == 0) {
            // Returns a fresh SampleData holding its field initializer values; for example, i is
            // 10086 and a is [2, 4, 6, 8].
            return new SampleData();
        } else {
            return null;
        }
    }

    @Override
    public void callShop(int type) {
        showText("callShop-> type: " + type);
    }

    @Override
    public void callIncentiveVideo(int key, int state, @Nullable String msg) {
        showText("callIncentiveVideo-> key: " + key + ", state: " + state + ", msg: " + msg);
    }

    @Override
    public void share(String path, int media, int platform, boolean shortCut) {
        showText("share-> filePath: " + path + ", media: " + media + ", platform: " + platform);
    }

    @Override
    public void save(String path, int media, boolean isBoard) {
        showText("save-> filePath: " + path + ", media: " + media);
    }

    @NonNull
    @Override
    public Rect createRect(int top, int bottom) {
        // Forwards to the default, so the result is always an all-zero Rect whatever top and
        // bottom are.
        return UnityAgentDefaults.createRect(this, top, bottom);
    }

    @Override
    public void unityStarted() {
        showText("unityStarted");
    }

    @Override
    public void returnHome(int state, long code) {
        showText("returnHome-> state: " + state + ", code: " + code);
    }

    public final void showText(String text) {
        // TextView must be updated on the main thread. Each call replaces the shown text, so only
        // the latest message stays visible, while the debug log under tag UnityAgent keeps every
        // one.
        GameUtils.runOnMainThread(() -> {
            textView.setText(text);
            Log.d("UnityAgent", text);
        });
    }

    /**
     * Covers a byte, string, int, long, float, double, short, int array, boolean and a nested
     * serializable object in a single record.
     */
    public static class SampleData implements NativeSerializable {
        public static class SampleItem implements NativeSerializable {
            public String s = null;

            @Override
            public void writeTo(final NativeDataWriter writer) {
                // A single string is the item's whole serialized form, so writeTo and readFrom
                // stay symmetric.
                writer.writeString(s);
            }

            @Override
            public void readFrom(final NativeDataReader reader) {
                s = reader.readString();
            }

            @NonNull
            @Override
            public String toString() {
                return "TestItem{" +
                        "s=\'" + s + '\'' +
                        '}';
            }
        }

        public byte b         = (byte) 111;
        public String s       = "Test测试...Java";
        public int i          = 10086;
        public long l         = 20190729L;
        public float f        = -2019.0728f;
        public double d       = 3.14159265358979;
        public short h        = 32767;
        public int[] a        = {2, 4, 6, 8};
        public boolean z      = false;
        public SampleItem t   = new SampleItem();

        @Override
        public void writeTo(final NativeDataWriter writer) {
            // Writes the fields in declaration order; readFrom depends on this exact sequence.
            writer.writeByte(b);
            writer.writeString(s);
            writer.writeInt(i);
            writer.writeLong(l);
            writer.writeFloat(f);
            writer.writeDouble(d);
            writer.writeShort(h);
            writer.writeIntArray(a);
            writer.writeBoolean(z);
            writer.writeObject(t);
        }

        @Override
        public void readFrom(final NativeDataReader reader) {
            // Must read in exactly the order writeTo writes. Moving or adding a field on only one
            // side breaks the round trip for every field after it.
            b = reader.readByte();
            s = reader.readString();
            i = reader.readInt();
            l = reader.readLong();
            f = reader.readFloat();
            d = reader.readDouble();
            h = reader.readShort();
            a = reader.readIntArray();
            z = reader.readBoolean();
            // Assigns whatever readObject returns to t, replacing the default item.
            t = reader.readObject(SampleItem.class);
        }

        @NonNull
        @Override
        public String toString() {
            // Arrays.toString prints the array's elements rather than its identity, and t is
            // printed through SampleItem.toString, so the nested item appears inline.
            return "Test{" +
                    "b=" + b +
                    ", s=\'" + s + '\'' +
                    ", i=" + i +
                    ", l=" + l +
                    ", f=" + f +
                    ", d=" + d +
                    ", h=" + h +
                    ", a=" + Arrays.toString(a) +
                    ", z=" + z +
                    ", t=" + t +
                    '}';
        }
    }
}
