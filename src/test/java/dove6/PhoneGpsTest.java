/*
 * With the phone GPS at 45.5, 9.25, 120, the status screen shows that fix, with its longitude and
 * altitude as strings, in the available state.
 */
package dove6;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.GpsPosition;

public class PhoneGpsTest {

	@Test
	public void phoneGpsPositionIsShownAsAvailable() throws Exception {
		System.setProperty("dove6.gps", "45.5,9.25,120");
		MidletHarness.start();
		GpsPosition shown = GpsScreen.waitLatitude(45.5);
		assertEquals("9.25", shown.getLongitude());
		assertEquals("120.0", shown.getAltitude());
		GpsScreen.waitState(" Disponibile");
	}
}
