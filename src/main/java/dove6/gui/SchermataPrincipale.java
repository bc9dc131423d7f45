package dove6.gui;

import java.io.IOException;

import javax.microedition.lcdui.Command;

/**
 * Schermata principale di Dove6, come la vedono le classi di ricerca Bluetooth e l'invio al
 * server: mostra un messaggio e tiene i comandi del menu.
 */
public interface SchermataPrincipale {
	void setMessage(String message);

	/** Mostra un messaggio del thread di invio al server, come setMessage. */
	void showMessage(String message) throws IOException;

	void addCommand(Command command);

	void removeCommand(Command command);
}
