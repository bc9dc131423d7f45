package unnamed;

/**
 * Funzioni sulle stringhe.
 */
public final class TextUtils {
	private TextUtils() {
	}

	/** Tronca la stringa ad al massimo length caratteri. */
	public static String truncate(String text, int length) {
		if (text.length() <= length) {
			return text;
		}
		return text.substring(0, length);
	}
}
