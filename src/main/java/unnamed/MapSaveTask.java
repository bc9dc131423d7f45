/*
 * Saves the map image: when the target file does not yet exist, it creates the file, streams the
 * image through JpegEncoder, closes the stream and the file, and reports the URL in an alert. An
 * existing file is left untouched and a warning is shown. An IOException from the file steps
 * produces an error alert, a log entry in debug mode, and an attempt to close both the stream and
 * the file.
 */
package unnamed;

import dove6.BasicDove6;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.AlertType;

/**
 * Salva l'immagine della mappa come JPEG.
 */
final class MapSaveTask implements Runnable {

    private final MapCanvas canvas;

    /**
     * Costruttore di MapSaveTask.
     */
    MapSaveTask(final MapCanvas mapCanvas) {

        canvas = mapCanvas;
    }

    /**
     * salva l'immagine della mappa su memoria esterna
     */
    public final void run() {

        OutputStream out = null;
        try {

            if (!MapCanvas.getTargetFile(canvas).exists()) {
                MapCanvas.getTargetFile(canvas).create();
                out = MapCanvas.getTargetFile(canvas).openDataOutputStream();


                // The encoder writes the whole JPEG inside its constructor and declares no checked
                // exceptions, so any IOException reaching the catch comes from creating, opening,
                // flushing or closing.
                new JpegEncoder(MapCanvas.getMapImage(canvas), 100, out);

                out.flush();
                out.close();
                canvas.dove.showAlert("Savataggio immagine", "Mappa salvata come: " + MapCanvas.getTargetFile(canvas).getURL(), AlertType.INFO);
                MapCanvas.getTargetFile(canvas).close();

            } else {
                canvas.dove.showAlert("Salvataggio", "Il file esiste!", AlertType.WARNING);
                MapCanvas.getTargetFile(canvas).close();
            }

        } catch (IOException ex) {

            if (BasicDove6.isDebug()) {

                canvas.dove.toLog("MapCanvas.commandAction(save) Thread file://localhost/" + MapCanvas.getTargetFile(canvas).getPath() + "\n" + ex.getMessage());
            }
            canvas.dove.showAlert("Salvataggio", "Impossibile salvare la mappa!", AlertType.ERROR);
            try {
                // out is still null if the failure happened before the stream was opened; errors
                // while closing are ignored.
                if (out != null) {
                    out.close();
                }
                MapCanvas.getTargetFile(canvas).close();
            } catch (IOException e) {
            }

        }
    }
}
