/*
 * Collects two $GPGGA fields as raw text in setField and copies both onto a GpsData fix in
 * applyTo.
 */
package unnamed;

/**
 * $GPGGA: tiene la qualita' del fix (campo 6) e l'altitudine (campo 9).
 */
final class GgaHandler implements SentenceHandler {
	private String fixQuality = null;
	private String altitude = null;

	/**
	 * Other ids are ignored; a field not seen stays null, and applyTo copies that null too.
	 */
	public final void setField(final short fieldId, final byte[] source, final int start, final int length) {
		switch(fieldId) {
			case 6: fixQuality = new String(source, start, length); break;
			case 9: altitude = new String(source, start, length); break;
		}
	}

	public final void applyTo(final GpsData fix) {
		fix.fixQuality = fixQuality;
		fix.altitude = altitude;
	}
}
