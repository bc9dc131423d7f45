/*
 * Adapts a JSR-179 LocationProvider to the app's LocationListener. connect wraps the listener in a
 * Relay, registers a LocationHandler built on this tracker with the provider, then reports the
 * provider's current state directly. Relay.update turns an Integer event into a state change and a
 * Location into a GpsSource that reads it on demand. The static accessors give code holding a
 * tracker access to the Relay and the received flag.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import org.j4me.bluetoothgps.LocationListener;

/**
 * Il GPS del telefono: il LocationProvider JSR-179, i cui eventi arrivano tramite LocationHandler.
 */
final class LocationTracker extends GpsReceiver {
	private final LocationProvider provider;
	private Relay listener = null;
	/** true dopo la prima posizione ricevuta dal provider */
	private boolean locationReceived = false;

	LocationTracker(final LocationProvider provider) {
		this.provider = provider;
	}

	static Relay getListener(final LocationTracker owner) {
		return owner.listener;
	}

	static void setLocationReceived(final LocationTracker owner, final boolean received) {
		owner.locationReceived = received;
	}

	public final void connect(final LocationListener l, final int interval, final int timeout, final int maxAge) {
		listener = new Relay(l);
		// Cleared on each connect, so a reconnect starts with no position received.
		locationReceived = false;
		provider.setLocationListener(new LocationHandler(this), interval, timeout, maxAge);
		// LocationHandler non inoltra AVAILABLE: lo stato iniziale si legge dal provider
		l.providerStateChanged(this, provider.getState());
	}

	/**
	 * Inoltra all'applicazione uno stato (Integer) o una posizione (Location).
	 */
	final class Relay {
		private final LocationListener app;

		Relay(final LocationListener app) {
			this.app = app;
		}

		void update(final Object event) {
			if (event instanceof Integer) {
				app.providerStateChanged(LocationTracker.this, ((Integer) event).intValue());
				return;
			}
			// Any event that is not an Integer is cast to Location; another type would throw
			// ClassCastException.
			final Location location = (Location) event;
			app.locationUpdated(LocationTracker.this, new GpsSource() {
				// Builds a new AccurateCoordinates from the captured Location on every call.
				public AccurateCoordinates getFix() {
					final QualifiedCoordinates c = location.getQualifiedCoordinates();
					return new AccurateCoordinates(c.getLatitude(), c.getLongitude(), c.getAltitude(),
							c.getHorizontalAccuracy(), c.getVerticalAccuracy());
				}

				public float getSpeed() {
					return location.getSpeed();
				}

				public float getHeading() {
					return location.getCourse();
				}

				public long getTimestamp() {
					return location.getTimestamp();
				}

				public boolean isValid() {
					return location.isValid();
				}
			});
		}
	}
}
