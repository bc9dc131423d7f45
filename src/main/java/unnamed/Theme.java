/*
 * Visual settings and drawing helpers for screens. Fonts come from the platform default face and
 * size. Colours come from overridable getters, many of which delegate to other getters, so a
 * subclass changing one base colour changes every colour that derives from it. Line heights are
 * font height plus 2. The header, command row and scroll bar all paint their backgrounds through
 * the static fillGradient, which blends two colours line by line.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Theme {
    private final Font regularFont;
    private final Font contentFont;
    private final Font boldFont;

    public Theme() {
        // All three fonts copy the default font's face and size, so only style differs between
        // them.
        Font font = Font.getDefaultFont();
        int face = font.getFace();
        int size = font.getSize();
        // The regular and content fonts are identical; only boldFont differs.
        this.regularFont = Font.getFont(face, Font.STYLE_PLAIN, size);
        this.contentFont = Font.getFont(face, Font.STYLE_PLAIN, size);
        this.boldFont = Font.getFont(face, Font.STYLE_BOLD, size);
    }

    public final Font getRegularFont() {
        return this.regularFont;
    }

    public int getBorderColor() {
        return 0x000080;
    }

    public int getTextColor() {
        return 0xFFFFFF;
    }

    public int getBackgroundColor() {
        return 0xC0C0C0;
    }

    public int getHighlightTextColor() {
        return this.getTextColor();
    }

    public int getFocusBorderColor() {
        return 0x000080;
    }

    public int getHighlightColor() {
        return 0xFFFFFF;
    }

    public int getSelectionColor() {
        return 0x0080FF;
    }

    public int getSeparatorColor() {
        return this.getAccentColor();
    }

    public int getSecondaryBorderColor() {
        return this.getAccentShadowColor();
    }

    public int getSecondaryColor() {
        return this.getAccentHighlightColor();
    }

    public int getAccentColor() {
        return this.getBorderColor();
    }

    public int getAccentShadowColor() {
        return 0x000080;
    }

    public int getAccentHighlightColor() {
        return 0x0080FF;
    }

    public final int getBoldLineHeight() {
        // The 2 extra pixels give the title bar room beyond the glyph height. BaseScreen subtracts
        // this value for the title bar.
        return this.boldFont.getHeight() + 2;
    }

    public final void drawHeader(Graphics g, String titleLabel, int width, int height) {
        // The gradient is vertical, shading from the secondary border colour toward the secondary
        // colour. It is purest at 60% of the height. A separator line is drawn on the last row,
        // and the title is centred one pixel from the top.
        fillGradient(g, 0, 0, width, height, true, this.getSecondaryBorderColor(),
                this.getSecondaryColor(), 0.6);
        g.setColor(this.getSeparatorColor());
        g.drawLine(0, height - 1, width, height - 1);
        g.setFont(this.boldFont);
        g.setColor(this.getHighlightTextColor());
        g.drawString(titleLabel, width / 2, 1, Graphics.TOP | Graphics.HCENTER);
    }

    public final int getRegularLineHeight() {
        return this.contentFont.getHeight() + 2;
    }

    public final void drawToggleRow(Graphics g, String leftLabel, boolean leftHighlighted, String rightLabel,
            boolean rightHighlighted, int itemWidth, int itemHeight) {
        fillGradient(g, 0, 0, itemWidth, itemHeight, true, this.getAccentShadowColor(),
                this.getAccentHighlightColor(), 0.1);
        g.setColor(this.getAccentColor());
        g.drawLine(0, 0, itemWidth, 0);
        int normalColor = this.getTextColor();
        // A highlighted label is drawn in the background colour instead of the normal text colour.
        int highlightedColor = this.getBackgroundColor();
        g.setFont(this.contentFont);
        // Both labels sit on the bottom edge, inset by half the width of a space character from
        // their sides.
        final int padding = this.contentFont.charWidth(' ') / 2;
        g.setColor(leftHighlighted ? highlightedColor : normalColor);
        g.drawString(leftLabel, padding, itemHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(rightHighlighted ? highlightedColor : normalColor);
        g.drawString(rightLabel, itemWidth - padding, itemHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void drawScrollBar(Graphics g, int x, int y, int width, int height,
            int scrollOffset, int virtualHeight) {
        final int scrollWidth = 6;
        // The bar is a fixed 6-pixel strip on the right edge of the given area.
        final int scrollX = x + width - scrollWidth;
        fillGradient(g, scrollX, y, scrollWidth, height, false, this.getScrollThumbShadowColor(),
                this.getScrollThumbColor(), 0.8);
        g.setColor(this.getFocusBorderColor());
        g.drawLine(scrollX, y, scrollX, y + height);
        final int maxScrollOffset = virtualHeight - height;
        // The thumb is proportional to the visible part, but never smaller than 12 pixels
        final int scrollThumbHeight = Math.max((int) MathUtil.round(height * ((double) height / virtualHeight)), 12);
        final int halfThumb = scrollThumbHeight / 2;
        // The halfThumb terms cancel, leaving y plus the scroll fraction times the track minus the
        // thumb. Height 100, thumb 25 (half 12) and offset 150 of 300 give y + 0.5 * 76 = y + 38.
        final int scrollY = y + halfThumb
                + (int) MathUtil.round((double) scrollOffset / maxScrollOffset * (height - halfThumb * 2))
                - halfThumb;
        fillGradient(g, scrollX, scrollY, scrollWidth, scrollThumbHeight, false,
                this.getScrollThumbHighlightColor(), this.getScrollTrackColor(), 0.8);
    }

    public int getScrollTrackColor() {
        return this.getFocusBorderColor();
    }

    public int getScrollThumbShadowColor() {
        return this.getAccentShadowColor();
    }

    public int getScrollThumbColor() {
        return this.getBackgroundColor();
    }

    public int getScrollThumbHighlightColor() {
        return this.getAccentHighlightColor();
    }

    public static void fillGradient(Graphics g, int x, int y, int width, int height, boolean vertical,
                                    int color1, int color2, double ratio) {
        // Each colour is split into 8-bit red, green and blue channels so they can be blended
        // separately.
        final int red1 = (color1 >> 16) & 0xFF;
        final int green1 = (color1 >> 8) & 0xFF;
        final int blue1 = color1 & 0xFF;
        final int red2 = (color2 >> 16) & 0xFF;
        final int green2 = (color2 >> 8) & 0xFF;
        final int blue2 = color2 & 0xFF;
        final int depth = vertical ? height : width;
        for (int i = 0; i < depth; i++) {
            final double w1 = Math.abs(ratio - (double) i / depth);
            final double w2 = 1.0 - w1;
            // For ratio in 0..1 both weights stay in 0..1, so each blended channel stays within
            // 0..255.
            g.setColor((int) (red1 * w1 + red2 * w2), (int) (green1 * w1 + green2 * w2),
                    (int) (blue1 * w1 + blue2 * w2));
            if (vertical) {
                g.drawLine(x, y + i, x + width, y + i);
            } else {
                g.drawLine(x + i, y, x + i, y + height);
            }
        }
    }
}
