package unnamed;

import dove6.Dove6;

/**
 * uGps wrapper per i dati di localizzazione
 *
 */
public final class GpsPosition {

	/**
	 * Rotta in gradi dal Nord
	 */
	private String heading = "";
	/**
	 * Velocità in metri al secondo
	 */
	private float speedMps = 0;
	/**
	 * Timestamp
	 */
	private long timestamp;
	/**
	 * Latitudine
	 */
	private String latitude = "";
	/**
	 * Longitudine
	 */
	private String longitude = "";
	/**
	 * Altitudine
	 */
	private String altitude = "";
	/**
	 * Precisione orizzontale
	 */
	private String horizontalAccuracy = "";
	/**
	 * Precisione verticale
	 */
	private String verticalAccuracy = "";
	/**
	 * Flag di validità
	 */
	private boolean valid = false;
	/**
	 * Tipo di sistema 
	 */
	private String datum = "WGS84";
	/**
	 * Sistema di calcolo
	 */
	private String method = "GPS";
	private AccurateCoordinates coordinates = null;

	/**
	 * All fields keep their initial values until update is called.
	 */
	public GpsPosition(final Dove6 d) {
	}

	/**
	 * Ritorna la rotta in gradi dal Nord
	 * @return String
	 */
	public final String getHeading() {
		return heading;
	}

	/**
	 * Ritorna la velocità in kmh
	 * @return String
	 */
	public final String getSpeedKmh() {
		String value = null;
		try {
			// 1 m/s is 3.6 km/h, so 10 m/s gives "36.0". If an exception occurs this returns null,
			// while getSpeedMps falls back to "0.0".
			value = String.valueOf(speedMps * 3.6);
			value = TextUtils.truncate(value, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}//getSpeedKmh

	/**
	 * Ritorna la velocità in metri al secondo
	 * @return String
	 */
	public final String getSpeedMps() {
		try {
			return TextUtils.truncate(String.valueOf(speedMps), 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.0";
	}//getSpeedMps

	/**
	 * Ritorna la velocita' in nodi
	 * @return String
	 */
	public final String getSpeedKnots() {
		String value = null;
		try {
			// 1 m/s is about 1.94 knots, so 10 m/s gives about 19.4.
			value = String.valueOf(speedMps * 1.94);
			value = TextUtils.truncate(value, 5); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}//getSpeedKnots

	/**
	 * Ritorna la latitudine
	 * @return String
	 */
	public final String getLatitude() {
		
		return Dove6Utility.removeColons(latitude, ':');
	}
	
	/**
	 * Imposta la latitudine
	 * @param latitude String
	 */
	public final void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Ritorna la longitudine
	 * @return String
	 */
	public final String getLongitude() {
		return Dove6Utility.removeColons(longitude, ':');
	}

	/**
	 * Imposta la longitudine
	 * @param longitude String
	 */
	public final void setLongitude(String longitude) {
		 this.longitude =longitude;
	}
	
	/**
	 * Ritorna l'altitudine
	 * @return String
	 */
	public final String getAltitude() {
		return altitude;
	}

	/**
	 * Controllo tra coordinate
	 * @param pos Object
	 * @return boolean
	 */
	public final boolean equals(final Object pos) {
		// Two objects are equal only when their latitude and longitude strings match after colon
		// removal. An empty value in the other object never counts as equal.
		if (!(pos instanceof GpsPosition)) {
			return false;
		}
		
		boolean isEqual = false;
		if (pos != null) {
			final GpsPosition coord = (GpsPosition) pos;
			if (coord.getLatitude() == null || coord.getLatitude().equals("")) {
				return false;
			}
			if (coord.getLongitude() == null || coord.getLongitude().equals("")) {
				return false;
			}
			if (coord.getLatitude().equals(getLatitude()) && coord.getLongitude().equals(getLongitude())) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	/**
	 * Ritorna HorizontalAccuracy
	 * @return HorizontalAccuracy
	 */
	public final String getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	/**
	 * Ritorna VerticalAccuracy
	 * @return VerticalAccuracy
	 */
	public final String getVerticalAccuracy() {
		return verticalAccuracy;
	}

	/**
	 * Aggiorna i dati
	 * @param location GpsSource
	 */
	public final void update(final GpsSource location) {
		// A null source leaves all the previous data unchanged.
		if (location == null) {
			return;
		}
		heading = String.valueOf(location.getHeading());
		speedMps = location.getSpeed();
		timestamp = location.getTimestamp();
		// getFix must return a non-null fix, since its fields are read right away.
		coordinates = location.getFix();
		latitude = String.valueOf(coordinates.getLatitude());
		longitude = String.valueOf(coordinates.getLongitude());
		altitude = String.valueOf(coordinates.getAltitude());
		//precisioni
		horizontalAccuracy = String.valueOf(coordinates.getHorizontalAccuracy());
		// String.valueOf turns an unknown (NaN) accuracy into the text "NaN".
		verticalAccuracy = String.valueOf(coordinates.getVerticalAccuracy());
		// imposta la validita' 
		valid = location.isValid();
	}//update

	/**
	 * Ritorna la distanza da una coordinata in metri
	 * @return float
	 */
	public final float distanceTo(AccurateCoordinates coordinates) {
		// 0 is returned when either fix is missing, so 0 can mean "unknown" as well as "same
		// place".
		if (this.coordinates != null && coordinates != null) {
			return this.coordinates.distance(coordinates);
		} else {
			return 0f;
		}
	}//distanceTo

	public final AccurateCoordinates getCoordinates() {
		return coordinates;
	}
	
	/**
	 * @return the valid
	 */
	public final boolean isValid() {
		return valid;
	}

	/**
	 * Ritorna il nome del dato
	 * @return String
	 */
	public final String getDatumName() {
		return datum;
	}

	/**
	 * Ritorna il nome del metodo di calcolo
	 * @return String
	 */
	public final String getMethodName() {
		return method;
	}
}//classe
