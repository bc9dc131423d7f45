package unnamed;

/**
 * Una voce del buffer circolare di Logger.
 */
public final class LogEntry {
	private LogLevel level;
	private String text;

	LogEntry(LogLevel level, String text) {
		overwrite(level, text);
	}

	/** Riusa la voce per un nuovo messaggio. */
	void overwrite(LogLevel level, String text) {
		this.level = level;
		this.text = text;
	}

	public String toString() {
		return "[" + level + "] " + text;
	}
}
