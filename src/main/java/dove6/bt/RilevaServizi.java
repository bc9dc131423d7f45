/*
 * Searches one remote device for services matching the RFCOMM UUID and passes each service record
 * to Dove6 with its name. run starts the search and returns. The Bluetooth stack then calls
 * servicesDiscovered, possibly more than once, and finally serviceSearchCompleted. That call shows
 * the collected services, or reports that none were found and removes the Dove6.selezionaServizio
 * command.
 */
package dove6.bt;

import dove6.Dove6;

import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class RilevaServizi extends Thread implements DiscoveryListener {

	// RFCOMM
	private UUID[] uuid = new UUID[] { new UUID(3L) };

	private int[] attrIds = new int[] {
			// nome del servizio
			0x0100,
			// ServiceID e ProtocolDescriptorList
			0x0003, 0x0004 };

	/**
	 * Static and set by every constructor, so all instances report to the Dove6 passed most
	 * recently.
	 */
	private static Dove6 dove6 = null;
	private RemoteDevice device = null;

	private Vector servizi = new Vector();

	public RilevaServizi(Dove6 dove6, RemoteDevice remoteDevice) {
		RilevaServizi.dove6 = dove6;
		this.device = remoteDevice;
	}

	public void run() {
		try {
			servizi.removeAllElements();
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			DiscoveryAgent agent = localDevice.getDiscoveryAgent();
			// searchServices returns once the search has started, and results arrive on the
			// listener callbacks, so run ends before any service is found; errors are only
			// printed.
			agent.searchServices(attrIds, uuid, device, this);

			if (Dove6.isDebug()) {
				System.out.println("RilevaServizi.run()");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Metodo chiamato quando viene trovato un servizio.
	 */
	public void servicesDiscovered(int transID, ServiceRecord[] recordAry) {

		for (int i = 0; i < recordAry.length; i++) {
			DataElement servNameElement = recordAry[i]
					.getAttributeValue(0x0100);
			// il nome del servizio (0x0100) e' facoltativo
			String nomeServizio = (servNameElement == null) ? "" : (String) servNameElement.getValue();
			nomeServizio = nomeServizio.trim();
			servizi.addElement(recordAry[i]);
			dove6.addServizio(recordAry[i], " -" + nomeServizio);
		}

	}

	/** ricerca di servizi finita */
	public void serviceSearchCompleted(int transID, int respCode) {
		if (respCode == DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE) {
			dove6.getPrincipale()
					.setMessage("Dispositivo non identificabile");
		} else if (respCode == DiscoveryListener.SERVICE_SEARCH_NO_RECORDS) {
			dove6.getPrincipale().setMessage("Servizio non disponibile");
		} else if (respCode == DiscoveryListener.SERVICE_SEARCH_COMPLETED) {
			// ------deve proseguire-o con i services uuid-----------------

		} else if (respCode == DiscoveryListener.SERVICE_SEARCH_TERMINATED) {
			dove6.getPrincipale().setMessage("Servizio di ricerca terminato");
		} else if (respCode == DiscoveryListener.SERVICE_SEARCH_ERROR) {
			dove6.getPrincipale().setMessage("Errore nella ricerca servizio");
		}
		// Runs for every response code, so the messages above are followed by fineRicerca's own
		// message when no record arrived.
		this.fineRicerca();
	} // serviceSearchCompleted(int, int)

	public void inquiryCompleted(int discType) {
		if (Dove6.isDebug()) {
			System.out.println("RilevaServizi.inquiryCompleted(discType "
					+ discType + ")");
		}
		this.fineRicerca();
	}

	private void fineRicerca() {
		if (servizi.size() > 0) {
			dove6.showServizi();
		} else {
			dove6.getPrincipale().setMessage("\n Nessun servizio individuato.");
			dove6.getPrincipale().removeCommand(
					Dove6.selezionaServizio);
		}
		if (Dove6.isDebug()) {
			System.out.println("RilevaServizi.fineRicerca(servizi.size() "
					+ servizi.size() + ")");
		}
	} // fineRicerca()

	public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		// non usato
	}

	public Vector getServizi() {
		return servizi;
	}

}
