/*
 * Base for a screen that draws itself onto its own ScreenCanvas, which is created once in the
 * constructor with a back-reference to the screen. show() passes the screen and its canvas to
 * ScreenManager. Title and command labels are kept here and pushed to the canvas, followed by a
 * repaint. The title bar and command bar each take space from the content area, but only when they
 * are set and the canvas supports them, so content height and repaint offsets depend on both
 * conditions.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
    private final ScreenCanvas canvas;
    private boolean titleEnabled = false;
    private String title;
    private String leftLabel;
    private String rightLabel;

    public BaseScreen() {
        // The canvas field is final, so every call to show() hands ScreenManager the same canvas
        // for this screen.
        this.canvas = new ScreenCanvas(this);
    }

    public final void show() {
        ScreenManager.show(this, this.canvas);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public final String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        this.canvas.setTitle(title);
        this.canvas.repaint();
    }

    public final boolean hasTitleBar() {
        // A set title is not enough on its own: without canvas support the title bar takes no
        // space. getContentHeight and repaintRegion both depend on this result.
        return this.title != null && ScreenCanvas.isTitleSupported();
    }

    public String toString() {
        return this.title == null ? this.getClass().getName() : this.title;
    }

    public void setCommands(String leftLabel, String rightLabel) {
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.canvas.setCommands(leftLabel, rightLabel);
        this.canvas.repaint();
    }

    public final String getLeftLabel() {
        return this.leftLabel;
    }

    public final String getRightLabel() {
        return this.rightLabel;
    }

    public final boolean hasCommands() {
        return (this.leftLabel != null || this.rightLabel != null)
                && ScreenCanvas.isCommandSupported();
    }

    public int getContentWidth() {
        return this.canvas.getWidth();
    }

    public final int getContentHeight() {
        Theme theme = ScreenManager.getTheme();
        // Example: a canvas 320 high, a bold line height of 18 and a regular line height of 16
        // give 320 - 18 - 16 = 286 when both bars are shown.
        int height = this.canvas.getHeight();
        if (this.hasTitleBar()) {
            height -= theme.getBoldLineHeight();
        }
        if (this.hasCommands()) {
            height -= theme.getRegularLineHeight();
        }
        return height;
    }

    public final int getCanvasWidth() {
        return this.canvas.getWidth();
    }

    public final int getCanvasHeight() {
        return this.canvas.getHeight();
    }

    protected abstract void paint(Graphics g);

    protected void onLeftCommand() {
    }

    protected void onStop() {
    }

    protected void onKeyPress(int key) {
    }

    protected void onKeyRelease(int key) {
    }

    protected void onKeyRepeat(int key) {
    }

    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    /**
     * Returns whether the rectangle intersects the clip area of the graphics.
     */
    public static boolean intersectsClip(Graphics g, int x, int y, int width, int height) {
        // The comparisons are strict, so edges that only touch do not count. A rectangle at x 0
        // with width 10 ends at 10, which is not greater than a clip left of 10. Each "right <
        // start" alternative also passes when an edge sum wraps past the int range.
        int clipLeft = g.getClipX();
        int clipTop = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int clipRight = clipLeft + clipWidth;
        int clipBottom = clipTop + clipHeight;
        int rectRight = x + width;
        int rectBottom = y + height;
        return ((rectRight < x || rectRight > clipLeft) && (rectBottom < y || rectBottom > clipTop)
                && (clipRight < clipLeft || clipRight > x) && (clipBottom < clipTop || clipBottom > y));
    }

    public final void enableFullScreen() {
        this.canvas.setFullScreenMode(true);
        this.canvas.repaint();
    }

    public final void repaintRegion(int x, int y, int width, int height) {
        if (this.hasTitleBar()) {
            Theme theme = ScreenManager.getTheme();
            // Callers pass content coordinates. Shifting y down by the title bar height maps them
            // onto the canvas, so content y 0 repaints just below the title.
            y += theme.getBoldLineHeight();
        }
        this.canvas.repaint(x, y, width, height);
    }
}
