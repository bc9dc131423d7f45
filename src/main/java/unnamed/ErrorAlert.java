package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Screen showing an error message; plays the error sound and vibrates when shown.
 */
public final class ErrorAlert extends BaseMenu {
    /**
     * ErrorAlert is shown over this screen and returns to it.
     */
    private BaseScreen parent;
    private TextItem messageBox;

    /**
     * Creates and initializes an ErrorAlert.
     *
     * @param title The title to display at the top of this screen.
     */
    public ErrorAlert(String title, String message, BaseScreen parent) {
        this.messageBox = new TextItem();
        this.setTitle(title);
        this.messageBox.setHorizontalAlignment(Graphics.HCENTER);
        this.messageBox.setText(message);
        this.add(this.messageBox);
        // Only a left command is offered.
        this.setCommands("Back", null);
        this.parent = parent;
    }

    public final void onLeftCommand() {
        // With a null parent, Back does nothing.
        if (this.parent != null) {
            this.parent.show();
        }
    }

    public final void onShow() {
        Display display = ScreenManager.getDisplay();
        AlertType.ERROR.playSound(display);
        // Sound and a 1000 ms vibration happen before the base class activates the widgets.
        display.vibrate(1000);
        super.onShow();
    }
}
