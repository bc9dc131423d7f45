/*
 * Runs as a background task that fetches a map image around a chosen center and puts it on screen.
 * run reads the owner's current position and then fixes or keeps the shared map center held
 * statically on Dove6. It posts a separator-joined request to the map server only when a reload or
 * redraw is forced or no image is cached, and decodes the reply bytes into the shared map image. A
 * reply containing "Not found" clears the stored credentials and may bring up the login form.
 * Otherwise, if a shared image exists at the end, a new MapCanvas wraps it and becomes the owner's
 * displayable.
 */
package dove6;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

import unnamed.Dove6Utility;
import unnamed.GpsPosition;
import unnamed.MapCanvas;
import unnamed.ServerSender;

final class MapLoader implements Runnable {
    private final Dove6 owner;
    /**
     * Either flag makes a new server request go out even when a map image is already cached.
     */
    private final boolean forceRedraw;
    /**
     * On its own this moves the map center to the current position; together with forceRedraw the
     * existing center is kept.
     */
    private final boolean forceReload;
    /**
     * Display size in pixels, sent as the last two fields of the request.
     */
    private final int displayWidth;
    private final int displayHeight;

    MapLoader(Dove6 requester, boolean forceReload, boolean forceRedraw, int width, int height) {
        super();
        this.owner = requester;
        this.forceRedraw = forceRedraw;
        this.forceReload = forceReload;
        this.displayWidth = width;
        this.displayHeight = height;
    }

