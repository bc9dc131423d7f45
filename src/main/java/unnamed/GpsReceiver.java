package unnamed;

import java.io.IOException;

import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

import org.j4me.bluetoothgps.LocationListener;

/**
 * Un ricevitore GPS: il GPS del telefono (JSR-179) o un ricevitore Bluetooth NMEA.
 */
public abstract class GpsReceiver {

	/**
	 * Con un nome (URL btspp) il ricevitore Bluetooth, senza il GPS del telefono;
	 * null se il telefono non ha un GPS.
	 */
	public static GpsReceiver create(final Settings settings) throws LocationException {
		if (settings.getName() != null) {
			return new BluetoothReceiver(settings.getName());
		}
		final LocationProvider provider = LocationProvider.getInstance(new Criteria());
		if (provider == null) {
			return null;
		}
		return new LocationTracker(provider);
	}

	/**
	 * Avvia l'invio delle posizioni e degli stati a listener.
	 * @param interval secondi tra due posizioni, -1 il valore del ricevitore
	 * @param timeout secondi di attesa di una posizione, -1 il valore del ricevitore
	 * @param maxAge eta' massima in secondi di una posizione, -1 il valore del ricevitore
	 */
	public abstract void connect(LocationListener listener, int interval, int timeout, int maxAge)
			throws IOException;
}
