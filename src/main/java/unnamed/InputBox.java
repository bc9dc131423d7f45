package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * derivata da TextBox per mostrare un box di inserimento testo
 *
 */
final class InputBox extends TextBox implements CommandListener {

	/**
	 * Comando per uscire senza effettuare il salvataggio
	 */
	private final Command cancelCommand;
	/**
	 * Comando per salvare e uscire
	 */
	private final Command okCommand;
	/**
	 * Riferimento alla classe che genera il
	 * box
	 */
	private final BaseScreen parentScreen;
	/**
	 * Riferimento alla classe che implementa la variabile
	 */
	private final PhoneNumberField callback;

	/**
	 * Costuttore della classe
	 * @param owner PhoneNumberField (non usato)
	 * @param parent classe che genera il box
	 * @param callback PhoneNumberField
	 * @param caption titolo
	 * @param text testo da visualizzare
	 * @param maxSize numero massimo di caratteri
	 * @param constraints vincoli di tipo di carattere (caratteri)
	 */
	public InputBox(final PhoneNumberField owner, final BaseScreen parent, final PhoneNumberField callback,
					final String caption, final String text, final int maxSize, final int constraints) {
		// maxSize and constraints go straight to TextBox, which throws IllegalArgumentException
		// when maxSize is zero or negative.
		super(caption, text, maxSize, constraints);
		parentScreen = parent;
		this.callback = callback;
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		addCommand(cancelCommand);
		okCommand = new Command("OK", Command.OK, 2);
		addCommand(okCommand);
		// The box handles its own OK and Cancel commands.
		setCommandListener(this);
	}//cost

	/**
	 * Gestisce gli eventi generati dai comandi
	 * @param c Command
	 * @param d Displayable
	 */
	public final void commandAction(final Command c, final Displayable d) {
		// Only OK passes the typed text to callback. Cancel, or any other command, leaves the
		// field unchanged.
		if (c == okCommand) {
			//notifica all'oggetto
			callback.setText(getString());
		}//if
		// Both paths return to the screen that opened the box and switch it back to full screen.
		parentScreen.show();
		parentScreen.enableFullScreen();
	}//commandAction
}//classe
