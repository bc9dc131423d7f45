/*
 * Static logger that prints each accepted message to stderr and also keeps the last 25 in a ring
 * buffer, which getRecentEntries returns oldest first. Each public method checks the current level
 * before calling the synchronized write method. write and getRecentEntries share the two indices,
 * which both start at -1 until the first entry. reset() empties the buffer.
 */
package unnamed;

public final class Logger {
    private static LogEntry[] entries;
    private static int oldestIndex;
    private static int newestIndex;
    private static LogLevel level;

    static {
        level = LogLevel.INFO;
        reset();
    }

    public static LogLevel getLevel() {
        return level;
    }

    public static void setLevel(LogLevel level) {
        Logger.level = level;
    }

    public static void trace(String text) {
        // Filtering compares the numeric level field. Each method writes only if the current
        // level's number is at or below the level it writes at. For example, trace writes a DEBUG
        // entry only when the logger level is DEBUG or lower.
        if (level.level <= LogLevel.DEBUG.level) {
            Logger.write(text, LogLevel.DEBUG, null);
        }
    }

    public static void debug(String text) {
        if (level.level <= LogLevel.INFO.level) {
            Logger.write(text, LogLevel.INFO, null);
        }
    }

    public static void info(String text) {
        if (level.level <= LogLevel.WARN.level) {
            Logger.write(text, LogLevel.WARN, null);
        }
    }

    public static void infoWithCause(String text, Throwable cause) {
        if (level.level <= LogLevel.WARN.level) {
            Logger.write(text, LogLevel.WARN, cause);
        }
    }

    public static void warn(String text) {
        if (level.level <= LogLevel.ERROR.level) {
            Logger.write(text, LogLevel.ERROR, null);
        }
    }

    public static void warnWithCause(String text, Throwable cause) {
        if (level.level <= LogLevel.ERROR.level) {
            Logger.write(text, LogLevel.ERROR, cause);
        }
    }

    public static boolean isTraceEnabled() {
        return level.level <= LogLevel.DEBUG.level;
    }

    public static boolean isDebugEnabled() {
        return level.level <= LogLevel.INFO.level;
    }

    private static synchronized void write(String text, LogLevel level, Throwable cause) {
        if (text == null) {
            text = "";
        }
        // The buffered text includes the cause's toString, but the stderr line prints only the
        // text, and the cause goes out separately through printStackTrace.
        String logText = text;
        if (cause != null) {
            logText += "\n" + cause.toString();
        }

        // Logger output to stderr.
        System.err.print("[");
        // The parameter level hides the static field, so this prints the entry's level, not the
        // logger's threshold.
        System.err.print(level);
        System.err.print("] ");
        System.err.println(text);
        if (cause != null) {
            cause.printStackTrace();
        }

        // Ring buffer of the last 25 entries; the oldest is overwritten when full
        newestIndex = (newestIndex + 1) % 25;
        // The indices meet only once all 25 slots are full. The oldest entry object is then reused
        // in place and oldestIndex moves forward. On the very first write, oldestIndex goes from
        // -1 to 0.
        if (newestIndex == oldestIndex) {
            entries[newestIndex].overwrite(level, logText);
            oldestIndex = (oldestIndex + 1) % 25;
        } else {
            entries[newestIndex] = new LogEntry(level, logText);
            if (oldestIndex < 0) {
                oldestIndex = 0;
            }
        }
    }

    public static synchronized LogEntry[] getRecentEntries() {
        int length;
        // Example: after 26 writes newestIndex is 0 and oldestIndex is 1. That takes the else
        // branch, and all 25 entries are returned.
        if (newestIndex < 0) {
            length = 0;
        } else if (newestIndex >= oldestIndex) {
            length = newestIndex - oldestIndex + 1;
        } else {
            length = 25;
        }

        LogEntry[] array = new LogEntry[length];
        for (int i = 0; i < length; i++) {
            // Walking back from the newest entry and filling the array from its end leaves the
            // oldest entry at index 0. A negative index wraps by adding 25.
            int j = newestIndex - i;
            if (j < 0) {
                j += 25;
            }
            array[length - i - 1] = entries[j];
        }
        return array;
    }

    public static synchronized void reset() {
        // -1 in both indices marks the buffer as empty for write and getRecentEntries.
        oldestIndex = -1;
        newestIndex = -1;
        entries = new LogEntry[25];
    }
}
