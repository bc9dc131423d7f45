/*
 * A fixed theme that overrides each colour getter with a constant 24-bit 0xRRGGBB value: dark red
 * for borders, separators and the scroll track, white for text and highlights, red for accents and
 * silver grey for the background. The scroll thumb shadow reuses the background grey. No alpha
 * byte is included.
 */
package unnamed;

public final class ColorScheme extends Theme {
    public final int getHighlightColor() {
        return 0xFFFFFF;
    }
    
    /**
     * PhoneNumberField draws its entered text in this colour, so text inside that widget appears
     * dark red rather than in the white text colour.
     */
    public final int getBorderColor() {
        return 0x802020;
    }
    
    public final int getFocusBorderColor() {
        return 0x802020;
    }
    
    public final int getSelectionColor() {
        return 0xFF5050;
    }
    
    public final int getAccentShadowColor() {
        return 0x802020;
    }
    
    public final int getAccentHighlightColor() {
        return 0xFF0000;
    }
    
    public final int getAccentColor() {
        return 0xFFFFFF;
    }
    
    public final int getTextColor() {
        return 0xFFFFFF;
    }
    
    public final int getBackgroundColor() {
        return 0xC0C0C0;
    }
    
    public final int getSecondaryBorderColor() {
        return 0x802020;
    }
    
    public final int getSecondaryColor() {
        return 0xFF0000;
    }
    
    public final int getSeparatorColor() {
        return 0x802020;
    }
    
    public final int getScrollThumbColor() {
        return 0xFFFFFF;
    }
    
    public final int getScrollThumbHighlightColor() {
        return 0x802020;
    }
    
    public final int getScrollThumbShadowColor() {
        return 0xC0C0C0;
    }
    
    public final int getScrollTrackColor() {
        return 0x802020;
    }
    
    public final int getHighlightTextColor() {
        return 0xFFFFFF;
    }
}
