package dove6;

import java.lang.reflect.Field;

import unnamed.GpsData2;
import unnamed.GpsStatusCanvas;

/** Reads what the status screen shows: its GPS state text and the fix it draws. */
final class GpsScreen {
	static Object shown(String name) throws Exception {
		Field f = GpsStatusCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Waits up to 20 s for the state text (" Disponibile", ...) and returns the fix shown. */
	static GpsData2 waitState(String state) throws Exception {
		for (int i = 0; i < 400 && !state.equals(shown("statusText")); i++) {
			Thread.sleep(50);
		}
		if (!state.equals(shown("statusText"))) {
			throw new AssertionError("state " + shown("statusText") + " instead of " + state);
		}
		return (GpsData2) shown("gpsInfo");
	}

	/** Waits up to 20 s for the status screen to draw a fix at that latitude. */
	static GpsData2 waitLatitude(double latitude) throws Exception {
		for (int i = 0; i < 400; i++) {
			GpsData2 fix = (GpsData2) shown("gpsInfo");
			if (fix != null && fix.getCoordinates() != null && Math.abs(fix.getCoordinates().getLatitude() - latitude) < 1e-6) {
				return fix;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no fix at " + latitude);
	}
}
