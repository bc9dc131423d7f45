/*
 * Declares the abstract MIDlet base that listens for commands, item commands and location events,
 * and fixes the operations a concrete application must supply: screen switching, alerts, logging,
 * map movement and zoom, display size, GPS state and Bluetooth use. It also holds static settings
 * shared across the program, such as the debug flag and the record separators. Two helpers log
 * device properties and probe at run time for photo capture and SMS support.
 */
package dove6;

import dove6.gui.SchermataPrincipale;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

import org.j4me.bluetoothgps.LocationListener;

public abstract class BasicDove6 extends MIDlet implements CommandListener,
		ItemCommandListener, LocationListener {

	/**
	 * The separators are public, static and not final, so any code can reassign them and every
	 * reader sees the change.
	 */
	public static String TRACK_SEP = "%";
	/** separatore usato tra un record (punto teminale) e un altro */
	public static String RECORD_SEP = "&";
	/** separatore usato tra una traccia e altre */
	public static String TRACK_RECORD_SEP = "*";

	public static boolean TRACK = false;

	/** false se il dispositivo non supporta la cattura video */
	protected boolean captureFoto = true;

	/**
	 * Static, so one value is shared by every caller of isDebug.
	 */
	public static boolean debug = false;

	public abstract SchermataPrincipale getPrincipale();

	public static boolean isDebug() {
		return debug;
	}

	protected void showSystemProperty() {
		toLog("=====================SystemProperty:");
		// System.getProperty and getAppProperty return null for missing keys, and the
		// concatenation then logs the text null.
		toLog("Device model: " + System.getProperty("device.model"));
		toLog("IMEI: " + getAppProperty("IMEI"));
		toLog("Vendor: " + getAppProperty("MIDlet-Vendor"));
		toLog("Description: " + getAppProperty("MIDlet-Description"));
		toLog("JadFile Version: " + getAppProperty("JadFile-Version"));
		toLog("MIDlet-Data-Size: " + getAppProperty("MIDlet-Data-Size"));
		toLog("Hostname: " + System.getProperty("microedition.hostname"));
		Runtime rt = Runtime.getRuntime();
		toLog("Total memory: " + rt.totalMemory());
		toLog("Free memory: " + rt.freeMemory());
		toLog("supports video capture: "
				+ System.getProperty("supports.video.capture"));
		toLog("snapshot encodings: "
				+ System.getProperty("video.snapshot.encodings"));
		toLog("=====================");
	}

	/**
	 * Prova a capire se il device supporta la cattura foto e l'invio SMS
	 */
	protected void controlloDevices() {
		// captureFoto turns false only when the property is present and equals false after
		// trimming, ignoring case; a missing property or any other value leaves it true.
		String supportvideo = System.getProperty("supports.video.capture");
		if (supportvideo != null) {
			supportvideo = supportvideo.trim();
			if (supportvideo.equalsIgnoreCase("false")) {
				captureFoto = false;
			}
		}
		toLog("Cattura foto non disponibile.");

		try {
			// Loading the messaging class by name tests for the wireless messaging API without
			// linking to it; a missing class is only logged and no flag changes.
			Class.forName("javax.wireless.messaging.Message");
		} catch (ClassNotFoundException e) {
			toLog("Invio SMS non supportato");
			e.printStackTrace();
		}

	}

	public abstract void showForm();

	public abstract void showForm(Displayable display);

	public abstract void toLog(String log);

	public abstract void showAlert(String title, String s, AlertType tipo);

	public abstract void showAlert(String title, String s, AlertType tipo,
			Displayable next);

	public abstract void usaBT(boolean usa);

	/** sposta la mappa in alto */
	public abstract void mapToUp();

	/** sposta la mappa in basso */
	public abstract void mapToDown();

	/** sposta la mappa a sinistra */
	public abstract void mapToLeft();

	/** sposta la mappa a destra */
	public abstract void mapToRight();

	/** ingrandisci la mappa */
	public abstract void mapZoomIn();

	/** rimpicciolisci la mappa */
	public abstract void mapZoomOut();

	public abstract int getDisplayWidth();

	public abstract int getDisplayHeight();

	public abstract boolean isGpsIsOn();

	public abstract void setGpsIsOn(boolean gpsIsOn);

	public abstract boolean setDisplayable(Displayable display);

	public abstract void setDisplayable(Displayable display,
			Displayable next);

	public abstract void setImgTS(String urlFoto, Displayable display);

	public static boolean isInfoCondivisa = true;

	/**
	 * Renders the shared flag as SI or NO for display.
	 */
	public static String isInfoCondivisaToString() {
		String tmp = "SI";
		if (!isInfoCondivisa)
			tmp = "NO";
		return tmp;
	}

}
