package unnamed;

/**
 * Keeps only GSA fields 16 and 17 and copies them onto the fix. A field not seen is copied as
 * null.
 */
final class GsaFieldReader implements SentenceHandler {
	private String dopMode = null;
	private String dopValue = null;
	
	public final void setField(final short i, final byte[] source, final int start, final int length) {
		switch(i) {
			case 16: dopMode = new String(source, start, length); break;
			case 17: dopValue = new String(source, start, length); break;
		}
	}
	
	public final void applyTo(final GpsData fix) {
		fix.dopMode = dopMode;
		fix.dopValue = dopValue;
	}
}
