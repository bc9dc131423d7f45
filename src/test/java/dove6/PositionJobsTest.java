/*
 * Starts the web service with newest version "2.0", sets the phone GPS to 45.4642, 9.19, 120,
 * starts the MIDlet once for the class, waits for a position and logs in. The methods run in name
 * order, a_ to g_, so the login, the share flag and the records file carry over from one test to
 * the next. send fires a command, waits for the "R" reply alert and returns the fields of the line
 * just added to the records file. The tests cover the map and its keys, sending with title,
 * description and photo, sharing, field order, ServerSender replies, and a report kept while the
 * server is down.
 */
package dove6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Dove6Utility;
import unnamed.GpsPosition;
import unnamed.GpsStatusCanvas;
import unnamed.ImageSendScreen;
import unnamed.MapCanvas;
import unnamed.PositionTitleForm;
import unnamed.ServerSender;

/** Jobs that need a GPS fix (the phone's GPS at 45.4642, 9.19), against the stand-in web service. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PositionJobsTest {
	/**
	 * Set once in startMidlet and shared by every test.
	 */
	static Dove6 midlet;

	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletHarness.serveGeotrack("2.0");
		System.setProperty("dove6.gps", "45.4642,9.19,120");
		MidletHarness.start();
		midlet = (Dove6) MIDletBridge.getCurrentMIDlet();
		while (midlet.getPosizioneCorrente() == null) {
			Thread.sleep(50);
		}
		MidletHarness.login("mario", "segreto");
	}

	static Displayable status() throws Exception {
		return MidletHarness.waitFor(GpsStatusCanvas.class, null);
	}

	/**
	 * ISO-8859-1 maps each byte to one char, so any record bytes can be read as lines.
	 */
	static List<String> records() throws Exception {
		return Files.readAllLines(MidletHarness.records.toPath(), StandardCharsets.ISO_8859_1);
	}

	/** Sends with Invia posizione and returns the fields of the record the stand-in stored. */
	static String[] send(Displayable d, String label) throws Exception {
		int before = records().size();
		// Waits out earlier alert timers so the reply alert is not dismissed at once.
		MidletHarness.quiet();
		MidletHarness.fire(d, label);
		MidletHarness.waitForAlert("Risposta server", "R");
		assertEquals(before + 1, records().size());
		// A limit of -1 keeps trailing empty fields, so every position stays indexable even when
		// the photo field is empty.
		return records().get(before).split("&", -1);
	}

	/**
	 * The image must match the canvas size. The single pixel at the centre, 120,160 on a 240x320
	 * image, is compared with pure red after the alpha byte is masked off.
	 */
	static boolean redAtCentre(MapCanvas map) {
		Image img = Dove6.getMapImage();
		assertEquals(map.getWidth(), img.getWidth());
		assertEquals(map.getHeight(), img.getHeight());
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, img.getWidth() / 2, img.getHeight() / 2, 1, 1);
		return (rgb[0] & 0xFFFFFF) == 0xFF0000;
	}

	/** Waits for the map canvas that replaces old, after a reload. */
	static MapCanvas nextMap(MapCanvas old) throws Exception {
		// Waits up to 10 s until Dove6 holds a new canvas and that canvas is current, so the old
		// map is never returned.
		for (int i = 0; i < 200 && (Dove6.getMapCanvas() == old || MidletHarness.display().getCurrent() != Dove6.getMapCanvas()); i++) {
			Thread.sleep(50);
		}
		return (MapCanvas) MidletHarness.waitFor(MapCanvas.class, null);
	}

	static MapCanvas press(MapCanvas old, int key) throws Exception {
		MidletHarness.display().keyPressed(key);
		return nextMap(old);
	}

	/** Opens an entry of a FileBrowser list as the user would, and returns the next screen. */
	static Displayable open(Displayable list, String entry) throws Exception {
		javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) list;
		for (int i = 0; i < l.size(); i++) {
			if (l.getString(i).equals(entry)) {
				l.setSelectedIndex(i, true);
			}
		}
		// Fails if the entry was absent, since the selection would then point at another entry.
		assertEquals(entry, l.getString(l.getSelectedIndex()));
		// The FIRE key code comes from a canvas because key codes depend on the device.
		MidletHarness.display().keyPressed(((Canvas) midlet.getPrincipale()).getKeyCode(Canvas.FIRE));
		// Waits up to 10 s for the list to be replaced, then returns whatever is current.
		for (int i = 0; i < 200 && MidletHarness.display().getCurrent() == l; i++) {
			Thread.sleep(50);
		}
		return MidletHarness.display().getCurrent();
	}

	@Test
	public void a_mapShowsServerImageMovesZoomsAndRejectsUnknownUser() throws Exception {
		// Logged in as an unknown user, the map is refused and no image is kept, before the real
		// login.
		MidletHarness.login("ignoto", "x");
		MidletHarness.fire(status(), "Mostra la mappa");
		MidletHarness.waitForAlert("Attenzione", "Utente non riconosciuto dal sistema.");
		assertNull(Dove6.getMapImage());
		MidletHarness.login("mario", "segreto");

		MidletHarness.fire(status(), "Mostra la mappa");
		MapCanvas map = (MapCanvas) MidletHarness.waitFor(MapCanvas.class, null);
		assertTrue(redAtCentre(map));
		// RIGHT moves the centre east by 0.1, from 9.19 to 9.29, so the red marker leaves the
		// centre.
		map = press(map, map.getKeyCode(Canvas.RIGHT));
		assertEquals(9.29, Double.parseDouble(Dove6.getMapCenter().getLongitude()), 1e-9);
		assertFalse(redAtCentre(map));
		// 3-ZOOM IN and 1-ZOOM OUT, as the map's hint says: the level is lower for a closer view
		map = press(map, Canvas.KEY_NUM3);
		assertEquals(14, Dove6Utility.level);
		map = press(map, Canvas.KEY_NUM1);
		assertEquals(15, Dove6Utility.level);
		// Recentres on the fix at 9.19, which puts the marker back at the centre.
		MidletHarness.fire(map, "Posizione corrente");
		map = nextMap(map);
		assertEquals("9.19", Dove6.getMapCenter().getLongitude());
		assertTrue(redAtCentre(map));
		MidletHarness.fire(map, "Chiudi mappa");
		status();
	}

	@Test
	public void b_sendPositionStoresRecord() throws Exception {
		String[] f = send(status(), "Invia posizione");
		// The first seven fields are the user, the password, "cell", the datum, the source and the
		// latitude and longitude.
		assertEquals("mario&segreto&cell&WGS84&GPS&45.4642&9.19", String.join("&", java.util.Arrays.copyOf(f, 7)));
	}

	@Test
	public void c_sendPositionWithDataAndPhoto() throws Exception {
		MidletHarness.fire(status(), "Invia posizione + dati");
		Form form = (Form) MidletHarness.waitFor(PositionTitleForm.class, "Invia posizione + dati");
		((TextField) form.get(0)).setString("Duomo");
		((TextField) form.get(1)).setString("bella vista");
		String[] f = send(form, "Invia");
		// Fields 15 and 16 hold the title and description, and field 21 holds the photo, empty
		// here.
		assertEquals("Duomo|bella vista|", f[15] + "|" + f[16] + "|" + f[21]);

		File photo = new File(MidletHarness.home, ".microemulator/filesystem/c/foto/pic.png");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
		// A sparse file one byte larger than the heap limit, so it can never be loaded.
		try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(photo.getParentFile(), "big.png"), "rw")) {
			big.setLength(Runtime.getRuntime().maxMemory() + 1);
		}
		// Round 0 cancels and stores nothing, round 1 sends pic.png as Base64 in field 21, and
		// round 2 picks big.png and sends an empty field 21.
		for (int round = 0; round < 3; round++) {
			MidletHarness.fire(status(), "Invia posizione + dati");
			form = (Form) MidletHarness.waitFor(PositionTitleForm.class, null);
			((TextField) form.get(0)).setString("Foto");
			((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
			MidletHarness.fire(form, "Invia");
			Displayable dir = open(open(MidletHarness.waitFor(javax.microedition.lcdui.List.class, "Scegli un file:"), "c/"), "foto/");
			// Goes up with ".." and back into foto/, which checks navigation both ways.
			dir = open(open(dir, ".."), "foto/");
			ImageSendScreen screen = (ImageSendScreen) open(dir, "pic.png");
			if (round == 0) {
				int before = records().size();
				MidletHarness.fire(screen, "Annulla");
				status();
				assertEquals(before, records().size());
				continue;
			}
			// the last round picks a file too big for the free memory after the photo: no photo is sent
			MidletHarness.fire(screen, "Indietro");
			screen = (ImageSendScreen) open(MidletHarness.waitFor(javax.microedition.lcdui.List.class, null), round == 1 ? "pic.png" : "big.png");
			f = send(screen, "Invia");
			assertEquals("Foto", f[15]);
			assertEquals(round == 1 ? java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(photo.toPath())) : "", f[21]);
		}
		// A plain send afterwards gets "untitled" and empty fields, so nothing from the photo
		// rounds carries over.
		f = send(status(), "Invia posizione");
		assertEquals("untitled||", f[15] + "|" + f[16] + "|" + f[21]);
	}

	@Test
	public void d_shareToggles() throws Exception {
		Displayable status = status();
		MidletHarness.quiet();
		MidletHarness.fire(status, "Non condividere");
		MidletHarness.waitForAlert("Attenzione", "Le informazioni inviate a geotrack.example non saranno condivise con altri!");
		// The toggle sets the static share flag, and field 22 of the next record shows it as "NO".
		assertFalse(BasicDove6.isInfoCondivisa);
		String[] f = send(status, "Invia posizione");
		assertEquals("NO", f[22]);
		MidletHarness.quiet();
		MidletHarness.fire(status, "Condividi");
		MidletHarness.waitForAlert("Attenzione", "Le informazioni inviate a geotrack.example saranno condivise con i tuoi cari e amici!");
		// After Condividi, the command must read Non condividere again.
		MidletHarness.command(status, "Non condividere");
		assertEquals("SI", send(status, "Invia posizione")[22]);
	}

	@Test
	public void e_recordFieldsInOrder() throws Exception {
		GpsPosition p = midlet.getPosizioneCorrente();
		// Field 11 is taken from the result itself, because it holds the current time; the next
		// assertion checks its shape.
		String[] f = midlet.creaStringaDaRecord(p, false).split("&", -1);
		String[] want = { "mario", "segreto", "cell", "WGS84", "GPS", p.getLatitude(), p.getLongitude(),
				p.getHorizontalAccuracy() + " m", p.getAltitude(), "m", p.getVerticalAccuracy() + " m", f[11],
				p.getSpeedMps(), "m/s", p.getHeading(), "untitled", "", "", "", "", "", "", "SI" };
		assertEquals(String.join("&", want), String.join("&", f));
		assertTrue(f[11], f[11].matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}"));
	}

	@Test
	public void f_serverSenderRepliesRNotFoundOther() throws Exception {
		MidletHarness.quiet();
		// Points a sender at the version URL, whose reply "2.0" is not "R", so the alert shows
		// that reply text.
		ServerSender other = new ServerSender("http://www.geotrack.example/gps/getVersion.php", midlet);
		other.start();
		other.enqueue("mario&segreto");
		MidletHarness.waitForAlert("Attenzione", "Informazione NON registrata dal server Dove6: 2.0");
		other.stopSending();

		ServerSender sender = new ServerSender(Dove6.serverUrl, midlet);
		sender.start();
		// The last record is still null before the first accepted send.
		assertNull(Dove6.getLastRecord());
		MidletHarness.quiet();
		sender.enqueue(midlet.creaStringaDaRecord(midlet.getPosizioneCorrente(), false));
		MidletHarness.waitForAlert("Conferma", "Informazione registrata dal server Dove6!");
		assertNotNull(Dove6.getLastRecord());
		MidletHarness.quiet();
		// An unknown user gets its own refusal text.
		sender.enqueue("ignoto&x");
		MidletHarness.waitForAlert("Attenzione", "Informazione NON registrata dal server Dove6: utente non riconosciuto!");
		sender.stopSending();
	}

	@Test
	public void g_serverSenderKeepsAReportWhileTheServerIsDown() throws Exception {
		// A port with nothing listening, so the first send fails.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		ServerSender sender = new ServerSender("http://127.0.0.1:" + port + "/gps/RegistraGPSData.php5", midlet);
		sender.start();
		int before = records().size();
		String report = midlet.creaStringaDaRecord(midlet.getPosizioneCorrente(), false);
		sender.enqueue(report);
		// Gives the failing attempt time to happen before the server comes up on that port.
		Thread.sleep(1000);
		// the server is back: the next report wakes the sender, which sends the kept one first
		geotrack.GeotrackServer.start(port, new File(MidletHarness.records.getParentFile(), "users.txt"),
				MidletHarness.records, "2.0");
		sender.enqueue(report);
		// Polls up to 5 s until both the kept report and the new one are stored.
		for (int i = 0; i < 100 && records().size() < before + 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(before + 2, records().size());
		sender.stopSending();
	}
}
