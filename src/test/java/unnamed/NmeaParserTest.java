/*
 * Tests NmeaParser with checksums computed by the sentence helper: a bad checksum yields no fix, a
 * split sentence parses once complete, hemispheres set signs, and knots become m/s.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NmeaParserTest {
	private static final String RMC = "$GPRMC,120000.00,A,4527.8520,S,00911.4000,W,10.0,45.0,170324,,,A*";

	/**
	 * XORs the characters between '$' and the final '*', then appends two uppercase hex digits and
	 * CRLF; OR with 0x100 keeps a leading zero, so 0x0A gives "10a", then "0A".
	 */
	private static String sentence(String body) {
		int sum = 0;
		for (int i = 1; i < body.length() - 1; i++) {
			sum ^= body.charAt(i);
		}
		String hex = Integer.toHexString(0x100 | sum).substring(1).toUpperCase();
		return body + hex + "\r\n";
	}

	private static int feed(NmeaParser parser, String text) {
		return parser.feed(text.getBytes(), text.length());
	}

	@Test
	public void wrongChecksumIsDropped() {
		NmeaParser parser = new NmeaParser();
		assertEquals(0, feed(parser, RMC + "00\r\n"));
		assertNull(parser.getLastFix());
	}

	@Test
	public void partialSentenceWaitsForTheRest() {
		NmeaParser parser = new NmeaParser();
		String rmc = sentence(RMC);
		assertEquals(0, feed(parser, rmc.substring(0, 50)));
		assertEquals(1, feed(parser, rmc.substring(50)));
		// 4527.8520 S is 45 + 27.852/60 = 45.4642 degrees, negative for south.
		assertEquals(-45.4642, parser.getLastFix().getFix().getLatitude(), 1e-6);
	}

	@Test
	public void southAndWestAreNegativeAndKnotsBecomeMetresPerSecond() {
		NmeaParser parser = new NmeaParser();
		feed(parser, sentence(RMC));
		GpsData fix = parser.getLastFix();
		assertEquals(-45.4642, fix.getFix().getLatitude(), 1e-6);
		// 00911.4000 W is -(9 + 11.4/60); 10 knots times 1852/3600 is 5.1444 m/s.
		assertEquals(-9.19, fix.getFix().getLongitude(), 1e-6);
		assertEquals(5.1444, fix.getSpeed(), 1e-4);
	}

	@Test
	public void distanceBetweenTwoFixes() {
		NmeaParser parser = new NmeaParser();
		feed(parser, sentence(RMC));
		AccurateCoordinates first = parser.getLastFix().getFix();
		// one minute of latitude further north
		feed(parser, sentence(RMC.replaceFirst("4527.8520", "4526.8520")));
		assertEquals(1853.2f, first.distance(parser.getLastFix().getFix()), 1f);
	}
}
