/*
 * Routes messages that arrive with an integer key to the listeners registered for that key.
 * Listeners live in a static map guarded by one lock. register adds a listener under a key, and
 * unregister removes a listener from every key. dispatchString turns text into UTF-8 bytes and
 * passes it to dispatchMessage. dispatchMessage copies the buffer into a Message and calls each
 * listener of the key in registration order, synchronously on the dispatching thread.
 */
package com.ew.unity.android;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UnityMessageCenter {
    public static final Object lock = new Object();
    /**
     * Maps a message key to its listeners in registration order; every shown read or write of the
     * map holds lock.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, List<Listener>> listeners = new HashMap<>();

    /**
     * One instance is built per dispatch and shared by every listener of that key, so a listener
     * that changes content affects the listeners after it.
     */
    public static class Message {
        public int what;
        public int arg;
        public byte[] content;

        /**
         * 该方法无需显示调用, 仅供internal使用
         */
        private Message(int what, int arg, ByteBuffer data, byte flag) {
            this.what = what;
            this.arg = arg;
            // An array-backed buffer has its remaining bytes copied from its backing array, leaving
            // its position as it was. Any other buffer has its remaining bytes copied, which moves
            // its position to the limit.
            if (data == null) {
                this.content = null;
            } else if (data.hasArray()) {
                this.content = Arrays.copyOfRange(data.array(), data.arrayOffset() + data.position(), data.arrayOffset() + data.limit());
            } else {
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                this.content = bytes;
            }
        }
    }

    public interface Listener {
        void onMessage(Message msg);
    }

    public static void register(int type, Listener listener) {
        synchronized (lock) {
            List<Listener> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(type, list);
            }
            // contains uses equals, so registering an equal listener twice under one key stores it
            // once. The same listener may still be stored under several keys.
            if (list.contains(listener)) {
                return;
            }
            list.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        synchronized (lock) {
            Iterator<Map.Entry<Integer, List<Listener>>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<Listener>> entry = iterator.next();

                Iterator<Listener> iteratorListener = entry.getValue().iterator();
                while (iteratorListener.hasNext()) {
                    Listener l = iteratorListener.next();
                    // Matches by identity and stops after the first hit in each list, then moves
                    // on to the next key.
                    if (l == listener) {
                        iteratorListener.remove();
                        break;
                    }
                }

                // Dropping emptied lists means a key with no listeners has no map entry, so
                // dispatchMessage finds null for it.
                if (entry.getValue().size() < 1) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 该方法无需显示调用, 仅供internal使用
     */
    public static void dispatchString(int key, int code, @Nullable String data) {
        // A null string gives a Message with null content. Otherwise content holds the UTF-8
        // bytes; for example, "ab" yields 2 bytes.
        if (data == null) {
            dispatchMessage(key, code, null, (byte) 1);
        } else {
            dispatchMessage(key, code, ByteBuffer.wrap(data.getBytes(Charset.forName("UTF-8"))), (byte) 1);
        }
    }

    /**
     * 该方法无需显示调用, 仅供internal使用
     */
    public static void dispatchMessage(int key, int code, ByteBuffer byteBuffer, byte flag) {
        // Listeners run while lock is held, so a register or unregister call from another thread
        // waits until every listener has returned.
        synchronized (lock) {
            List<Listener> list = listeners.get(key);
            // When no listener is registered for the key, no Message is built and the buffer is
            // left untouched.
            if (list != null) {
                Message message = new Message(key, code, byteBuffer, flag);
                // The size is read once, before any listener runs.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    list.get(i).onMessage(message);
                }
            }
        }
    }
}
