/*
 * Reads typed values through native calls on the reader handle kept in nativePtr, where zero marks
 * the reader as released. Every read, direct or through another read method, runs checkValid first
 * and throws NullPointerException on a released reader. Booleans are bytes compared with zero,
 * strings are byte arrays decoded as UTF-8, and objects are a presence flag followed by the fields
 * the class reads itself. release and finalize destroy the handle at most once.
 */
package com.ew.unity.android;

import app.unity.NativeSerializable;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;

public class NativeDataReader {
    @SuppressWarnings({"FieldMayBeFinal", "unused"})
    public long nativePtr;

    public NativeDataReader(long ptr) {
        nativePtr = ptr;
    }

    private native long nCreateNativeReader(byte[] data);

    private native void nDestroy(long ptr);

    private native short nReadShort(long ptr);

    private native short nReadShort(long ptr, short dv);

    private native int nReadInt(long ptr);

    private native int nReadInt(long ptr, int dv);

    private native long nReadLong(long ptr);

    private native long nReadLong(long ptr, long dv);

    private native byte nReadByte(long ptr);

    private native byte nReadByte(long ptr, byte dv);

    private native byte[] nReadBytes(long ptr);

    private native float nReadFloat(long ptr);

    private native float nReadFloat(long ptr, float dv);

    private native float[] nReadFloatArray(long ptr);

    private native double nReadDouble(long ptr);

    private native double nReadDouble(long ptr, double dv);

    private native int[] nReadIntArray(long ptr);

    public boolean readBoolean(boolean dv) {
        // The default is encoded as byte 1 or 0 and handed to the native read, and any nonzero
        // result is true.
        return readByte((byte) (dv ? 1 : 0)) != 0;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public short readShort() {
        checkValid();
        return nReadShort(nativePtr);
    }

    public float readFloat() {
        checkValid();
        return nReadFloat(nativePtr);
    }

    public double readDouble() {
        checkValid();
        return nReadDouble(nativePtr);
    }

    public int readInt() {
        checkValid();
        return nReadInt(nativePtr);
    }

    @Nullable
    public int[] readIntArray() {
        checkValid();
        return nReadIntArray(nativePtr);
    }

    public long readLong() {
        checkValid();
        return nReadLong(nativePtr);
    }

    public byte readByte() {
        checkValid();
        return nReadByte(nativePtr);
    }

    public void release() {
        // Release can be repeated. Zeroing the pointer prevents a second nDestroy from finalize
        // and makes later reads fail in checkValid.
        if (nativePtr == 0) {
            return;
        }
        nDestroy(nativePtr);
        nativePtr = 0;
    }

    public boolean isReleased() {
        return nativePtr == 0;
    }

    @Nullable
    public byte[] readByteArray() {
        checkValid();
        return nReadBytes(nativePtr);
    }

    @Nullable
    public String readString() {
        byte[] bs = readByteArray();
        //noinspection CharsetObjectCanBeUsed
        return bs == null ? null : new String(bs, Charset.forName("UTF-8"));
    }

    public byte readByte(byte dv) {
        checkValid();
        return nReadByte(nativePtr, dv);
    }

    @Nullable
    public <T extends NativeSerializable> T readObject(Class<T> clazz) {
        // The presence flag defaults to false. When it is false, nothing further is read and null
        // is returned.
        boolean ok = readBoolean(false);
        if (!ok) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Its reflection failures are
            // wrapped in RuntimeException, while exceptions from readFrom propagate unchanged.
            T t = clazz.newInstance();
            t.readFrom(this);
            return t;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public final void checkValid() {
        if (nativePtr == 0) {
            throw new NullPointerException("native ptr is null.");
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the handle if the owner never called release.
        release();
        super.finalize();
    }
}
