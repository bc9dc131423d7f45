/*
 * Stand-in for a Bluetooth GPS receiver, a device that cannot be had here: a BlueCove emulator
 * device offering a Serial Port service named "GPS" that streams the NMEA sentences of a track
 * file, a group of sentences (from one $GPRMC to the next) every period, the track again and again
 * from its first fix for as long as the client stays connected (or ROUNDS times, then it closes
 * the connection), then waits for the next client. Its friendly name is the emulator's deviceName
 * setting (see bluecove.emulator.properties). stubs/track.nmea is a short track: six fixes
 * ($GPRMC, $GPGGA, $GPGSA) north-east of 45.4642 N 9.19 E at 10 knots.
 *
 * Separate process: java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryPort=18090
 *   -Dbluecove.deviceAddress=0B1000000101 -cp CLASSPATH gpsdevice.GpsDevice TRACK_FILE [PERIOD_MS [ROUNDS]]
 */
package gpsdevice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public class GpsDevice implements Runnable {
	private final Vector lines = new Vector();
	private final long periodMs;
	/** how many times the track is sent on one connection; 0: until the client goes */
	private final int rounds;

	public GpsDevice(String trackFile, long periodMs, int rounds) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(trackFile));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.length() > 0) {
				lines.addElement(line);
			}
		}
		in.close();
		this.periodMs = periodMs;
		this.rounds = rounds;
	}

	public static void main(String[] args) throws IOException {
		new GpsDevice(args[0], args.length > 1 ? Long.parseLong(args[1]) : 1000,
				args.length > 2 ? Integer.parseInt(args[2]) : 0).run();
	}

	public void run() {
		try {
			StreamConnectionNotifier notifier = (StreamConnectionNotifier) MicroeditionConnector
					.open("btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
			System.out.println("GpsDevice: service GPS ready, " + lines.size() + " sentences");
			while (true) {
				StreamConnection connection = notifier.acceptAndOpen();
				try {
					OutputStream out = connection.openOutputStream();
					for (int round = 0; rounds == 0 || round < rounds; round++) {
						for (int i = 0; i < lines.size(); i++) {
							String line = (String) lines.elementAt(i);
							if ((round > 0 || i > 0) && line.startsWith("$GPRMC")) {
								Thread.sleep(periodMs);
							}
							out.write((line + "\r\n").getBytes("US-ASCII"));
							out.flush();
						}
					}
					out.close();
				} catch (IOException e) {
					System.out.println("GpsDevice: client gone: " + e);
				}
				connection.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
