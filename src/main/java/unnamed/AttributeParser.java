package unnamed;

/**
 * Collects tagged fields into pending values, then copies them into GpsData. Field ids not listed,
 * including 2, are ignored.
 */
final class AttributeParser implements SentenceHandler {
    private String code=null;
    private String label=null;
    private String hint=null;
    private char shortcut;
    private String author=null;
    private char level;
    private String note=null;
    private String extra=null;
    
    public final void setField(final short fieldId, final byte[] bytes, final int offset, final int length) {
        switch(fieldId) {
            case 1: {
                // Bytes are decoded with the platform default charset.
                this.label=new String(bytes,offset,length);
                return;
            }
            case 3: {
                this.hint=new String(bytes,offset,length);
                return;
            }
            case 4: {
                // Only the first byte becomes the char. An empty field leaves the previous value.
                if(length>0) {
                    this.shortcut=(char)bytes[offset];
                    return;
                }
                return;
            }
            case 5: {
                this.author=new String(bytes,offset,length);
                return;
            }
            case 6: {
                if(length>0) {
                    this.level=(char)bytes[offset];
                    return;
                }
                return;
            }
            case 7: {
                this.note=new String(bytes,offset,length);
                return;
            }
            case 8: {
                // An empty field keeps the earlier extra instead of setting "".
                if(length>0) {
                    this.extra=new String(bytes,offset,length);
                    return;
                }
                return;
            }
            case 9: {
                // The code is kept only when exactly 6 bytes long; other lengths are dropped
                // silently.
                if(length==6) {
                    this.code=new String(bytes,offset,length);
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
        data.code=this.code;
        data.label=this.label;
        data.hint=this.hint;
        data.shortcut=this.shortcut;
        data.author=this.author;
        data.level=this.level;
        data.note=this.note;
        data.extra=this.extra;
    }
}
