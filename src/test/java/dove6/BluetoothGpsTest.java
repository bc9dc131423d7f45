/*
 * Runs the MIDlet against BlueCove's emulated stack, with a simulated receiver on its own
 * thread-local stack, and checks search, choice of service, display of fixes, the saved receiver
 * and disconnecting. The receiver opens no service until the test sets servicesOn and notifies it,
 * so the first search finds none. The second test drives WatchdogThread by reflection and times
 * when it interrupts the thread it was given.
 */
package dove6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.MicroeditionConnector;

import gpsdevice.GpsDevice;
import unnamed.Dove6Utility;
import unnamed.GpsPosition;
import unnamed.GpsStatusCanvas;

public class BluetoothGpsTest {

	@Test
	public void searchChooseReceiverShowFixesThenDisconnect() throws Exception {
		// These properties choose BlueCove's emulator stack and its settings file before any stack
		// is created.
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", "0");
		System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
		final boolean[] servicesOn = new boolean[1];
		Thread device = new Thread() {
			public void run() {
				try {
					BlueCoveImpl.useThreadLocalBluetoothStack();
					// The device address set here reappears in the URL the MIDlet saves.
					BlueCoveImpl.setConfigProperty("bluecove.deviceAddress", "0B1000000101");
					LocalDevice.getLocalDevice();
					synchronized (servicesOn) {
						while (!servicesOn[0]) {
							servicesOn.wait();
						}
					}
					// beside GPS, a serial port service without the optional name
					final StreamConnectionNotifier unnamed = (StreamConnectionNotifier) MicroeditionConnector
							.open("btspp://localhost:" + new UUID(0x1101));
					// Attribute 0x0100 is the service name; without it the service is listed as a
					// bare dash.
					LocalDevice.getLocalDevice().getRecord(unnamed).setAttributeValue(0x0100, null);
					// The stack is thread-local, so the thread that waits for a client takes the
					// same stack id before acceptAndOpen blocks it, while the device thread goes
					// on to send the track.
					final Object stack = BlueCoveImpl.getThreadBluetoothStackID();
					new Thread() {
						public void run() {
							try {
								BlueCoveImpl.setThreadBluetoothStackID(stack);
								unnamed.acceptAndOpen();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					new GpsDevice("stubs/track.nmea", 300, 1).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A daemon, as is the accepting thread it creates, so neither keeps the JVM running after
		// the test.
		device.setDaemon(true);
		device.start();
		Thread.sleep(1000);
		BlueCoveImpl.useThreadLocalBluetoothStack();
		// Threads without a stack of their own then use this one rather than the device's.
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		MidletHarness.start();

		// no receiver saved and no phone GPS
		Alert alert = (Alert) MidletHarness.waitFor(Alert.class, "Info GPS");
		assertEquals("Scegli Cerca Bluethoot dal menu.", alert.getString());
		Displayable status = MidletHarness.waitFor(GpsStatusCanvas.class, null);
		// the device offers no service yet
		MidletHarness.fire(status, "Cerca Bluetooth");
		MidletHarness.fire(MidletHarness.waitFor(List.class, "Scegli un dispositivo"), "Scegli");
		// Polls up to 200 times, 50 ms apart, about 10 s, for the search result the GPS screen
		// shows.
		for (int i = 0; i < 200 && !"\n Nessun servizio individuato.".equals(GpsScreen.shown("message")); i++) {
			Thread.sleep(50);
		}
		assertEquals("\n Nessun servizio individuato.", GpsScreen.shown("message"));
		synchronized (servicesOn) {
			servicesOn[0] = true;
			servicesOn.notify();
		}
		Thread.sleep(1000);
		// a new search lists the device once
		MidletHarness.fire(status, "Cerca Bluetooth");
		List devices = (List) MidletHarness.waitFor(List.class, "Scegli un dispositivo");
		assertEquals(1, devices.size());
		assertEquals("GPS Dove6", devices.getString(0));
		MidletHarness.fire(devices, "Scegli");
		List services = (List) MidletHarness.waitFor(List.class, "Scegli un Servizio");
		assertEquals(2, services.size());
		// The order of the two services is not fixed, so the GPS one is found by its text.
		int gps = " -GPS".equals(services.getString(0)) ? 0 : 1;
		assertEquals(" -GPS", services.getString(gps));
		assertEquals(" -", services.getString(1 - gps));
		services.setSelectedIndex(gps, true);
		MidletHarness.fire(services, "Scegli");

		// the last point of the track: 45.4647 N 9.1905 E, 10 knots, 120 m
		GpsPosition shown = GpsScreen.waitLatitude(45.4647);
		assertEquals(9.1905, Double.parseDouble(shown.getLongitude()), 1e-6);
		// 10 knots at 0.5144 m/s each give the 5.144 shown.
		assertEquals("5.144", shown.getSpeedMps());
		assertEquals("120.0", shown.getAltitude());
		assertEquals("45.0", shown.getHeading());
		// the device ends the link after the track
		GpsScreen.waitState(" Fuori servizio");
		// the compass needle points at the course, 45° north-east: a pixel of it there, none north-west
		Image shot = Image.createImage(status.getWidth(), status.getHeight());
		Method paint = GpsStatusCanvas.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(status, shot.getGraphics());
		int f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
		// the compass's radius and centre, as the status screen lays them out
		int r = f + 16;
		// With a font height f of 16 and a screen 240 wide: r = 32, cx = max(90, 120 - 56) + 32 =
		// 122, cy = 48 + 32 + 32 = 112; the two samples lie r/4 = 8 pixels up and to either side
		// of the centre.
		int cx = Math.max(90, status.getWidth() / 2 - (f * 5 + 32) / 2) + r;
		int cy = f * 3 + 32 + r;
		int[] ne = new int[1];
		int[] nw = new int[1];
		shot.getRGB(ne, 0, 1, cx + r / 4, cy - r / 4, 1, 1);
		shot.getRGB(nw, 0, 1, cx - r / 4, cy - r / 4, 1, 1);
		assertEquals(Dove6Utility.colorDark, ne[0] & 0xFFFFFF);
		assertEquals(0xFFFFFF, nw[0] & 0xFFFFFF);

		// Opened without create, so a missing store throws; the saved URL holds the device address
		// and channel 2.
		RecordStore saved = RecordStore.openRecordStore("BTrecord", false);
		assertTrue(new String(saved.getRecord(1)).startsWith("btspp://0B1000000101:2;"));
		saved.closeRecordStore();

		MidletHarness.fire(status, "Disconnetti Bluetooth");
		alert = (Alert) MidletHarness.waitFor(Alert.class, "Info GPS");
		assertEquals("Scegli Cerca Bluethoot dal menu.", alert.getString());
		MidletHarness.command(status, "Cerca Bluetooth");
	}

	/** The receiver's watchdog: reset() starts the full timeout again, cancel() stops it also after a timeout. */
	@Test
	public void watchdogRestartsOnResetAndStaysStoppedOnCancel() throws Exception {
		Class<?> type = Class.forName("unnamed.WatchdogThread");
		Constructor<?> make = type.getDeclaredConstructor(Thread.class, short.class);
		Method reset = type.getMethod("reset");
		Method cancel = type.getMethod("cancel", boolean.class);
		AccessibleObject.setAccessible(new AccessibleObject[] { make, reset, cancel }, true);
		// The watchdog gets the test thread as the one to interrupt on timeout.
		Thread watchdog = (Thread) make.newInstance(Thread.currentThread(), (short) 0);
		watchdog.setDaemon(true);
		watchdog.start();
		Thread.sleep(1000);
		// A timeout counted from the start would interrupt about 2.1 s after this reset, below the
		// 2600 ms the catch demands.
		reset.invoke(watchdog);
		long resetAt = System.currentTimeMillis();
		try {
			Thread.sleep(5000);
			fail("no timeout after reset");
		} catch (InterruptedException e) {
			// 3.1 s after the reset, not after the start
			assertTrue(System.currentTimeMillis() - resetAt > 2600);
		}
		cancel.invoke(watchdog, false);
		// interrupted here if the cancel started the timer again
		Thread.sleep(4000);
	}
}
