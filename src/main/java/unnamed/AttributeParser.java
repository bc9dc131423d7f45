package unnamed;

/**
 * Collects tagged fields into pending values, then copies them into GpsData. Field ids not listed,
 * including 2, are ignored.
 */
final class AttributeParser implements SentenceHandler {
    private String date=null;
    private String time=null;
    private String latitude=null;
    private char northSouth;
    private String longitude=null;
    private char eastWest;
    private String speedKnots=null;
    private String course=null;
    
    public final void setField(final short fieldId, final byte[] bytes, final int offset, final int length) {
        switch(fieldId) {
            case 1: {
                // Bytes are decoded with the platform default charset.
                this.time=new String(bytes,offset,length);
                return;
            }
            case 3: {
                this.latitude=new String(bytes,offset,length);
                return;
            }
            case 4: {
                // Only the first byte becomes the char. An empty field leaves the previous value.
                if(length>0) {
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
     * Copies every field, so unset ones overwrite data with null or '\0'.
     */
    public final void applyTo(final GpsData data) {
        data.date=this.date;
        data.time=this.time;
        data.latitude=this.latitude;
        data.northSouth=this.northSouth;
        data.longitude=this.longitude;
        data.eastWest=this.eastWest;
        data.speedKnots=this.speedKnots;
        data.course=this.course;
    }
}
