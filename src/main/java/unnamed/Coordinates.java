package unnamed;

/**
 * Coordinate geografiche WGS84: latitudine e longitudine in gradi decimali (Sud e Ovest
 * negativi), altitudine in metri (NaN se non nota).
 */
public class Coordinates {
	/** Raggio medio terrestre in metri. */
	private static final double EARTH_RADIUS = 6371000.0;

	private final double latitude;
	private final double longitude;
	private final float altitude;

	public Coordinates(final double latitude, final double longitude, final float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final float getAltitude() {
		return altitude;
	}

	/**
	 * Distanza sul cerchio massimo (haversine) in metri; l'altitudine non conta.
	 */
	public final float distance(final Coordinates to) {
		final double sinLat = Math.sin(Math.toRadians(to.latitude - latitude) / 2);
		final double sinLon = Math.sin(Math.toRadians(to.longitude - longitude) / 2);
		final double h = sinLat * sinLat + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(to.latitude)) * sinLon * sinLon;
		// CLDC 1.1 non ha Math.asin: y = asin(sqrt(h)) col metodo di Newton su sin(y) = x
		final double x = Math.sqrt(h);
		double y = x;
		for (int i = 0; i < 10; i++) {
			y -= (Math.sin(y) - x) / Math.cos(y);
		}
		return (float) (2 * EARTH_RADIUS * y);
	}

	public String toString() {
		return latitude + " " + longitude + " " + altitude + "m";
	}
}
