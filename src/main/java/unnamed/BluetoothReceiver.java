package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.location.LocationProvider;

import org.j4me.bluetoothgps.LocationListener;

/**
 * Ricevitore GPS Bluetooth: legge le frasi NMEA dall'URL btspp, le passa a NmeaParser e
 * invia ogni nuovo fix al listener. Senza dati per il tempo del WatchdogThread lo stato
 * diventa 2 (non disponibile), a flusso chiuso o in errore 3 (fuori servizio).
 */
final class BluetoothReceiver extends GpsReceiver implements Runnable {
	private final String url;
	private final NmeaParser parser = new NmeaParser();
	private StreamConnection connection = null;
	private InputStream in = null;
	private LocationListener listener = null;
	private int state = 0;

	BluetoothReceiver(final String url) {
		this.url = url;
	}

	public final void connect(final LocationListener l, final int interval, final int timeout, final int maxAge)
			throws IOException {
		connection = (StreamConnection) Connector.open(url);
		in = connection.openInputStream();
		listener = l;
		new Thread(this).start();
	}

	public final void run() {
		final WatchdogThread watchdog = new WatchdogThread(Thread.currentThread(), (short) 0);
		watchdog.start();
		final byte[] buffer = new byte[512];
		// Il watchdog parte armato: reset() lo riarma, cancel() lo ferma. Resta armato durante
		// l'attesa dei dati, e si riarma una volta sola quando l'attesa comincia.
		boolean armed = true;
		try {
			while (true) {
				// attesa interrompibile dal watchdog; dopo il suo timeout (non disponibile) la lettura
				// attende i dati o la fine del flusso
				if (state != LocationProvider.TEMPORARILY_UNAVAILABLE && in.available() == 0) {
					try {
						Thread.sleep(100);
						if (!armed) {
							watchdog.reset();
							armed = true;
						}
					} catch (InterruptedException e) {
						armed = false;
						setState(LocationProvider.TEMPORARILY_UNAVAILABLE);
					}
					continue;
				}
				if (armed) {
					watchdog.cancel(false);
					armed = false;
				}
				final int n = in.read(buffer);
				if (n < 0) {
					break;
				}
				if (parser.feed(buffer, n) != 0) {
					try {
						setState(LocationProvider.AVAILABLE);
						listener.locationUpdated(this, parser.getLastFix());
					} catch (RuntimeException e) {
						// un errore del listener (es. il repaint dell'emulatore) non chiude il collegamento
						Logger.infoWithCause("BluetoothReceiver listener", e);
					}
				}
			}
		} catch (Exception e) {
			// collegamento perso: IOException, o RuntimeException dallo stack Bluetooth
			Logger.infoWithCause("BluetoothReceiver " + url, e);
		}
		if (armed) {
			watchdog.cancel(true);
		}
		// chiude il collegamento finito, perche' il dispositivo si possa scegliere di nuovo
		try {
			in.close();
			connection.close();
		} catch (Exception e) {
			Logger.infoWithCause("BluetoothReceiver close", e);
		}
		setState(LocationProvider.OUT_OF_SERVICE);
	}

	private void setState(final int newState) {
		if (state != newState) {
			state = newState;
			listener.providerStateChanged(this, newState);
		}
	}
}
