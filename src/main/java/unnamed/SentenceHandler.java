package unnamed;

/**
 * Raccoglie i campi di una frase NMEA (field 0 e' il nome della frase) e li copia nel fix
 * quando il checksum e' corretto.
 */
interface SentenceHandler {
	public void setField(short fieldId, byte[] bytes, int offset, int length);
	public void applyTo(GpsData fix);
}
