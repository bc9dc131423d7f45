/*
 * Runs the Bluetooth emulator server and a GPS device program as two child JVMs on a free port,
 * then starts the MIDlet in this JVM against the same server. A receiver URL is saved in the
 * record store before startApp runs again. The test waits for the status screen to show the
 * device's fix and the available state, then kills both processes and waits for the out-of-service
 * state.
 */
package dove6;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The stand-in GPS device run as the start script runs it, beside the emulator server. */
public class GpsDeviceProcessTest {
	private Process server;
	private Process device;

	/**
	 * Builds the command from this JVM's own java binary and class path, so the children load the
	 * same classes; two args give a five-element command. Merging stderr lets the test read either
	 * stream with one reader.
	 */
	private static Process java(String... args) throws Exception {
		String[] cmd = new String[args.length + 3];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, cmd, 3, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	@After
	public void stop() {
		device.destroy();
		server.destroy();
	}

	@Test
	public void savedReceiverIsUsedAtStartAndItsLossShown() throws Exception {
		ServerSocket free = new ServerSocket(0);
		String port = String.valueOf(free.getLocalPort());
		free.close();
		server = java("-Dbluecove.emulator.properties=stubs/bluecove.emulator.properties",
				"com.intel.bluetooth.emu.EmuServer", "--port", port);
		// Polls up to 100 times at 100 ms until a TCP connect succeeds, so the device starts only
		// once the server listens.
		for (int i = 0; !connects(port) && i < 100; i++) {
			Thread.sleep(100);
		}
		device = java("-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryPort=" + port,
				"-Dbluecove.deviceAddress=0B1000000101", "gpsdevice.GpsDevice", "stubs/track.nmea", "300");
		// Blocks until the device prints its first line, which is taken as its ready signal.
		String ready = new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
		assertEquals("GpsDevice: service GPS ready, 18 sentences", ready);

		// These properties are set before the MIDlet starts, so its Bluetooth stack reaches the
		// same emulator server as the device.
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", port);
		MidletHarness.start();
		MidletHarness.waitFor(Alert.class, "Info GPS");

		// the receiver chosen in an earlier run, used when the MIDlet starts again
		String url = "btspp://0B1000000101:1;authenticate=false;encrypt=false;master=false";
		// The record is the URL written twice with a comma between, added to a BTrecord store that
		// is created if absent.
		byte[] record = (url + "," + url).getBytes();
		RecordStore.openRecordStore("BTrecord", true).addRecord(record, 0, record.length);
		MIDletBridge.getMIDletAccess().startApp();

		GpsScreen.waitLatitude(45.4647);
		GpsScreen.waitState(" Disponibile");
		// Killing both processes cuts the link, after which the screen must switch to " Fuori
		// servizio".
		device.destroy();
		server.destroy();
		GpsScreen.waitState(" Fuori servizio");
	}

	private static boolean connects(String port) {
		try {
			new Socket("127.0.0.1", Integer.parseInt(port)).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
