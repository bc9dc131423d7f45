/*
 * Stand-in for the geotrack web service (www.geotrack.example, www.gpsmaps.example), which cannot
 * be had. It runs on the JVM beside MicroEmulator, never inside the phone: the MicroEmulator JVM
 * reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so it gets requests in the
 * proxy form "POST http://www.geotrack.example/gps/... HTTP/1.1" and answers by path:
 *   /gps/RegistraGPSData.php5  record "user&password&...": a known user has the record appended
 *                              to the records file, one a line (the line breaks of the image's
 *                              Base64, field 22, dropped), and gets "R"; anyone else "Not found";
 *   /gps/GetImageMap.php5      "user&password&centreLat&centreLon&level&lat&lon&width&height":
 *                              a known user gets a PNG of that size (a grid, the position marked);
 *   /gps/getVersion.php        the newest version given at start.
 * Users file: one "user password" a line, lines starting with # left out.
 * Usage: java geotrack.GeotrackServer PORT USERS_FILE RECORDS_FILE NEWEST_VERSION
 */
package geotrack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class GeotrackServer implements HttpHandler {
	private final File usersFile;
	private final File recordsFile;
	private final String newestVersion;
	private final HttpServer server;

	private GeotrackServer(int port, File usersFile, File recordsFile, String newestVersion) throws IOException {
		this.usersFile = usersFile;
		this.recordsFile = recordsFile;
		this.newestVersion = newestVersion;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on the port (0: a free one); it runs until {@link #stop()}. */
	public static GeotrackServer start(int port, File usersFile, File recordsFile, String newestVersion)
			throws IOException {
		return new GeotrackServer(port, usersFile, recordsFile, newestVersion);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("usage: GeotrackServer PORT USERS_FILE RECORDS_FILE NEWEST_VERSION");
			System.exit(2);
		}
		GeotrackServer s = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), args[3]);
		System.out.println("geotrack stand-in on 127.0.0.1:" + s.port());
	}

	public void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String path = ex.getRequestURI().getPath();
		String[] f = new String(body, StandardCharsets.ISO_8859_1).split("&", -1);
		System.out.println("geotrack: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " (" + body.length + " bytes)");
		try {
			if (path.endsWith("/getVersion.php")) {
				reply(ex, 200, "text/plain", newestVersion.getBytes(StandardCharsets.ISO_8859_1));
			} else if (path.endsWith("/RegistraGPSData.php5")) {
				if (!known(f)) {
					reply(ex, 200, "text/plain", notFound());
					return;
				}
				if (f.length > 21) {
					f[21] = f[21].replaceAll("[\r\n]", "");
				}
				synchronized (this) {
					OutputStream out = new FileOutputStream(recordsFile, true);
					out.write((String.join("&", f) + "\n").getBytes(StandardCharsets.ISO_8859_1));
					out.close();
				}
				reply(ex, 200, "text/plain", "R".getBytes(StandardCharsets.ISO_8859_1));
			} else if (path.endsWith("/GetImageMap.php5")) {
				reply(ex, 200, known(f) ? "image/png" : "text/plain", known(f) ? map(f) : notFound());
			} else {
				reply(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.ISO_8859_1));
			}
		} catch (RuntimeException e) {
			reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	private static byte[] notFound() {
		return "Not found".getBytes(StandardCharsets.ISO_8859_1);
	}

	/** True when the first two fields are a user and password of the users file. */
	private boolean known(String[] f) throws IOException {
		if (f.length < 2) {
			return false;
		}
		List<String> lines = Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			String[] up = line.trim().split("\\s+");
			if (up.length == 2 && !up[0].startsWith("#") && up[0].equals(f[0]) && up[1].equals(f[1])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the map: degrees are laid out flat, 400 * 2^(15 - level) pixels each (level 15, the
	 * app's widest view, moves the map 40 pixels for its 0.1 degree pan step, and each level lower
	 * is twice as close), with a grid line every 64 pixels' worth of degrees at that level, the
	 * centre in the middle and the current position marked by a red dot where it falls.
	 */
	private static byte[] map(String[] f) throws IOException {
		double cLat = Double.parseDouble(f[2]);
		double cLon = Double.parseDouble(f[3]);
		int level = Integer.parseInt(f[4]);
		double lat = Double.parseDouble(f[5]);
		double lon = Double.parseDouble(f[6]);
		int w = Integer.parseInt(f[7]);
		int h = Integer.parseInt(f[8]);
		double ppd = 400 * Math.pow(2, 15 - level);
		double step = 64 / ppd;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF2EFE6));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xA0A0A0));
		for (double x = Math.ceil((cLon - w / 2 / ppd) / step) * step; x <= cLon + w / 2 / ppd; x += step) {
			int px = (int) Math.round(w / 2 + (x - cLon) * ppd);
			g.drawLine(px, 0, px, h);
		}
		for (double y = Math.ceil((cLat - h / 2 / ppd) / step) * step; y <= cLat + h / 2 / ppd; y += step) {
			int py = (int) Math.round(h / 2 - (y - cLat) * ppd);
			g.drawLine(0, py, w, py);
		}
		g.setColor(Color.RED);
		int mx = (int) Math.round(w / 2 + (lon - cLon) * ppd);
		int my = (int) Math.round(h / 2 - (lat - cLat) * ppd);
		g.fillOval(mx - 5, my - 5, 11, 11);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	/** Sends the reply without a Content-Length (chunked), as a script's output goes out. */
	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, 0);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
