package dove6;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in headless MicroEmulator (one per test JVM) and drives its screens. */
public final class MidletHarness {
	public static File home;
	/** The stand-in web service's records file (see serveGeotrack). */
	public static File records;

	/** Starts dove6.Dove6 with a fresh user.home (RMS in memory, JSR-75 file system on). */
	public static void start() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("dove6").toFile();
		}
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", home.getPath());
		Headless.main(new String[] { "--logCallLocation", "false", "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
				"--propertiesjad", "Dove6.jad", "dove6.Dove6" });
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits up to 10 s for the current screen to be of the given class (and to show text, if not null). */
	public static Displayable waitFor(Class type, String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable d = display().getCurrent();
			if (type.isInstance(d) && (title == null || title.equals(d.getTitle()))) {
				return d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + title + " but " + display().getCurrent());
	}

	public static Vector commands(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(d);
	}

	public static Command command(Displayable d, String label) throws Exception {
		Vector all = commands(d);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getLabel().equals(label)) {
				return c;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Fires the command with that label on the current screen, as the user would. */
	public static void fire(Displayable d, String label) throws Exception {
		display().commandAction(command(d, label), d);
	}

	/**
	 * Chooses the command as the window's Menu does: on the event thread, the screen set current
	 * (which the Display queues), then commandAction at once.
	 */
	public static void choose(final Displayable d, String label) throws Exception {
		final Command c = command(d, label);
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				display().setCurrent(d);
				display().commandAction(c, d);
			}
		});
	}

	private static long lastAlert = 0;

	/**
	 * Waits until the timers of the alerts seen so far have run out: MicroEmulator's timer of an
	 * alert dismisses whatever alert is current when it runs, and could hide the next one at once.
	 */
	public static void quiet() throws InterruptedException {
		long wait = lastAlert + 4100 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
	}

	/** Waits up to 10 s for an Alert with that title and text to be shown. */
	public static Alert waitForAlert(String title, String text) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Displayable d = display().getCurrent();
			if (d instanceof Alert && title.equals(d.getTitle()) && text.equals(((Alert) d).getString())) {
				lastAlert = System.currentTimeMillis();
				return (Alert) d;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no alert " + title + ": " + text + " but " + display().getCurrent());
	}

	/** Logs in through the Login command and its form, as the user would. */
	public static void login(String user, String password) throws Exception {
		Displayable status = waitFor(unnamed.GpsStatusCanvas.class, null);
		fire(status, "Login");
		Form form = (Form) waitFor(unnamed.CredentialsForm.class, null);
		((TextField) form.get(1)).setString(user);
		((TextField) form.get(2)).setString(password);
		((TextField) form.get(3)).setString("cell");
		fire(form, "Salva");
		waitFor(unnamed.GpsStatusCanvas.class, null);
	}

	/** Starts the stand-in web service (user mario, password segreto) and points the HTTP proxy at it. */
	public static geotrack.GeotrackServer serveGeotrack(String newestVersion) throws Exception {
		File dir = Files.createTempDirectory("geotrack").toFile();
		File users = new File(dir, "users.txt");
		Files.write(users.toPath(), "mario segreto\n".getBytes());
		records = new File(dir, "records.txt");
		records.createNewFile();
		geotrack.GeotrackServer server = geotrack.GeotrackServer.start(0, users, records, newestVersion);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}
}
