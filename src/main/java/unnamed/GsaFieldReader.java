/*
 * Stores the text of fields 16 and 17 of a GSA sentence as hdop and vdop, ignoring every other
 * field, and applyTo copies both onto the fix, including nulls for fields that never arrived.
 */
package unnamed;

final class GsaFieldReader implements SentenceHandler {
	private String hdop = null;
	private String vdop = null;
	
	public final void setField(final short fieldId, final byte[] source, final int start, final int length) {
		switch(fieldId) {
			case 16: hdop = new String(source, start, length); break;
			case 17: vdop = new String(source, start, length); break;
		}
	}
	
	public final void applyTo(final GpsData fix) {
		fix.hdop = hdop;
		fix.vdop = vdop;
	}
}
