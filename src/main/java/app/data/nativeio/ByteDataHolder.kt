/*
 * Holds one byte array that readFrom fills from a native data reader.
 */
package app.data.nativeio

import app.unity.NativeSerializable
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

/**
 * 原生数据装夹.
 */
class ByteDataHolder : NativeSerializable {
    var data: ByteArray? = null

    override fun readFrom(dataReader: NativeDataReader?) {
        // A null reader sets data to null and replaces any earlier array.
        data = dataReader?.readByteArray()
    }

    override fun writeTo(dataWriter: NativeDataWriter?) {

    }
}
