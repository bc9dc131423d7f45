/*
 * Starts the MIDlet, checks the labels of the status screen's commands, and then checks that Esci
 * leaves the MIDlet with no context.
 */
package dove6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GpsStatusCanvas;

public class StartTest {

	@Test
	public void startShowsStatusScreenWithMenuAndEsciDestroys() throws Exception {
		MidletHarness.start();
		Displayable status = MidletHarness.waitFor(GpsStatusCanvas.class, null);
		Vector commands = MidletHarness.commands(status);
		StringBuffer labels = new StringBuffer();
		for (int i = 0; i < commands.size(); i++) {
			labels.append(((Command) commands.elementAt(i)).getLabel()).append('|');
		}
		// Each label is followed by "|", as in "Esci|Login|".
		String menu = labels.toString();
		String[] wanted = { "Esci", "Invia posizione", "Invia posizione + dati", "Non condividere",
				"Nascondi Dove6", "Mostra la mappa", "Web", "Login", "Aggiornamento" };
		for (int i = 0; i < wanted.length; i++) {
			// A label matches when "|" comes before it or when it opens the string, so one label
			// cannot match inside another.
			assertTrue(menu, menu.indexOf("|" + wanted[i] + "|") >= 0 || menu.startsWith(wanted[i] + "|"));
		}
		// The exclusive or requires exactly one of the two Bluetooth commands.
		assertTrue(menu, menu.indexOf("Cerca Bluetooth|") >= 0 ^ menu.indexOf("Disconnetti Bluetooth|") >= 0);

		Dove6 midlet = (Dove6) MIDletBridge.getCurrentMIDlet();
		MidletHarness.fire(status, "Esci");
		assertEquals(null, MIDletBridge.getMIDletContext(midlet));
	}
}
