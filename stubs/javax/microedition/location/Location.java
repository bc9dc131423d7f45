/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Location: one fix of the
 * phone's GPS, with the getters Dove6 calls. Unknown speed and course are NaN.
 */
package javax.microedition.location;

public class Location {
	private final QualifiedCoordinates coordinates;
	private final long timestamp;

	Location(QualifiedCoordinates coordinates, long timestamp) {
		this.coordinates = coordinates;
		this.timestamp = timestamp;
	}

	public boolean isValid() {
		return coordinates != null;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public float getSpeed() {
		return Float.NaN;
	}

	public float getCourse() {
		return Float.NaN;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
