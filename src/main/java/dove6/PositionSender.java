/*
 * Runs as a background task that posts the owner's current position to Dove6.serverUrl. With no
 * current position it only warns. When not logged in it warns and may open the login form.
 * Otherwise it posts the record built by creaStringaDaRecord, shows the server's reply as an
 * alert, sets the title to "untitled" and the description to empty, and calls clearImgTs.
 */
package dove6;

import javax.microedition.lcdui.AlertType;

import unnamed.ServerSender;

final class PositionSender implements Runnable {
    private final Dove6 owner;

    PositionSender(Dove6 requester) {
        super();
        this.owner = requester;
    }

    public final void run() {
        if (this.owner.getPosizioneCorrente() == null) {
            owner.showAlert("Info GPS",
                            "Invia posizione corrente:\nNessuna posizione, impossibile inviare il dato a Dove6!",
                            AlertType.WARNING);
        } else if (Dove6.isLoggedIn()) {
            String url;
            // This alert is shown before the blocking post, which runs on this task's thread.
            this.owner.showAlert("Info GPS", "Invio posizione..", AlertType.INFO);
            try {
                url = Dove6.serverUrl;
                String record = this.owner.creaStringaDaRecord(this.owner.getPosizioneCorrente(),
                                                               false);
                if (Dove6.debug) {
                    this.owner.toLog(new StringBuffer().append("Dove6.inviaPosizioneCorrente()+ a:")
                                                       .append(url).append("\\npos:  ")
                                                       .append(record).toString());
                }
                byte[] response = ServerSender.sendPost(url, record);
                // The reply is decoded with the default encoding and shown as is, whatever the
                // server sent.
                this.owner.showAlert("Risposta server", new String(response), AlertType.INFO);
                // These resets run only after a successful post; on an exception the title and
                // description are kept, so the same data can be sent again.
                Dove6.setTitle("untitled");
                Dove6.setDescrizione("");
                Dove6.clearImgTs(null);
            } catch (Exception e) {
                e.printStackTrace();
                this.owner.showAlert("Errore comunicazione", "Invio posizione fallito.", AlertType.ERROR);
                if (BasicDove6.isDebug()) {
                    this.owner.toLog(new StringBuffer().append("Dove6.inviaPosizioneCorrente(")
                                                       .append(e.getMessage()).toString());
                }
            }
        } else {
            this.owner.showAlert("Info GPS",
                                 "Invia posizione corrente:\nConfigurazione incompleta, impossibile inviare il dato a Dove6!",
                                 AlertType.WARNING);
            // The login form opens only when checkLogin reports that no usable login exists.
            if (!this.owner.checkLogin()) {
                this.owner.showFormLogin(false);
            }
        }
    }
}
