/*
 * Wraps a native data reader and turns its contents into one deserialized object.
 */
package app.unity;

import androidx.annotation.Nullable;

import com.ew.unity.android.NativeDataReader;

public final class NativeArgs {
    public final NativeDataReader reader;

    public NativeArgs(final NativeDataReader reader) {
        this.reader = reader;
    }

    @Nullable
    public <T extends NativeSerializable> T readSerializable(final Class<T> type) {
        if (reader.isReleased()) {
            return null;
        }

        try {
            // Class.newInstance needs an accessible no-argument constructor; the reflective
            // exceptions become RuntimeException.
            T t = type.newInstance();
            t.readFrom(reader);

            return t;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on success and on any exception, so the reader is released after one read
            // attempt.
            reader.release();
        }
    }
}
