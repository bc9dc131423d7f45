/*
 * Check box widget made of a square box plus a TextItem label placed to its right. The box size
 * comes from the theme's regular font, and that size sets both the label offset and the item's
 * preferred height. Activation state is forwarded to the label. A qualifying key press or any
 * pointer press flips the checked flag and refreshes the item before the base class handles the
 * event.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CheckBoxItem extends Widget {
    private TextItem label;
    private boolean checked;

    public CheckBoxItem() {
        this.label = new TextItem();
    }

    public final void setLabel(String text) {
        this.label.setText(text);
        this.reset();
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected final void onActivated() {
        // The label is marked active before the base class runs its own activation, so the label
        // already shows the new state.
        this.label.setActive(true);
        super.onActivated();
    }

    protected final void onDeactivated() {
        this.label.setActive(false);
        super.onDeactivated();
    }

    protected final void paintContent(Graphics g, Theme theme, int itemWidth, int itemHeight,
                                       boolean focus) {
        final int boxSize = getBoxSize(theme);
        // The box is centred vertically. An item 20 high with a 14-pixel box gives boxY = 3.
        final int boxY = (itemHeight - boxSize) / 2;
        // drawFrame returns the border thickness, and the check square is inset by border + 1 on
        // each side. For example, boxSize 14 with border 2 gives pos 3 and an 8-pixel check.
        final int borderSize = drawFrame(g, theme, boxY, boxSize, boxSize, focus);
        if (this.checked) {
            g.setColor(theme.getSelectionColor());
            final int pos = borderSize + 1;
            final int checkSize = boxSize - (pos << 1);
            g.fillRect(pos, boxY + pos, checkSize, checkSize);
        }
        // The label starts half a box width past the box. A 14-pixel box gives labelX = 21, and
        // the label takes the rest of itemWidth.
        final int labelX = (int) (boxSize * 1.5);
        final int labelWidth = itemWidth - labelX;
        final int[] labelSize = this.label.getPreferredSize(theme, labelWidth, itemHeight);
        final int labelHeight = labelSize[1];
        final int labelY = (itemHeight - labelHeight) / 2;
        this.label.paintAt(g, theme, this.getParent(), labelX, labelY, labelWidth, labelHeight, focus);
    }

    private static int getBoxSize(Theme theme) {
        // The box is 70% of the regular font height, truncated: a font 20 high gives a 14-pixel
        // box.
        return (int) (theme.getRegularFont().getHeight() * 0.7);
    }

    protected final int[] computePreferredSize(Theme theme, int itemWidth, int itemHeight) {
        final int boxSize = getBoxSize(theme);
        final int labelWidth = itemWidth - (int) (boxSize * 1.5);
        final int labelHeight = this.label.getPreferredSize(theme, labelWidth, itemHeight)[1];
        int height = Math.max(boxSize, labelHeight);
        // The height is the larger of box and label, then rounded up to an even number. A 15-pixel
        // label gives 16.
        if ((height % 2) != 0) {
            height++;
        }
        return new int[]{itemWidth, height};
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void onKeyEvent(int keyCode) {
        // Positive key codes and FIRE toggle the state and refresh; every key is still passed on to
        // the base class.
        if (keyCode > 0 || keyCode == -Canvas.FIRE) {
            this.setChecked(!this.isChecked());
            this.refresh();
        }
        super.onKeyEvent(keyCode);
    }

    public final void onPointerPressed(int x, int y) {
        // The check box toggles wherever the pointer lands in the item, not only on the box
        // itself.
        this.setChecked(!this.isChecked());
        this.refresh();
        super.onPointerPressed(x, y);
    }
}
