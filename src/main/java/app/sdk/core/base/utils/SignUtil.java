package app.sdk.core.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs the campaign SDK's requests: the lowercase hex MD5 of the signed text.
 */
public final class SignUtil {

    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a signed byte still gives two digits: -1 formats as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text or a missing MD5 provider gives "" rather than an exception.
            return "";
        }
    }
}
