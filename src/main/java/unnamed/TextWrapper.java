package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Divide un testo in righe che stanno nella larghezza data.
 */
public final class TextWrapper {

	/**
	 * Divide il testo a ogni '\n' e, dove una riga supera width, all'ultimo spazio che ci sta
	 * (o a meta' parola se la parola da sola non ci sta).
	 * @return Vector di String, una per riga
	 */
	public Vector wrap(String text, Font font, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int newline = text.indexOf('\n', start);
			String paragraph = text.substring(start, newline < 0 ? text.length() : newline);
			while (font.stringWidth(paragraph) > width && paragraph.length() > 1) {
				int cut = paragraph.length() - 1;
				while (cut > 1 && font.substringWidth(paragraph, 0, cut) > width) {
					cut--;
				}
				int space = paragraph.lastIndexOf(' ', cut);
				if (space > 0) {
					cut = space;
				}
				lines.addElement(paragraph.substring(0, cut));
				paragraph = paragraph.substring(cut).trim();
			}
			lines.addElement(paragraph);
			if (newline < 0) {
				break;
			}
			start = newline + 1;
		}
		return lines;
	}
}
