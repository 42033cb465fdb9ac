package app.text.string.builder;

import com.common.utils.DLog;

/**
 * Builds keys and messages from parts, and writes the debug traces made of them.
 */
public final class KeyBuilder {
	private KeyBuilder() {
	}

	/**
	 * A null part is appended as "null".
	 */
	public static String concat(String a, String b) {
		return a + b;
	}

	public static StringBuilder create(String start) {
		return new StringBuilder(start);
	}

	/**
	 * A builder starting with room for text plus extra characters.
	 */
	public static StringBuilder withCapacity(String text, int extra) {
		// Capacity only: the builder starts empty and text itself is not appended.
		return new StringBuilder(text.length() + extra);
	}

	/**
	 * Appends the parts to builder in order and returns the text.
	 */
	public static String build(StringBuilder builder, String... parts) {
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	/**
	 * Debug trace of a call to methodName: its name, then prefix followed by value.
	 */
	public static void traceWithValue(String methodName, String prefix, String value) {
		DLog.fc(methodName);
		DLog.d(prefix + value);
	}

	public static void e(String prefix, String value) {
		DLog.e(prefix + value);
	}
}
