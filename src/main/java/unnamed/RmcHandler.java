/*
 * Collects the fields of an NMEA RMC sentence as a parser hands them over by field number, then
 * copies them into a GpsData fix. Calls may come in any order. Field numbers not in the switch,
 * such as 2, are ignored. Nothing resets the fields, so values from an earlier sentence stay until
 * replaced.
 */
package unnamed;

final class RmcHandler implements SentenceHandler {
    private String date=null;
    private String time=null;
    private String latitude=null;
    private char northSouth;
    private String longitude=null;
    private char eastWest;
    private String speedKnots=null;
    private String course=null;
    
    /**
     * Bytes become text through the platform default charset. An empty time, position or speed
     * field stores "", not null.
     */
    public final void setField(final short fieldId, final byte[] bytes, final int offset, final int length) {
        switch(fieldId) {
            case 1: {
                this.time=new String(bytes,offset,length);
                return;
            }
            case 3: {
                this.latitude=new String(bytes,offset,length);
                return;
            }
            case 4: {
                if(length>0) {
                    // Only the first byte is kept, e.g. "N" gives 'N'; an empty field leaves the
                    // earlier letter.
                    this.northSouth=(char)bytes[offset];
                    return;
                }
                return;
            }
            case 5: {
                this.longitude=new String(bytes,offset,length);
                return;
            }
            case 6: {
                if(length>0) {
                    this.eastWest=(char)bytes[offset];
                    return;
                }
                return;
            }
            case 7: {
                this.speedKnots=new String(bytes,offset,length);
                return;
            }
            case 8: {
                // An empty field keeps the earlier course instead of setting "".
                if(length>0) {
                    this.course=new String(bytes,offset,length);
                    return;
                }
                return;
            }
            case 9: {
                // The date is kept only when exactly 6 bytes long; other lengths are dropped
                // silently.
                if(length==6) {
                    this.date=new String(bytes,offset,length);
                    return;
                }
                return;
            }
        }
    }
    
    /**
     * Copies every field, so unset ones overwrite the fix's values with null or '\0'.
     */
    public final void applyTo(final GpsData fix) {
        fix.date=this.date;
        fix.time=this.time;
        fix.latitude=this.latitude;
        fix.northSouth=this.northSouth;
        fix.longitude=this.longitude;
        fix.eastWest=this.eastWest;
        fix.speedKnots=this.speedKnots;
        fix.course=this.course;
    }
}
