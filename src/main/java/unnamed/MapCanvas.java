/*
 * Displays a map image on a canvas with a GPS status icon and key hints, forwards zoom and pan
 * keys to the BasicDove6 owner, and lets the user save the map as a JPEG. Saving runs in order:
 * onFileSelected receives a directory connection and shows a name box, commandAction on its save
 * command opens a connection for the new file in targetFile, and a MapSaveTask thread then reads
 * targetFile and mapImage through the two static accessors. The canvas's own menu commands go to
 * the owner, not to this class.
 */
package unnamed;

import dove6.BasicDove6;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Sottoclasse di Canvas che visualizza una mappa 
 * cosi' come è stata passata al costruttore
 *
 */
public final class MapCanvas extends Canvas implements FileSelectionListener, CommandListener {

    /**
     * Riferimento a Dove6
     */
    protected BasicDove6 dove;
    /**
     * mappa
     */
    private Image mapImage = null;
    /**
     * Nome del file 
     */
    private String fileName = null;
    /**
     * TextBox per richiedere il nome del file a schermo
     */
    private TextBox nameBox = null;
    /**
     * Riferimento al file sul file system
     */
    private FileConnection targetFile = null;
    /**
     * Icona GPS spento
     */
    private Image gpsOffIcon = null;
    /**
     * Icona GPS acceso
     */
    private Image gpsOnIcon = null;
    //comandi specifici
    public static Command closeCommand;
    /**
     * The command fields are static, so each new MapCanvas replaces them, and code comparing a
     * command with them matches only the latest instance's commands.
     */
    public static Command hideCommand;
    public static Command locateCommand;
    public static Command saveAsCommand;    
    private static Command saveCommand;

    /**
     *
     * @param d BasicDove6
     * @param map Image
     */
    public MapCanvas(final BasicDove6 d, final Image map) {
        super();
        dove = d;
        mapImage = map;
        // A missing icon resource is only logged; that icon stays null and paint skips it.
        try {
            //icona localizzazione
            gpsOffIcon = Image.createImage("at.png");
            gpsOnIcon = Image.createImage("bt.png");
        } catch (IOException e) {
            dove.toLog(e.getMessage());
        }
        closeCommand = new Command("Chiudi mappa", Command.EXIT, 1);
        hideCommand = new Command("Nascondi Dove6", Command.SCREEN, 2);
        saveAsCommand = new Command("Salva con nome", Command.SCREEN, 3);
        locateCommand = new Command("Posizione corrente", Command.SCREEN, 1);
        saveCommand = new Command("Salva", Command.SCREEN, 1);
        this.addCommand(closeCommand);
        this.addCommand(locateCommand);
        this.addCommand(saveAsCommand);
        this.addCommand(hideCommand);
        // The owner handles the canvas's menu commands; this class's commandAction receives only
        // the name box's save command.
        this.setCommandListener(d);
    }

