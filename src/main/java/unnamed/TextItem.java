package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Etichetta: il testo, diviso in righe larghe quanto il widget, allineato a sinistra, al centro o a
 * destra, nel colore e nel font che Widget.paintAt ha impostato.
 */
public final class TextItem extends Widget {
	private String text;
	/** Altezza delle righe disegnate l'ultima volta. */
	private int textHeight;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		reset();
	}

	protected void paintContent(Graphics g, Theme theme, int width, int height, boolean focus) {
		Font font = theme.getRegularFont();
		Vector lines = new TextWrapper().wrap(text, font, width);
		int alignment = getHorizontalAlignment();
		int x = alignment == Graphics.LEFT ? 0 : alignment == Graphics.HCENTER ? width / 2 : width;
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x, i * font.getHeight(), alignment | Graphics.TOP);
		}
		textHeight = lines.size() * font.getHeight();
	}

	/**
	 * L'altezza del testo, non dell'area data a paintAt: PhoneNumberField e ProgressBar disegnano
	 * l'etichetta in tutta la loro area e mettono il resto sotto questa altezza.
	 */
	public int getHeight() {
		return textHeight;
	}

	protected int[] computePreferredSize(Theme theme, int width, int height) {
		Font font = theme.getRegularFont();
		return new int[] { width, new TextWrapper().wrap(text, font, width).size() * font.getHeight() };
	}
}
