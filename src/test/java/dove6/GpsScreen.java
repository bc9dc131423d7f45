package dove6;

import java.lang.reflect.Field;

import unnamed.GpsPosition;
import unnamed.GpsStatusCanvas;

/** Reads what the status screen shows: its GPS state text and the fix it draws. */
final class GpsScreen {
	static Object shown(String name) throws Exception {
		Field f = GpsStatusCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Waits up to 20 s for the state text (" Disponibile", ...) and returns the fix shown. */
	static GpsPosition waitState(String state) throws Exception {
		for (int i = 0; i < 400 && !state.equals(shown("statusText")); i++) {
			Thread.sleep(50);
		}
		if (!state.equals(shown("statusText"))) {
			throw new AssertionError("state " + shown("statusText") + " instead of " + state);
		}
		return (GpsPosition) shown("gpsInfo");
	}

	/** Waits up to 20 s for the status screen to draw a fix at that latitude. */
	static GpsPosition waitLatitude(double latitude) throws Exception {
		for (int i = 0; i < 400; i++) {
			GpsPosition fix = (GpsPosition) shown("gpsInfo");
			if (fix != null && fix.getCoordinates() != null && Math.abs(fix.getCoordinates().getLatitude() - latitude) < 1e-6) {
				return fix;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no fix at " + latitude);
	}
}
