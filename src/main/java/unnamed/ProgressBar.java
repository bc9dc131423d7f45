package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/** A progress bar. */
public final class ProgressBar extends Widget {

    /** The animation timer delay. */
    private static final long TIMER_DELAY = 166L;  // 6 FPS

    /** The spinner length. */
    static final int SPINNER_LENGTH = 12;

    /** The progress bar width ratio. */
    private double barRatio = 0.9D;
    /** An unused spare ratio. */
    private double spare = 0.0D;
    /** The optional label. */
    private TextItem label;
    /** The progress value (0 if indeterminate). */
    private int value;
    /** The progress total (0 if indeterminate). */
    private int max;
    /** The current frame in the spinner. */
    private int spinIndex;
    /** The progress animation timer. */
    private Timer spinTimer;

    /** Constructs a horizontally centered progress bar. */
    public ProgressBar() {
        setHorizontalAlignment(Graphics.HCENTER);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Properties
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Sets the label.
     *
     * @param text the optional label text (<CODE>null</CODE> for no label)
     */
    public final void setLabel(final String text) {
        if (text == null) {
            label = null;
        } else {
            if (label == null) {
                label = new TextItem();
            }
            label.setText(text);
        }
        reset();
    }

    /**
     * Returns the progress value (0 if indeterminate).
     *
     * @return the progress value
     */
    public final int getValue() {
        return value;
    }

    /**
     * Changes the progress value (0 if indeterminate).
     *
     * @param value the value to set
     */
    public final void setValue(final int value) {
        if (value < 0) {
            this.value = 0;
        } else if (value > this.max) {
            this.value = this.max;
        } else {
            this.value = value;
        }
    }

    /**
     * Returns the progress total (0 for indeterminate).
     *
     * @return the progress total
     */
    public final int getMax() {
        return max;
    }

    /**
     * Stops the spinner animation and resets the progress total, clamping the value to it.
     *
     * @param max the progress total (0 for indeterminate)
     */
    public final void resetMax(final int max) {
        stopTimer();
        this.max = max;
        if (this.max < value) {
            value = this.max;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Layout methods
    //------------------------------------------------------------------------------------------------------------------

    /** Paints the label and progress bar. */
    protected final void paintContent(final Graphics g, final Theme theme, final int w,
                                      int h, final boolean isFocused) {
        int x = 0, y = 0;

        if (label != null) {
            label.setHorizontalAlignment(getHorizontalAlignment());
            label.paintAt(g, theme, getParent(), x, y, w, h, isFocused);
            y = label.getHeight();
            h -= y;
        }

        if (max == 0) {
            // Indeterminate, use animated spinner
            if (spinTimer == null) {
                spinTimer = new Timer();
                spinTimer.schedule(new TickTask(this), 0L, TIMER_DELAY);
            }
            drawSpinner(g, theme, x, y, w, h);
        } else {
            // Determinate, use progress bar
            int bw = (int) (w * barRatio);
            int ax = x;
            int alignment = getHorizontalAlignment();
            if (alignment == Graphics.HCENTER) {
                ax += (w - bw) / 2;
            } else if (alignment == Graphics.RIGHT) {
                ax += w - bw;
            }
            int fillLength = (int) MathUtil.round(bw * ((double) value / (double) max));
            Theme.fillGradient(g, ax, y, fillLength, h,
                    true, theme.getFocusBorderColor(),
                    theme.getSelectionColor(), 0.5D);
            g.setColor(theme.getHighlightColor());
            g.fillRect(ax + fillLength, y, bw - fillLength, h);
            g.setColor(theme.getFocusBorderColor());
            g.drawRect(ax, y, bw - 1, h - 1);
        }
    }

    /**
     * Draws an animated spinner, which is used when the total is 0.
     *
     * @param g     the graphics object
     * @param theme the theme to apply
     * @param x     the item's horizontal position on the graphics context
     * @param y     the item's vertical position on the graphics context
     * @param w     the available width in pixels
     * @param h     the available height in pixels
     */
    private void drawSpinner(final Graphics g, final Theme theme, final int x,
                             final int y, final int w, final int h) {
        int d = Math.min(w, h);
        int pd = d / 6;
        int hpd = pd / 2;
        double r = d / 3;
        int ml = d / 2 - hpd;
        int px = x + ml;
        int py = y + ml;
        int alignment = getHorizontalAlignment();
        if (alignment == Graphics.HCENTER) {
            px += (w - d) / 2;
        } else if (alignment == Graphics.RIGHT) {
            px += w - d;
        }

        // Obtain the colors to interpolate
        int c1 = theme.getHighlightColor();
        int c2 = theme.getFocusBorderColor();
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = (c1) & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = (c2) & 0xFF;
        int rs = (r2 - r1) / SPINNER_LENGTH;
        int gs = (g2 - g1) / SPINNER_LENGTH;
        int bs = (b2 - b1) / SPINNER_LENGTH;

        // Draw the spinner segments. Spinner animates by rotating the color sequences
        for (int seg = 1; seg <= SPINNER_LENGTH; seg++) {
            int angle = (360 + -(seg - 3) * (360 / SPINNER_LENGTH)) % 360;
            int dx = (int) MathUtil.round(Math.cos(Math.toRadians(angle)) * r);
            int dy = -(int) MathUtil.round(Math.sin(Math.toRadians(angle)) * r);
            int i = (seg - spinIndex + SPINNER_LENGTH) % SPINNER_LENGTH;
            g.setColor(r1 + i * rs, g1 + i * gs, b1 + i * bs);
            g.fillRoundRect(px + dx, py + dy, pd, pd, pd, pd);
        }
    }

    /**
     * Computes the width and height that fits this item's contents.
     *
     * @param theme the theme to apply
     * @param w     the available width in pixels
     * @param h     the available height in pixels
     * @return the preferred {width, height} in pixels
     */
    protected final int[] computePreferredSize(final Theme theme, final int w,
                                               final int h) {
        int pw = (int) (w * barRatio);
        int ph = (int) (theme.getRegularFont().getHeight() * (max == 0 ? 2.0D : 1.2D));
        if (max == 0) {
            ph += ph % 6;
        }

        // Compute label size and add to height
        if (label != null) {
            ph += label.computePreferredSize(theme, w, h)[1];
        }

        return new int[]{pw, ph};
    }

    /** Stops the animation timer. */
    private void stopTimer() {
        if (spinTimer != null) {
            spinTimer.cancel();
            spinTimer = null;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Event methods
    //------------------------------------------------------------------------------------------------------------------

    /** Propagates activation to sub items. */
    protected final void onActivated() {
        if (label != null) {
            label.setActive(true);
        }
        super.onActivated();
    }

    /** Propagates deactivation to sub items. */
    protected final void onDeactivated() {
        if (label != null) {
            label.setActive(false);
        }
        stopTimer();
        super.onDeactivated();
    }

    /** Sets the spinner frame index of the given bar; used by the tick task. */
    static int setSpinIndex(ProgressBar bar, int index) {
        return bar.spinIndex = index;
    }

    /** Returns the spinner frame index of the given bar; used by the tick task. */
    static int getSpinIndex(ProgressBar bar) {
        return bar.spinIndex;
    }
}
