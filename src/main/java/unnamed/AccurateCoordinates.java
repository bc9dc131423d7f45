package unnamed;

/**
 * Estende le coordinate gps per tenere conto della precisione verticale e orizzontale della posizione corrispondente <br>
 * 
 */
public final class AccurateCoordinates extends Coordinates {

	/** Precisione orizzontale. */
	private float horizontalAccuracy;
	/** Precisione verticale. */
	private float verticalAccuracy;

	/**
	 * Costruttore, in metri
	 * 
	 * @param latitude
	 *            double
	 * @param longitude
	 *            double
	 * @param altitude
	 *            float
	 * @param ha
	 *            float
	 * @param va
	 *            float
	 */
	public AccurateCoordinates(final double latitude, final double longitude, final float altitude,
			final float ha, final float va) {
		super(latitude, longitude, altitude);
		// NaN is accepted as "unknown" and zero is allowed, while negatives are rejected. Any
		// comparison with NaN is false, so the explicit isNaN test is needed.
		if (Float.isNaN(ha) || ha >= 0f) {
			this.horizontalAccuracy = ha;
		} else {
			throw new IllegalArgumentException("Horizontal accuracy (" + ha + ") is invalid.");
		}
		if (Float.isNaN(va) || va >= 0f) {
			this.verticalAccuracy = va;
		} else {
			throw new IllegalArgumentException("Vertical accuracy (" + va + ") is invalid.");
		}
	}

	/**
	 * Ritorna l'accuracy orizzontale in metri.
	 * 
	 * @return float
	 */
	public final float getHorizontalAccuracy() {
		return this.horizontalAccuracy;
	}

	/**
	 * Ritorna l'accuracy verticale in metri.
	 * 
	 * @return float
	 */
	public final float getVerticalAccuracy() {
		return this.verticalAccuracy;
	}

	/**
	 * Returns String representation of this object.
	 * 
	 * @return the String
	 */
	public final String toString() {
		String s = super.toString();
		// An unknown (NaN) accuracy is left out. Known values are added, for example " ±5.0mH
		// ±8.0mV".
		if (!Float.isNaN(this.horizontalAccuracy)) {
			s += " ±" + this.horizontalAccuracy + "mH";
		}
		if (!Float.isNaN(this.verticalAccuracy)) {
			s += " ±" + this.verticalAccuracy + "mV";
		}
		return s;
	}
}
