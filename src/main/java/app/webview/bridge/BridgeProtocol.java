package app.webview.bridge;

import java.util.regex.Pattern;

/**
 * The bridge's message formats. A page calls prompt(message, prefix) with one of PREFIXES; the
 * message reads scheme://Class[:token]/method[?params]: group 1 is the plugin class, group 3 the
 * method and group 5 the params.
 */
public final class BridgeProtocol {

    public static final String[] PREFIXES = {"wv_hybrid:", "mraid:", "ssp:", "mvb_hybrid:"};

    public static final Pattern HYBRID_PATTERN = pattern("hybrid");
    public static final Pattern MRAID_PATTERN = pattern("mraid");
    public static final Pattern SSP_PATTERN = pattern("ssp");

    private static Pattern pattern(String scheme) {
        return Pattern.compile(scheme + "://(\\w+)(:\\w+)?/(\\w+)(\\?(.*))?", Pattern.DOTALL);
    }

    /**
     * Escapes a value for a single-quoted JavaScript string.
     */
    public static String escape(String value) {
        // Backslashes go first, or the backslashes added for quotes and newlines would be doubled
        // again. U+2028 and U+2029 end a line inside older JavaScript string literals.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
