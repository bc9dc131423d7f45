/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LocationException, which no
 * registry serves: only the members Dove6 calls.
 */
package javax.microedition.location;

public class LocationException extends Exception {
	public LocationException(String message) {
		super(message);
	}
}
