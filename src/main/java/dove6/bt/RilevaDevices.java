/*
 * Runs a Bluetooth device inquiry and hands each found device to Dove6 with its friendly name,
 * collecting the same devices in a Vector. The constructor starts the inquiry. The stack then
 * calls deviceDiscovered for each device and inquiryCompleted at the end, which leads into
 * fineRicerca. When the inquiry found nothing, fineRicerca falls back to the agent's pre-known and
 * then cached lists. If those are still empty it reports that on the main screen and adds the
 * search command there. Errors go to the main screen's setMessage rather than being thrown.
 */
package dove6.bt;

import dove6.Dove6;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Classe che serve per ricercare i devices bluetooth
 */
public class RilevaDevices implements DiscoveryListener {
	private Dove6 dove6 = null;
	/**
	 * Filled by deviceDiscovered and by the fallbacks in fineRicerca; its size decides which path
	 * fineRicerca takes.
	 */
	private Vector remoteDevices = new Vector();
	/**
	 * Kept after the constructor because fineRicerca queries it for pre-known and cached devices.
	 */
	private DiscoveryAgent discoveryAgent = null;

	/**
	 * The inquiry starts in the constructor and its results arrive later through the
	 * DiscoveryListener callbacks, so getRemoteDevices is empty until deviceDiscovered runs.
	 * accessCode is the inquiry access code passed to startInquiry.
	 */
	public RilevaDevices(Dove6 dove6, int accessCode) {
		this.dove6 = dove6;
		LocalDevice localDevice = null;
		try {
			remoteDevices.removeAllElements();
			localDevice = LocalDevice.getLocalDevice();
			discoveryAgent = localDevice.getDiscoveryAgent();
			discoveryAgent.startInquiry(accessCode, this);
			if (Dove6.isDebug()) {
				System.out.println("RilevaDevices(Dove6 " + dove6 + ", type "
						+ accessCode + ") discoveryAgent.startInquiry(" + accessCode
						+ ", this);");
			}

		} catch (Exception e) {
			// If getting the local device or starting the inquiry throws, the message goes to the
			// main screen and the inquiry does not run.
			dove6.getPrincipale().setMessage(
					"Errore nella ricerca BT: \n" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Metodo chiamato per ogni bluetooth device rilevato.
	 */
	public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		try {
			System.out.println("RilevaDevices deviceDiscovered: device="+remoteDevice+", class="+deviceClass);
			// The device is stored before getFriendlyName, which can query the remote device and
			// throw IOException; in that case the device stays in the Vector but Dove6 never
			// receives it.
			remoteDevices.addElement(remoteDevice);
			dove6.addDevice(remoteDevice, remoteDevice.getFriendlyName(true));
			if (Dove6.isDebug()) {
				System.out.println("RilevaDevice.deviceDiscovered(RemoteDevice "
						+ remoteDevice.getBluetoothAddress() + ", DeviceClass "
						+ deviceClass + ")");
			}
		} catch (Exception e) {
			dove6.getPrincipale().setMessage(
					"deviceDiscovered\n" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void inquiryCompleted(int discType) {
		String messaggio = null;

		// Any other code leaves messaggio null, and null is passed to setMessage.
		if (discType == DiscoveryListener.INQUIRY_COMPLETED) {
			messaggio = " \nRicerca completata";
		} else if (discType == DiscoveryListener.INQUIRY_TERMINATED) {
			messaggio = "\nRicerca terminata";
		} else if (discType == DiscoveryListener.INQUIRY_ERROR) {
			messaggio = "\nErrore in ricerca";
		}

		dove6.getPrincipale().setMessage(messaggio);
		if (Dove6.isDebug()) {
			System.out.println("RilevaDevice.inquiryCompleted(discType "
					+ discType + ")");
		}
		this.fineRicerca();
	}

	/** ricerca di servizi finita */
	public void serviceSearchCompleted(int transID, int respCode) {

		try {
			if (respCode == DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE) {
				dove6.getPrincipale().setMessage("Dispositivo non identificabile");
			} else if (respCode == DiscoveryListener.SERVICE_SEARCH_NO_RECORDS) {
				dove6.getPrincipale()
						.setMessage("Dispositivo non disponibile");
			} else if (respCode == DiscoveryListener.SERVICE_SEARCH_COMPLETED) {
				// deve proseguire con i services
			} else if (respCode == DiscoveryListener.SERVICE_SEARCH_ERROR) {
				dove6.getPrincipale()
						.setMessage(
								"Errore nella ricerca del Dispositivo");
			} else if (respCode == DiscoveryListener.SERVICE_SEARCH_TERMINATED) {
				dove6.getPrincipale()
						.setMessage(
								"Servizio di ricerca Dispositivi terminato");
			}

			if (Dove6.isDebug()) {
				System.out.println("RilevaDevice.serviceSearchCompleted("
						+ "transID " + transID + ",respCode " + respCode + ")");
			}
			// Reports the outcome, then runs the same end-of-search handling as inquiryCompleted.
			this.fineRicerca();

		} catch (Exception e) {
			dove6.getPrincipale().setMessage("fineRicerca\n" + e.getMessage());
			e.printStackTrace();
		}
	} // serviceSearchCompleted(int, int)

	/*
	 * Chiamato al termine della ricerca (inquiryCompleted o
	 * serviceSearchCompleted): mostra i devices trovati, altrimenti prova
	 * con quelli gia' noti o in cache.
	 */
	private void fineRicerca() {

		if (Dove6.isDebug()) {
			System.out
					.println("RilevaDevice.fineRicerca() remoteDevices.size()"
							+ remoteDevices.size() + ")");
		}
		// Only devices found by the inquiry itself lead to showDevices; devices recovered from the
		// fallback lists are passed to addDevice alone.
		if (remoteDevices.size() > 0) {
			// visualizza tutti i devices
			dove6.showDevices();
		} else {
			// nessun device trovato: prova con quelli gia' noti
			RemoteDevice[] devicesAry = discoveryAgent
					.retrieveDevices(DiscoveryAgent.PREKNOWN);
			if (devicesAry != null && devicesAry.length > 0) {
				try {
					// A friendly-name failure ends the loop, and devices added before it remain.
					for (int i = 0; i < devicesAry.length; i++) {
						RemoteDevice remoteDevice = devicesAry[i];
						remoteDevices.addElement(remoteDevice);
						dove6.addDevice(remoteDevice, remoteDevice
								.getFriendlyName(true));
					}
				} catch (Exception bpe) {
					dove6.getPrincipale().setMessage(
							"fineRicerca\n" + bpe.getMessage());
				}
			}
			// The cached list is consulted only if the pre-known list added nothing.
			if ((remoteDevices.size() == 0)
					&& (devicesAry = discoveryAgent
							.retrieveDevices(DiscoveryAgent.CACHED)) != null
					&& devicesAry.length > 0) {
				try {
					for (int i = 0; i < devicesAry.length; i++) {
						RemoteDevice remoteDevice = devicesAry[i];
						remoteDevices.addElement(remoteDevice);
						dove6.addDevice(remoteDevice, remoteDevice
								.getFriendlyName(true));
					}
				} catch (Exception bpe) {
					dove6.getPrincipale().setMessage(
							"fineRicerca\n" + bpe.getMessage());
				}
			}

			if ((remoteDevices.size() == 0)
					&& (devicesAry = discoveryAgent
							.retrieveDevices(DiscoveryAgent.CACHED)) != null
					&& devicesAry.length > 0) {
				try {
					for (int i = 0; i < devicesAry.length; i++) {
						RemoteDevice remoteDevice = devicesAry[i];
						remoteDevices.addElement(remoteDevice);
						dove6.addDevice(remoteDevice, remoteDevice
								.getFriendlyName(true));
					}
				} catch (Exception bpe) {
					dove6.getPrincipale().setMessage(
							"fineRicerca\n" + bpe.getMessage());
				}
			}
		}

		// With nothing found by any route, the Dove6.trovaBluetoothdDevices command is added to
		// the main screen along with a message.
		if (remoteDevices.size() == 0) {
			dove6.getPrincipale().addCommand(
					Dove6.trovaBluetoothdDevices);
			dove6.getPrincipale().setMessage(
					"fineRicerca\nNessun dispositivo bluetooth individuato.");
		}
	}

	/**
	 * Returns the live Vector, so callers see later additions and their own changes affect this
	 * object.
	 */
	public Vector getRemoteDevices() {
		return remoteDevices;
	}

	// non usato
	public void servicesDiscovered(int transaction, ServiceRecord[] elenco) {

	}

}
