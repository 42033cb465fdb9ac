package app.install.track;

import java.nio.charset.StandardCharsets;

import app.base64.ByteEncoder;

/**
 * Encodes outgoing parameter values for the SDK's servers: Base64 of the UTF-8 bytes. Empty or
 * null input gives "", which callers send as blank.
 */
public final class Encryptor {

    public static String encrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        // UTF-8 is fixed so the bytes do not depend on the device charset.
        return new String(ByteEncoder.encode(value.getBytes(StandardCharsets.UTF_8)));
    }
}