    /**
     * Disegna la mappa
     * @param g Graphics
     */
    protected final void paint(final Graphics g) {
        if (g == null) {
            return;
        }
        // Font failures are swallowed so the map is still drawn; exceptions here and below are
        // logged only in debug mode.
        try {
            Font f = null;
            if ((f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)) != null) {
                g.setFont(f);
            }
        } catch (Exception e) {
            if (BasicDove6.isDebug()) {
                dove.toLog("MapCanvas.paint(): Exception " + e.getMessage());
            }
        }
        try {
            if (mapImage != null) {
                g.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            // The overlay is drawn only when the owner is set and the icon for the current GPS
            // state was loaded, so the label and hint disappear together with the icon.
            if (dove != null && dove.isGpsIsOn() && gpsOnIcon != null || dove != null && !dove.isGpsIsOn() && gpsOffIcon != null) {
                if (dove.isGpsIsOn() && gpsOnIcon != null) {
                    g.drawImage(gpsOnIcon, 0, 8, Graphics.LEFT | Graphics.VCENTER);
                }
                if (!dove.isGpsIsOn() && gpsOffIcon != null) {
                    g.drawImage(gpsOffIcon, 0, 8, Graphics.LEFT | Graphics.VCENTER);
                }
                g.setColor(0x00000000);
                g.drawString("GPS", 17, 0, Graphics.TOP | Graphics.LEFT);
                // The hint sits on the last text row: with a 200-pixel canvas and a 14-pixel font
                // its top is at y = 186.
                g.drawString("1-ZOOM OUT 3-ZOOM IN", 0, getHeight() - g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
            }//if
        } catch (Exception e) {
            if (BasicDove6.isDebug()) {
                dove.toLog("MapCanvas.paint(): Exception " + e.getMessage());
            }
        }
    }

    /**
     * Handler dei dati intercettati dalla tastiera
     * @param keyCode	codice del tasto cliccato
     */
    public final void keyPressed(final int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        if (BasicDove6.isDebug()) {
            dove.toLog("MapCanvas game: " + gameAction);
            dove.toLog("MapCanvas code: " + keyCode);
        }
        boolean zoom = false;
        switch (keyCode) {
            case KEY_NUM1:
                if (BasicDove6.isDebug()) {
                    dove.toLog("MapCanvas.ZOOM_OUT");
                }
                zoom = true;
                dove.mapZoomOut();
                break;
            case KEY_NUM3:
                if (BasicDove6.isDebug()) {
                    dove.toLog("MapCanvas.ZOOM_IN");
                }
                zoom = true;
                dove.mapZoomIn();
                break;
        }
        // Game actions are skipped after a zoom key, so a numeric key that the device also maps to
        // a direction does not both zoom and pan.
        if (!zoom) {
            switch (gameAction) {
                case UP:
                    if (BasicDove6.isDebug()) {
                        dove.toLog("MapCanvas.UP");
                    }
                    dove.mapToUp();
                    break;
                case DOWN:
                    if (BasicDove6.isDebug()) {
                        dove.toLog("MapCanvas.DOWN");
                    }
                    dove.mapToDown();
                    break;
                case LEFT:
                    if (BasicDove6.isDebug()) {
                        dove.toLog("MapCanvas.LEFT");
                    }
                    dove.mapToLeft();
                    break;
                case RIGHT:
                    if (BasicDove6.isDebug()) {
                        dove.toLog("MapCanvas.RIGHT");
                    }
                    dove.mapToRight();
                    break;
            }
        }
    }

    /**
     * Chiede a schermo il nome con cui salvare la mappa nella cartella scelta
     * @param fc FileConnection
     */
    public final void onFileSelected(final FileConnection fc) {
        // Without a map there is nothing to save, so the selection is ignored and the display is
        // left unchanged.
        if (mapImage == null) {
            if (BasicDove6.isDebug()) {
                dove.toLog("MapCanvas.fileChoosed(String " + fc.getURL() + ") image map nulla");
            }
            return;
        }
        try {
            if (fc.getURL() != null) {
                // The name box accepts up to 20 characters and carries only the save command,
                // which this class's commandAction handles.
                nameBox = new TextBox("Scrivi il nome del nuovo documento e premi 'Salva':", "", 20, TextField.ANY);
                nameBox.addCommand(saveCommand);
                nameBox.setCommandListener(MapCanvas.this);
                targetFile = fc;
                //set del frame
                dove.setDisplayable(nameBox);
            }//if
        } catch (Exception e) {
            if (BasicDove6.isDebug()) {
                dove.toLog("MapCanvas.fileChoosed(String " + fc.getPath() + "): " + e.getMessage());
            }
        }
    }

    public final void commandAction(final Command c, final Displayable d) {
        if (c == saveCommand) {
            String name = nameBox.getString().trim();
            // An empty or blank name returns early, leaving the name box on screen for another
            // try.
            if (name.length() == 0) {
                if (BasicDove6.isDebug()) {
                    dove.toLog("MapCanvas.commandAction(save):nome del file vuoto");
                }
                return;
            }
            // The canvas comes back whether or not opening the file succeeded, before the save
            // task can show its alert over it.
            dove.setDisplayable(this);
            String outfile = null;
            try {
                if (targetFile != null) {
                    // The file URL is the directory URL plus the name and .jpg, e.g. a directory
                    // URL ending in maps/ with the name roma gives one ending in maps/roma.jpg.
                    outfile = targetFile.getURL() + name + ".jpg";
                    // Clearing targetFile first means that if Connector.open throws, the field
                    // stays null and a later save from this canvas does nothing.
                    targetFile = null;
                    targetFile = (FileConnection) Connector.open(outfile);
                    // targetFile must point at the new file before the thread starts, because the
                    // save task receives this canvas. The thread starts once the canvas is shown,
                    // so that its alert is not hidden by the canvas.
                    Display.getDisplay(dove).callSerially(new Runnable() {
                        public void run() {
                            new Thread(new MapSaveTask(MapCanvas.this)).start();
                        }
                    });
                    // The name box is dropped only after the task is scheduled; on an exception it
                    // is kept.
                    nameBox = null;
                }//if
            } catch (Exception e) {
                if (BasicDove6.isDebug()) {
                    dove.toLog("MapCanvas.commandAction(save) " + outfile + "\n" + e.getMessage());
                }
            }//try
        }//if
    }

    public final void onCancel() {
        // Cancelling the file choice returns the owner's display to this canvas.
        dove.showForm(this);
    }

    /**
     * These static accessors give package code, such as the save task that receives this canvas,
     * read access to the private target file and map image.
     */
    static FileConnection getTargetFile(final MapCanvas m) {
        return m.targetFile;
    }

    static Image getMapImage(final MapCanvas m) {
        return m.mapImage;
    }
}
