/*
 * Tests the static Logger: each call is stored one level above its method's name, and recent
 * entries come back oldest first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoggerTest {

	@Test
	public void eachCallLogsOneLevelUpAndTheLast25AreKeptOldestFirst() {
		Logger.reset();
		Logger.setLevel(LogLevel.INFO);
		Logger.trace("hidden");
		Logger.debug("d");
		Logger.warn("w");
		for (int i = 0; i < 24; i++) {
			Logger.info("m" + i);
		}
		LogEntry[] entries = Logger.getRecentEntries();
		// w plus the 24 info calls fill exactly 25 slots.
		assertEquals(25, entries.length);
		assertEquals("[ERROR] w", entries[0].toString());
		assertEquals("[WARN] m23", entries[24].toString());
		Logger.reset();
		Logger.debug("d");
		assertEquals("[INFO] d", Logger.getRecentEntries()[0].toString());
	}
}
