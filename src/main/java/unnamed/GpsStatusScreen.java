package unnamed;

import dove6.gui.SchermataPrincipale;

/**
 * La schermata principale che mostra lo stato del GPS (GpsStatusCanvas).
 */
public interface GpsStatusScreen extends SchermataPrincipale {
}
