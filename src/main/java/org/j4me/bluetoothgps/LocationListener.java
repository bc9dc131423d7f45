package org.j4me.bluetoothgps;

import unnamed.GpsReceiver;
import unnamed.GpsSource;

/**
 * Riceve le posizioni e i cambi di stato di un GpsReceiver (stati: 1 disponibile,
 * 2 temporaneamente non disponibile, 3 fuori servizio).
 */
public interface LocationListener {
	public void locationUpdated(GpsReceiver receiver, GpsSource source);
	public void providerStateChanged(GpsReceiver receiver, int newState);
}
