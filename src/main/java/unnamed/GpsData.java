package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Un fix letto dalle frasi NMEA: i campi sono il testo dei campi NMEA, scritti dai
 * SentenceHandler ($GPRMC: RmcHandler, $GPGGA: GgaHandler, $GPGSA: GsaFieldReader).
 */
final class GpsData implements GpsSource {
	/** $GPRMC 9: data ddmmyy */
	String date;
	/** $GPRMC 1: ora hhmmss.sss UTC */
	String time;
	/** $GPRMC 3: latitudine ddmm.mmmm */
	String latitude;
	/** $GPRMC 4: N o S */
	char northSouth;
	/** $GPRMC 5: longitudine dddmm.mmmm */
	String longitude;
	/** $GPRMC 6: E o W */
	char eastWest;
	/** $GPRMC 7: velocita' in nodi */
	String speedKnots;
	/** $GPRMC 8: rotta in gradi */
	String course;
	/** $GPGSA 16: HDOP */
	String hdop;
	/** $GPGSA 17: VDOP */
	String vdop;
	/** $GPGGA 6: qualita' del fix, 0 = nessun fix */
	String fixQuality;
	/** $GPGGA 9: altitudine in metri */
	String altitude;

	/** Errore nominale del ricevitore in metri: precisione = DOP x UERE. */
	private static final float UERE = 5f;
	/** Un nodo in metri al secondo. */
	private static final float KNOT = 1852f / 3600f;

	GpsData() {
	}

	/**
	 * Parte dai valori del fix precedente: le frasi che non arrivano lasciano l'ultimo valore.
	 */
	GpsData(final GpsData previous) {
		date = previous.date;
		time = previous.time;
		latitude = previous.latitude;
		northSouth = previous.northSouth;
		longitude = previous.longitude;
		eastWest = previous.eastWest;
		speedKnots = previous.speedKnots;
		course = previous.course;
		hdop = previous.hdop;
		vdop = previous.vdop;
		fixQuality = previous.fixQuality;
		altitude = previous.altitude;
	}

	/**
	 * null finche' latitudine e longitudine non sono note.
	 */
	public final AccurateCoordinates getFix() {
		if (isEmpty(latitude) || isEmpty(longitude)) {
			return null;
		}
		double lat = degrees(latitude);
		if (northSouth == 'S') {
			lat = -lat;
		}
		double lon = degrees(longitude);
		if (eastWest == 'W') {
			lon = -lon;
		}
		return new AccurateCoordinates(lat, lon, number(altitude), number(hdop) * UERE,
				number(vdop) * UERE);
	}

	/** m/s, NaN se non nota */
	public final float getSpeed() {
		return number(speedKnots) * KNOT;
	}

	/** gradi dal Nord, NaN se non nota */
	public final float getHeading() {
		return number(course);
	}

	/**
	 * Data e ora UTC del fix in millisecondi, 0 se non note.
	 */
	public final long getTimestamp() {
		if (isEmpty(date) || time == null || time.length() < 6) {
			return 0;
		}
		final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.set(Calendar.DATE, Integer.parseInt(date.substring(0, 2)));
		c.set(Calendar.MONTH, Integer.parseInt(date.substring(2, 4)) - 1);
		c.set(Calendar.YEAR, 2000 + Integer.parseInt(date.substring(4, 6)));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
		c.set(Calendar.SECOND, Integer.parseInt(time.substring(4, 6)));
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime().getTime();
	}

	/**
	 * Valido con latitudine e longitudine e una qualita' $GPGGA diversa da 0.
	 */
	public final boolean isValid() {
		return getFix() != null && !"0".equals(fixQuality);
	}

	/** ddmm.mmmm (o dddmm.mmmm) in gradi decimali */
	private static double degrees(final String nmea) {
		final double value = Double.parseDouble(nmea);
		final int deg = (int) (value / 100);
		return deg + (value - deg * 100) / 60;
	}

	private static float number(final String field) {
		return isEmpty(field) ? Float.NaN : Float.parseFloat(field);
	}

	private static boolean isEmpty(final String field) {
		return field == null || field.length() == 0;
	}

	public final String toString() {
		return "GpsData " + getFix() + " " + getSpeed() + "m/s " + getHeading() + " q=" + fixQuality;
	}
}
