package unnamed;

/**
 * Livelli di log usati da Logger, dal piu' dettagliato (DEBUG) a nessun log (OFF).
 */
public final class LogLevel {
	public static final LogLevel DEBUG = new LogLevel(0, "DEBUG");
	public static final LogLevel INFO = new LogLevel(1, "INFO");
	public static final LogLevel WARN = new LogLevel(2, "WARN");
	public static final LogLevel ERROR = new LogLevel(3, "ERROR");
	public static final LogLevel OFF = new LogLevel(4, "OFF");

	/** Valore numerico, confrontato da Logger. */
	public final int level;
	private final String name;

	private LogLevel(int level, String name) {
		this.level = level;
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