    /**
     * Every failure path ends in an alert or a log entry rather than a thrown exception, because
     * both try blocks catch Exception.
     */
    public final void run() {
        String centerLat = null;
        String centerLon = null;
        byte[] response = null;
        GpsPosition position = this.owner.getPosizioneCorrente();
        // Without a valid fix nothing is requested and the current screen stays as it is.
        if (position == null || !position.isValid()) {
            this.owner.showAlert("Info navigazione", "Nessuna posizione valida da inviare.",
                                 AlertType.WARNING);
        } else {
            // The current position is sent alongside the center, so the request carries two
            // coordinate pairs.
            String latitude = position.getLatitude();
            String longitude = position.getLongitude();
            // Example: forceReload=true and forceRedraw=false resets the center to the current
            // position, while both flags true keeps the old center. A missing center is always
            // created.
            if (Dove6.getMapCenter() == null || this.forceReload && !this.forceRedraw) {
                // The center is a separate GpsPosition object that takes its coordinates from the
                // current fix, not the same instance as the current position.
                Dove6.setMapCenter(new GpsPosition(this.owner));
                Dove6.getMapCenter().setLatitude(position.getLatitude());
                Dove6.getMapCenter().setLongitude(position.getLongitude());
            }
            if (Dove6.getMapCenter() != null) {
                centerLat = Dove6.getMapCenter().getLatitude();
                centerLon = Dove6.getMapCenter().getLongitude();
            }
            // In debug builds, placeholder text stands in for missing center coordinates so the
            // request can still be built and sent.
            if ((centerLat == null || centerLon == null) && BasicDove6.debug) {
                if (centerLat == null) {
                    centerLat = "lat";
                }
                if (centerLon == null) {
                    centerLon = "lon";
                }
                if (BasicDove6.debug) {
                    this.owner.toLog(new StringBuffer().append("Dove6.showMap(")
                                                       .append(this.forceReload).append(" ")
                                                       .append(this.forceRedraw)
                                                       .append(") lat lon nulli, imposto per debug.")
                                                       .toString());
                }
            }
            // Outside debug mode, a center without coordinates skips the request and falls through
            // to the final warning.
            if (centerLat != null && centerLon != null) {
                try {
                    if (BasicDove6.isDebug()) {
                        this.owner.toLog(new StringBuffer().append("Dove6.showMap(")
                                                           .append(this.forceReload).append(" ")
                                                           .append(this.forceRedraw).append("): invio richiesta")
                                                           .toString());
                    }
                    String url = "http://www.gpsmaps.example/gps/GetImageMap.php5";
                    // Nine fields joined by RECORD_SEP in this order: username, password, center
                    // latitude, center longitude, zoom level, current latitude, current longitude,
                    // width, height.
                    String requestData = new StringBuffer().append(Dove6.getStoredUsername()).append(BasicDove6.RECORD_SEP)
                                                    .append(Dove6.getStoredPassword()).append(BasicDove6.RECORD_SEP)
                                                    .append(centerLat).append(BasicDove6.RECORD_SEP)
                                                    .append(centerLon).append(BasicDove6.RECORD_SEP)
                                                    .append(Dove6Utility.level).append(BasicDove6.RECORD_SEP)
                                                    .append(latitude).append(BasicDove6.RECORD_SEP)
                                                    .append(longitude).append(BasicDove6.RECORD_SEP)
                                                    .append(this.displayWidth).append(BasicDove6.RECORD_SEP)
                                                    .append(this.displayHeight).toString();
                    if (BasicDove6.debug) {
                        System.out.println(new StringBuffer().append("Connect to: ")
                                                             .append(url).append("\ndati: ")
                                                             .append(requestData).toString());
                    }
                    try {
                        String reply;
                        // With a cached image and neither flag set, no request is made and
                        // response stays null, so the cached image is shown again further down.
                        if (this.forceReload || this.forceRedraw
                            || Dove6.getMapImage() == null) {
                            response = ServerSender.sendPost(url,
                                                                 requestData);
                        }
                        if (response != null) {
                            reply = null;
                            try {
                                // Conversion uses the platform default encoding; if it throws,
                                // reply stays null.
                                reply = new String(response);
                            }
                            catch (Exception e) {
                            }
                            // The match is on a substring, so any reply containing "Not found" is
                            // treated as a rejected login, not only an exact match.
                            if (reply != null
                                && reply.equalsIgnoreCase("Not found")
                                || reply.indexOf("Not found") != -1) {
                                this.owner.showAlert("Attenzione",
                                                     "Utente non riconosciuto dal sistema.",
                                                     AlertType.ERROR);
                                if (BasicDove6.isDebug()) {
                                    this.owner.toLog(new StringBuffer().append("Dove6.showMap():")
                                                                       .append(this.forceReload).append(" ")
                                                                       .append(this.forceRedraw)
                                                                       .append("): ").append(reply)
                                                                       .toString());
                                }
                                // Clearing the stored credentials makes the next checkLogin start
                                // from no saved user.
                                Dove6.setUsername(null);
                                Dove6.setPassword(null);
                                // The login form appears only when checkLogin reports no usable
                                // login.
                                if (!this.owner.checkLogin()) {
                                    this.owner.showFormLogin(false);
                                }
                                // Returning here skips image decoding and the canvas, so no map is
                                // shown after a rejected login.
                                return;
                            }
                        }
                        // The condition groups as forceReload || forceRedraw || (no cached image
                        // && response != null). When nothing is forced and an image is cached,
                        // neither branch runs and the cached image is reused.
                        if (this.forceReload || this.forceRedraw
                            || Dove6.getMapImage() == null
                            && response != null) {
                            // If decoding throws, setMapImage is never reached, so any previously
                            // shared image stays in place and the catch below logs the reply.
                            Dove6.setMapImage(Image.createImage(response, 0,
                                                             response.length));
                            if (BasicDove6.isDebug()) {
                                this.owner.toLog("...mappa ricevuta creo immagine");
                            }
                        } else if (Dove6.getMapImage() == null) {
                            this.owner.showAlert("Comunicazione server",
                                                 "Non è stata restituita nessuna mappa.",
                                                 AlertType.WARNING);
                        }
                    }
                    catch (Exception e) {
                        if (BasicDove6.isDebug()) {
                            this.owner.toLog(new StringBuffer().append("Dove6.showMap(): non è stata restituita una immagine. ")
                                                               .append(e.getMessage())
                                                               .toString());
                        }
                        // The raw reply is turned into text so a server error message can be read
                        // in the debug log.
                        String reply = new String(response);
                        if (BasicDove6.isDebug()) {
                            this.owner.toLog(new StringBuffer().append("risposta. ")
                                                               .append(reply).toString());
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (BasicDove6.isDebug()) {
                        this.owner.toLog(new StringBuffer().append("Dove6.showMap(")
                                                           .append(this.forceReload).append(" ")
                                                           .append(this.forceRedraw).append("): ")
                                                           .append(e.getMessage()).toString());
                    }
                }
                // This single check covers every failure above: a map appears only if some image,
                // new or cached, is now shared.
                if (Dove6.getMapImage() == null) {
                    this.owner.showAlert("Info MAP", "Impossibile ricevere la mappa.",
                                         AlertType.WARNING);
                    return;
                }
                // A new canvas is built on each run, so it always shows the image that is current
                // at this point.
                Dove6.setMapCanvas(new MapCanvas(this.owner, Dove6.getMapImage()));
                this.owner.setDisplayable(Dove6.getMapCanvas());
            } else {
                this.owner.showAlert("Info GPS", "Nessuna posizione per richiedere una mappa.",
                                     AlertType.WARNING);
            }
        }
    }
}
