/*
 * Describes a position fix with its speed, heading, timestamp and validity.
 */
package unnamed;

public interface GpsSource {
	public AccurateCoordinates getFix();
	public float getSpeed();
	public float getHeading();
	public long getTimestamp();
	public boolean isValid();
}
