/*
 * Serializes typed values through native write calls on a handle that nCreate makes in the
 * constructor. Booleans are written as byte 1 or 0, strings as UTF-8 byte arrays, and objects as a
 * presence flag followed by their own fields, matching what NativeDataReader expects. takeBuffer
 * hands the buffer pointer out through nMove, and release destroys the handle; GameUtils always
 * takes before releasing.
 */
package com.ew.unity.android;

import app.unity.NativeSerializable;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;

public class NativeDataWriter {
    @SuppressWarnings({"FieldMayBeFinal", "unused"})
    public long nativePtr;

    public NativeDataWriter() {
        nativePtr = nCreate();
    }

    private native long nCreate();

    private native void nDestroy(long ptr);

    private native void nDestroyMove(long ptr);

    private native long nMove(long ptr);

    private native void nWriteShort(long ptr, short v);

    private native void nWriteByte(long ptr, byte v);

    private native void nWriteFloat(long ptr, float v);

    private native void nWriteInt(long ptr, int v);

    private native void nWriteLong(long ptr, long v);

    private native void nWriteDouble(long ptr, double v);

    private native void nWriteBytes(long ptr, byte[] bytes);

    private native void nWriteIntArray(long ptr, int[] array);

    private native void nWriteFloatArray(long ptr, float[] array);

    public void writeBoolean(boolean v) {
        writeByte((byte) (v ? 1 : 0));
    }

    public void writeShort(short v) {
        checkValid();
        nWriteShort(nativePtr, v);
    }

    public void writeFloat(float v) {
        checkValid();
        nWriteFloat(nativePtr, v);
    }

    public void writeDouble(double v) {
        checkValid();
        nWriteDouble(nativePtr, v);
    }

    public void writeByte(byte v) {
        checkValid();
        nWriteByte(nativePtr, v);
    }

    public void writeInt(int v) {
        checkValid();
        nWriteInt(nativePtr, v);
    }

    public void writeLong(long v) {
        checkValid();
        nWriteLong(nativePtr, v);
    }

    public void writeBytes(@Nullable byte[] v) {
        checkValid();
        nWriteBytes(nativePtr, v);
    }

    public void writeString(@Nullable String v) {
        //noinspection CharsetObjectCanBeUsed
        byte[] dest = v == null ? null : v.getBytes(Charset.forName("UTF-8"));
        writeBytes(dest);
    }

    public void writeIntArray(@Nullable int[] v) {
        checkValid();
        nWriteIntArray(nativePtr, v);
    }

    public <T extends NativeSerializable> void writeObject(@Nullable T writer) {
        // The flag comes first so NativeDataReader.readObject can return null for an absent object
        // without reading any fields.
        writeBoolean(writer != null);
        if (writer != null) {
            writer.writeTo(this);
        }
    }

    public final void checkValid() {
        if (nativePtr == 0) {
            throw new NullPointerException("native is destroy");
        }
    }

    public void release() {
        // Repeated calls do nothing, which also keeps finalize from destroying the handle twice.
        if (nativePtr == 0) {
            return;
        }
        nDestroy(nativePtr);
        nativePtr = 0;
    }

    public long takeBuffer() {
        // A released writer yields 0, the same value nAk returns for a null result.
        if (nativePtr == 0) {
            return 0;
        }
        // nativePtr is left set, so release is still needed afterwards to destroy the writer
        // handle.
        return nMove(nativePtr);
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the handle if the owner never called release.
        release();
        super.finalize();
    }
}
