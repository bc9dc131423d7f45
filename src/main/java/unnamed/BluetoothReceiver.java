package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.j4me.bluetoothgps.LocationListener;

/**
 * Ricevitore GPS Bluetooth: legge le frasi NMEA dall'URL btspp, le passa a NmeaParser e
 * invia ogni nuovo fix al listener. Senza dati per il tempo del WatchdogThread lo stato
 * diventa 2 (non disponibile), a flusso chiuso o in errore 3 (fuori servizio).
 */
final class BluetoothReceiver extends GpsReceiver implements Runnable {
	private final String url;
	private final NmeaParser parser = new NmeaParser();
	private InputStream in = null;
	private LocationListener listener = null;
	private int state = 0;

	BluetoothReceiver(final String url) {
		this.url = url;
	}

	public final void connect(final LocationListener l, final int interval, final int timeout, final int maxAge)
			throws IOException {
		final StreamConnection connection = (StreamConnection) Connector.open(url);
		in = connection.openInputStream();
		listener = l;
		new Thread(this).start();
	}

	public final void run() {
		final WatchdogThread watchdog = new WatchdogThread(Thread.currentThread(), (short) 0);
		watchdog.start();
		final byte[] buffer = new byte[512];
		try {
			while (true) {
				// attesa interrompibile dal watchdog
				if (in.available() == 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						setState(2);
					}
					continue;
				}
				final int n = in.read(buffer);
				if (n < 0) {
					break;
				}
				watchdog.reset();
				if (parser.feed(buffer, n) != 0) {
					setState(1);
					listener.locationUpdated(this, parser.getLastFix());
				}
			}
		} catch (Exception e) {
			// collegamento perso: IOException, o RuntimeException dallo stack Bluetooth
			Logger.infoWithCause("BluetoothReceiver " + url, e);
		}
		watchdog.cancel(true);
		setState(3);
	}

	private void setState(final int newState) {
		if (state != newState) {
			state = newState;
			listener.providerStateChanged(this, newState);
		}
	}
}
