/*
 * Runs a Bluetooth search with BlueCove's emulator stack and expects the no-device message, with
 * the Cerca Bluetooth command still present afterwards.
 */
package dove6;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;

import unnamed.GpsStatusCanvas;

public class NoBluetoothDeviceTest {

	@Test
	public void searchFindingNoDeviceSaysSoAndKeepsTheCommand() throws Exception {
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", "0");
		System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
		BlueCoveImpl.useThreadLocalBluetoothStack();
		// Makes the test thread's stack the default, so the MIDlet's own threads use the same
		// stack.
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		MidletHarness.start();
		Displayable status = MidletHarness.waitFor(GpsStatusCanvas.class, null);
		MidletHarness.fire(status, "Cerca Bluetooth");
		String message = "fineRicerca\nNessun dispositivo bluetooth individuato.";
		// Polls the status canvas's message field up to 10 s.
		for (int i = 0; i < 200 && !message.equals(GpsScreen.shown("message")); i++) {
			Thread.sleep(50);
		}
		assertEquals(message, GpsScreen.shown("message"));
		MidletHarness.command(status, "Cerca Bluetooth");
	}
}
