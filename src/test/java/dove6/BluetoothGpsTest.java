package dove6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;

import gpsdevice.GpsDevice;
import unnamed.GpsData2;
import unnamed.GpsStatusCanvas;

public class BluetoothGpsTest {

	@Test
	public void searchChooseReceiverShowFixesThenDisconnect() throws Exception {
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", "0");
		System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
		Thread device = new Thread() {
			public void run() {
				try {
					BlueCoveImpl.useThreadLocalBluetoothStack();
					BlueCoveImpl.setConfigProperty("bluecove.deviceAddress", "0B1000000101");
					new GpsDevice("stubs/track.nmea", 300, 1).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		device.setDaemon(true);
		device.start();
		Thread.sleep(1000);
		BlueCoveImpl.useThreadLocalBluetoothStack();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		MidletHarness.start();

		// no receiver saved and no phone GPS
		Alert alert = (Alert) MidletHarness.waitFor(Alert.class, "Info GPS");
		assertEquals("Scegli Cerca Bluethoot dal menu.", alert.getString());
		Displayable status = MidletHarness.waitFor(GpsStatusCanvas.class, null);
		MidletHarness.fire(status, "Cerca Bluetooth");
		List devices = (List) MidletHarness.waitFor(List.class, "Scegli un dispositivo");
		assertEquals("GPS Dove6", devices.getString(0));
		MidletHarness.fire(devices, "Scegli");
		List services = (List) MidletHarness.waitFor(List.class, "Scegli un Servizio");
		assertEquals(" -GPS", services.getString(0));
		MidletHarness.fire(services, "Scegli");

		// the last point of the track: 45.4647 N 9.1905 E, 10 knots, 120 m
		GpsData2 shown = GpsScreen.waitLatitude(45.4647);
		assertEquals(9.1905, Double.parseDouble(shown.getLongitude()), 1e-6);
		assertEquals("5.144", shown.getSpeedMps());
		assertEquals("120.0", shown.getAltitude());
		assertEquals("45.0", shown.getTime());
		// the device ends the link after the track
		GpsScreen.waitState(" Fuori servizio");
		RecordStore saved = RecordStore.openRecordStore("BTrecord", false);
		assertTrue(new String(saved.getRecord(1)).startsWith("btspp://0B1000000101:1;"));
		saved.closeRecordStore();

		MidletHarness.fire(status, "Disconnetti Bluetooth");
		alert = (Alert) MidletHarness.waitFor(Alert.class, "Info GPS");
		assertEquals("Scegli Cerca Bluethoot dal menu.", alert.getString());
		MidletHarness.command(status, "Cerca Bluetooth");
	}
}
