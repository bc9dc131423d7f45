/*
 * Drives the MIDlet under the emulator through the status-screen jobs that need an account or the
 * network but no fix. The tests run in name order and share state: b_ stores the login that e_
 * finds in the web address, and d_ changes http.proxyPort and sets it back for the tests after it.
 * Texts the emulator shows, including each URL the MIDlet asks the device to open, collect in
 * requests, which waitForRequest polls.
 */
package dove6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import geotrack.GeotrackServer;
import unnamed.CredentialsForm;
import unnamed.GpsStatusCanvas;

/** Jobs that need no GPS fix: login, update check, web page; the phone here has no GPS. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest {
	static GeotrackServer server;
	static final Vector<String> requests = new Vector<String>();

	@BeforeClass
	public static void startMidlet() throws Exception {
		// A server reporting version 2.0 is what makes d_ expect the offer of a new version; a
		// second one reporting 1.0 gives the up-to-date answer.
		server = MidletHarness.serveGeotrack("2.0");
		// Registered before the MIDlet starts, so messages from its start are kept too.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				requests.add(text);
			}
		});
		MidletHarness.start();
	}

	static String statusMessage() throws Exception {
		// The status text is a static field read by reflection, hence get(null).
		Field f = GpsStatusCanvas.class.getDeclaredField("message");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/**
	 * Opens the form through Login on the status screen, fills items 1 to 3 with user, password
	 * and device, and presses Salva; the caller checks what follows.
	 */
	static Form salva(String user, String password, String device) throws Exception {
		Displayable status = MidletHarness.waitFor(GpsStatusCanvas.class, null);
		MidletHarness.fire(status, "Login");
		Form form = (Form) MidletHarness.waitFor(CredentialsForm.class, "Dati obbligatori per accesso a Dove6");
		((TextField) form.get(1)).setString(user);
		((TextField) form.get(2)).setString(password);
		((TextField) form.get(3)).setString(device);
		MidletHarness.fire(form, "Salva");
		return form;
	}

	/** The single record of the store LoginRecord, or null. */
	static String stored() throws Exception {
		// Opened with create set, so a store never written gives zero records and null rather than
		// an exception; the first record of a store has id 1.
		RecordStore rs = RecordStore.openRecordStore("LoginRecord", true);
		String r = rs.getNumRecords() == 0 ? null : new String(rs.getRecord(1));
		rs.closeRecordStore();
		return r;
	}

	@Test
	public void a_salvaNamesEachMissingField() throws Exception {
		salva("", "", "");
		MidletHarness.waitFor(GpsStatusCanvas.class, null);
		// With all three empty, each missing field gets its own line, in the order username,
		// password, device.
		assertEquals("L'username è necessario per utilizzare Dove6\nLa password è necessaria per utilizzare Dove6\n"
				+ "Un identificativo del dispostivo è necessario per utilizzare Dove6\n", statusMessage());
		// Only the empty password is named, and nothing reaches the store.
		salva("mario", "", "cell");
		assertEquals("La password è necessaria per utilizzare Dove6\n", statusMessage());
		assertEquals(null, stored());
		// the refused login is not used: Web asks for one
		MidletHarness.fire(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Web");
		MidletHarness.fire(MidletHarness.waitFor(CredentialsForm.class, null), "Esci");
	}

	@Test
	public void b_loginStoresLowerCaseAndReadsBack() throws Exception {
		Dove6.setUsername(null);
		Dove6.setPassword(null);
		// a command that needs a login opens the form when none is stored
		MidletHarness.fire(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Mostra la mappa");
		Form form = (Form) MidletHarness.waitFor(CredentialsForm.class, null);
		// With nothing stored, the device field is prefilled with a default text.
		assertEquals("il mio cellulare", ((TextField) form.get(3)).getString());
		MidletHarness.fire(form, "Esci");
		MidletHarness.waitFor(GpsStatusCanvas.class, null);

		salva("Mario", "SeGreto", "Cell");
		MidletHarness.waitFor(GpsStatusCanvas.class, null);
		// Mixed-case input is stored lower-cased and comma-separated: Mario, SeGreto, Cell become
		// mario,segreto,cell.
		assertEquals("mario,segreto,cell", stored());
		Dove6.setUsername(null); // as after a new start
		Dove6.setPassword(null);
		MidletHarness.fire(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Login");
		form = (Form) MidletHarness.waitFor(CredentialsForm.class, null);
		// With the in-memory login cleared, the form is filled again from the store.
		assertEquals("mario|segreto|cell", ((TextField) form.get(1)).getString() + "|"
				+ ((TextField) form.get(2)).getString() + "|" + ((TextField) form.get(3)).getString());
		MidletHarness.fire(form, "Esci");
	}

	@Test
	public void c_sendPositionWithGpsOffAlerts() throws Exception {
		MidletHarness.quiet();
		MidletHarness.fire(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Invia posizione");
		MidletHarness.waitForAlert("Info GPS", "invio di informazioni GPS non disponibile!");
	}

	@Test
	public void d_updateOffersNewerVersionOrSaysUpToDate() throws Exception {
		MidletHarness.quiet();
		MidletHarness.choose(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Aggiornamento");
		Alert alert = (Alert) MidletHarness.waitFor(Alert.class, "Controllo versione");
		assertEquals("E' possibile scaricare una nuova versione di Dove6", alert.getString());
		MidletHarness.command(alert, "Salta");
		// Scarica makes the MIDlet ask the device to open the download page.
		MidletHarness.fire(alert, "Scarica");
		waitForRequest("http://www.geotrack.example/download.php");

		// a server that does not answer leaves the screen working
		ServerSocket silent = new ServerSocket(0);
		try {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			MidletHarness.choose(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Aggiornamento");
			final boolean[] ran = new boolean[1];
			// The runnable can run only when the display's event thread is free, which it must be
			// within 40 waits of 50 ms, about 2 s.
			MidletHarness.display().getDisplay().callSerially(new Runnable() {
				public void run() {
					ran[0] = true;
				}
			});
			for (int i = 0; i < 40 && !ran[0]; i++) {
				Thread.sleep(50);
			}
			assertTrue(ran[0]);
		} finally {
			silent.close();
		}

		GeotrackServer same = MidletHarness.serveGeotrack("1.0");
		try {
			MidletHarness.choose(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Aggiornamento");
			MidletHarness.waitForAlert("Controllo versione", "Il tuo Dove6 è aggiornato all'ultima versione");
		} finally {
			same.stop();
			// Puts the proxy port back on the first server for e_ and f_.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	@Test
	public void e_webOpensWapPageWithLoginAgainAndAgain() throws Exception {
		Field f = Dove6.class.getDeclaredField("serverSender");
		f.setAccessible(true);
		// Two rounds show the page opens again with the stored login, with serverSender null after
		// each.
		for (int i = 0; i < 2; i++) {
			MidletHarness.fire(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Web");
			waitForRequest("http://www.geotrack.example/index.php5?wap=1&wapu=mario&wapp=segreto");
			assertNull(f.get(null));
		}
	}

	@Test
	public void f_mapWithoutPositionAlerts() throws Exception {
		MidletHarness.quiet();
		MidletHarness.fire(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Mostra la mappa");
		MidletHarness.waitForAlert("Info navigazione", "Nessuna posizione valida da inviare.");
	}

	static void waitForRequest(String url) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about 5 s; the failure message lists every recorded
		// text.
		for (int i = 0; i < 100 && !requests.contains("MIDlet requests that the device handle the following URL: " + url); i++) {
			Thread.sleep(50);
		}
		assertTrue(requests.toString(), requests.contains("MIDlet requests that the device handle the following URL: " + url));
	}
}
