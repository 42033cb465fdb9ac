/*
 * Implementers write their fields to a writer and read them back from a reader.
 */
package app.unity;

import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public interface NativeSerializable {
    void writeTo(NativeDataWriter writer);
    void readFrom(NativeDataReader reader);
}
