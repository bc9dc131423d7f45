/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LocationProvider: the phone's
 * own GPS. The system property dove6.gps=LAT,LON,ALT (degrees, degrees, metres), read at the
 * first getInstance, is the position the GPS reports; without it the phone has no GPS and
 * getInstance returns null, as JSR-179 does when no provider exists.
 */
package javax.microedition.location;

public class LocationProvider implements Runnable {
	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	private static LocationProvider instance = null;

	private final QualifiedCoordinates position;
	private LocationListener listener = null;
	private long intervalMs = 0;
	private Thread sender = null;

	private LocationProvider(QualifiedCoordinates position) {
		this.position = position;
	}

	public static synchronized LocationProvider getInstance(Criteria criteria) throws LocationException {
		if (instance == null) {
			String setting = System.getProperty("dove6.gps");
			if (setting == null) {
				return null;
			}
			int c1 = setting.indexOf(',');
			int c2 = setting.indexOf(',', c1 + 1);
			instance = new LocationProvider(new QualifiedCoordinates(
					Double.parseDouble(setting.substring(0, c1).trim()),
					Double.parseDouble(setting.substring(c1 + 1, c2).trim()),
					Float.parseFloat(setting.substring(c2 + 1).trim()), Float.NaN, Float.NaN));
		}
		return instance;
	}

	public int getState() {
		return AVAILABLE;
	}

	/**
	 * One listener at a time, as in JSR-179: a new call replaces the previous listener, null
	 * stops the updates. interval -1 means the default of 1 s, 0 no position updates.
	 */
	public synchronized void setLocationListener(LocationListener listener, int interval, int timeout,
			int maxAge) {
		this.listener = listener;
		this.intervalMs = (interval < 0 ? 1 : interval) * 1000L;
		if (listener != null && interval != 0) {
			sender = new Thread(this);
			sender.start();
		} else {
			sender = null;
		}
	}

	/** Sends the position to the current listener, first at once then every interval. */
	public void run() {
		while (true) {
			LocationListener l;
			long wait;
			synchronized (this) {
				if (sender != Thread.currentThread()) {
					return;
				}
				l = listener;
				wait = intervalMs;
			}
			l.locationUpdated(this, new Location(position, System.currentTimeMillis()));
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
