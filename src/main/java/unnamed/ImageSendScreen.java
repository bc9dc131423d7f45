/*
 * Canvas screen that previews an image picked through a FileBrowser and lets the user send it,
 * cancel, or go back to browsing. The constructor opens a browser straight away with this screen
 * as its listener. onFileSelected loads the chosen file into the inherited image and remembers its
 * URL and directory. commandAction then acts on that state: send hands the remembered URL to the
 * app, and back reopens the browser in the last directory.
 */
package unnamed;

import dove6.BasicDove6;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class ImageSendScreen extends ImageCanvas implements FileSelectionListener, CommandListener {
    private String lastDirectoryUrl;
    private Command cancelCommand;
    private Command sendCommand;
    private Command backCommand;
    private String selectedImageUrl;

    public ImageSendScreen(BasicDove6 dove) {
        super(dove, null);
        this.cancelCommand = new Command("Annulla", Command.EXIT, 1);
        this.sendCommand = new Command("Invia", Command.SCREEN, 1);
        this.backCommand = new Command("Indietro", Command.BACK, 1);
        this.addCommand(this.cancelCommand);
        this.addCommand(this.sendCommand);
        this.addCommand(this.backCommand);
        // The inherited defaultCommand is removed, so only the three commands added here reach the
        // listener.
        this.removeCommand(this.defaultCommand);
        this.setCommandListener(this);
        // The browser object is not kept. This screen is passed as both arguments, and the result
        // of the choice returns through the listener methods.
        new FileBrowser(dove, this, this, false);
    }

    public final void onFileSelected(FileConnection fc) {
        InputStream reader = null;
        try {
            // Image and URL are cleared first, so a load that fails or is refused leaves nothing
            // to send.
            super.setImage(null);
            this.selectedImageUrl = null;
            Image img = null;
            if (fc != null) {
                reader = fc.openInputStream();
            }
            // A null connection jumps to the catch block through this exception, which ends in the
            // error alert.
            if (fc == null || !fc.exists()) {
                throw new IOException("File does not exists");
            }
            long maxSize = Dove6Utility.freeMemory();
            String dirName;
            // The directory is the URL up to the first place the file name occurs. For a URL
            // ending in .../pics/a.jpg and the name a.jpg, it is .../pics/. A later Back command
            // reopens the browser there.
            if ((dirName = fc.getURL().substring(0, fc.getURL().indexOf(fc.getName(), 0))) != null) {
                this.lastDirectoryUrl = dirName;
            }
            // A file larger than the currently free memory is not decoded. A message with its size
            // in KB (integer division by 1024) is set, and the image stays null.
            if (fc.exists() && fc.fileSize() > maxSize) {
                this.message = "File too big, " + (fc.fileSize() / 1024L) + " kb";
            } else {
                if (!fc.exists()) {
                    fc.create();
                } else {
                    img = Image.createImage(reader);
                    this.selectedImageUrl = fc.getURL();
                }
            }
            // On the normal path the stream and connection are closed, then the screen is shown.
            // The early return keeps the error alert below from running.
            reader.close();
            fc.close();
            super.setImage(img);
            this.app.setDisplayable(this);
            return;
        } catch (Exception e) {
            if (BasicDove6.isDebug()) {
                e.printStackTrace();
                this.app.toLog("CanvasImageToSend.fileChoosed(" + (fc != null ? fc.getURL() : null) + ")\nerrore: " + e.getMessage());
            }
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e2) {
            }
        }
        // This is reached only after an exception, including one thrown while closing. The stack
        // trace and log line are written only in debug mode.
        this.app.showAlert("Attenzione", "Impossibile caricare l'immagine!", AlertType.ERROR);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.cancelCommand) {
            super.setImage(null);
            this.app.showForm(this);
            return;
        } else if (c == this.sendCommand) {
            super.setImage(null);
            // selectedImageUrl is null here if the last load failed or the file was too large.
            this.app.setImgTS(this.selectedImageUrl, this);
            return;
        } else if (c == this.backCommand) {
            super.setImage(null);
            // With no directory remembered yet, the browser opens at its default location.
            if (this.lastDirectoryUrl == null) {
                new FileBrowser(this.app, this, this, false);
            } else {
                new FileBrowser(this.app, this, this, this.lastDirectoryUrl, false);
            }
        }
    }

    public final void onCancel() {
        this.app.showForm(this);
    }

    /**
     * The empty body ignores every key press on this screen. Input arrives only through the
     * commands.
     */
    public final void keyPressed(int keyCode) {
    }
}
