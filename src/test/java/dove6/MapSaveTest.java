/*
 * Drives the map's Salva con nome command through the file browser to write a JPEG into the
 * emulated phone's c/ root. The c folder holds a maps folder and a note.txt file, so the expected
 * listing ".. maps/" shows that the save browser lists folders only. The test checks that the
 * saved file decodes at the map image's size, that a second save with the same name raises the
 * file-exists alert, and that Annulla returns to the same map canvas.
 */
package dove6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import unnamed.GpsStatusCanvas;
import unnamed.MapCanvas;

/** Salva con nome on the map writes a JPEG in the chosen folder of the phone's file system. */
public class MapSaveTest {

	/**
	 * Polls up to 200 times at 50 ms. Matching the first entry tells the roots list ("c/") apart
	 * from a folder list (".."), since both share one title.
	 */
	private static List list(String title, String first) throws Exception {
		for (int i = 0; i < 200; i++) {
			Displayable d = MidletHarness.display().getCurrent();
			if (d instanceof List && d.getTitle().equals(title) && ((List) d).size() > 0
					&& ((List) d).getString(0).equals(first)) {
				return (List) d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no list " + title + " starting with " + first);
	}

	/**
	 * Joins the entries with spaces, and trim drops the last one; ".." and "maps/" give "..
	 * maps/".
	 */
	private static String entries(List l) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			s.append(l.getString(i)).append(' ');
		}
		return s.toString().trim();
	}

	/** Opens the entry as the select key does. */
	private static void open(List l, String entry) throws Exception {
		// If no entry matches, the selection is left as it was and the select command still fires.
		for (int i = 0; i < l.size(); i++) {
			if (l.getString(i).equals(entry)) {
				l.setSelectedIndex(i, true);
			}
		}
		// The List's private select command is read by reflection and sent through the display,
		// the same path the select key takes.
		java.lang.reflect.Field select = List.class.getDeclaredField("selCommand");
		select.setAccessible(true);
		MidletHarness.display().commandAction((javax.microedition.lcdui.Command) select.get(l), l);
	}

	private static void saveAs(MapCanvas map, String name) throws Exception {
		String title = "Scegli la destinazione del file.";
		MidletHarness.fire(map, "Salva con nome");
		List roots = list(title, "c/");
		open(roots, "c/");
		List c = list(title, "..");
		// note.txt exists in c but must not be listed.
		assertEquals(".. maps/", entries(c));
		MidletHarness.fire(c, "Scegli");
		TextBox box = (TextBox) MidletHarness.waitFor(TextBox.class, null);
		box.setString(name);
		MidletHarness.fire(box, "Salva");
	}

	@Test
	public void savesTheMapAsJpegOnce() throws Exception {
		MidletHarness.serveGeotrack("1.0");
		System.setProperty("dove6.gps", "45.4642,9.19,120");
		// home is set before start, so MidletHarness.start keeps this folder, and the c root lies
		// under it.
		File c = new File(MidletHarness.home = java.nio.file.Files.createTempDirectory("dove6").toFile(),
				".microemulator/filesystem/c");
		new File(c, "maps").mkdirs();
		new File(c, "note.txt").createNewFile();
		MidletHarness.start();
		Dove6 midlet = (Dove6) org.microemu.MIDletBridge.getCurrentMIDlet();
		// Waits with no limit until the MIDlet holds a position from the dove6.gps property.
		while (midlet.getPosizioneCorrente() == null) {
			Thread.sleep(50);
		}
		MidletHarness.login("mario", "segreto");
		MidletHarness.fire(MidletHarness.waitFor(GpsStatusCanvas.class, null), "Mostra la mappa");
		MapCanvas map = (MapCanvas) MidletHarness.waitFor(MapCanvas.class, null);

		saveAs(map, "mappa");
		MidletHarness.waitForAlert("Savataggio immagine", "Mappa salvata come: file:///c/mappa.jpg");
		BufferedImage jpeg = ImageIO.read(new File(c, "mappa.jpg"));
		assertEquals(Dove6.getMapImage().getWidth(), jpeg.getWidth());
		assertEquals(Dove6.getMapImage().getHeight(), jpeg.getHeight());

		// Waits for the timer of the earlier alert to run out, so it cannot dismiss the next
		// alert.
		MidletHarness.quiet();
		saveAs(map, "mappa");
		MidletHarness.waitForAlert("Salvataggio", "Il file esiste!");

		MidletHarness.quiet();
		MidletHarness.fire(map, "Salva con nome");
		List roots = list("Scegli la destinazione del file.", "c/");
		MidletHarness.fire(roots, "Annulla");
		// An identity check: Annulla must return to the same canvas object, not to a new one.
		assertTrue(MidletHarness.waitFor(MapCanvas.class, null) == map);

		// a browser that starts in a folder keeps the save mode: folders only, and Scegli
		new unnamed.FileBrowser(midlet, map, map, "/c/", true);
		List start = list("Scegli la destinazione del file.", "..");
		assertEquals(".. maps/", entries(start));
		// Throws if the browser lacks the Scegli command.
		MidletHarness.command(start, "Scegli");
	}
}
