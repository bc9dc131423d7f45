package unnamed;

import dove6.BasicDove6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

/**
 * Form che chiede titolo e commento della posizione da inviare, e se allegare una foto.
 */
public final class PositionTitleForm extends AppForm {
	/** Campo di testo titolo. */
	private TextField titleField = null;
	/** Campo di testo commento. */
	private TextField commentField = null;
	/** Scelta dell'allegato foto. */
	private ChoiceGroup imageChoice = null;

	/**
	 * @param owner Applicazione proprietaria della form.
	 * @param sendComm Comando di invio.
	 * @param cancelComm Comando di annullamento.
	 */
	public PositionTitleForm(final BasicDove6 owner, final Command sendComm, final Command cancelComm) {
		super("Invia posizione + dati", owner);
		titleField = new TextField("Titolo:", null, 30, TextField.ANY);
		commentField = new TextField("Commento:", null, 200, TextField.ANY);
		imageChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
		imageChoice.append("Allega una foto", null);
		append(titleField);
		append(commentField);
		append(imageChoice);
		addCommand(sendComm);
		addCommand(cancelComm);
		super.setCommandListener(owner);
	}

	public final String getTitleText() {
		return titleField.getString();
	}

	public final String getComment() {
		return commentField.getString();
	}

	public final boolean isImageAttached() {
		return imageChoice.isSelected(0);
	}
}
