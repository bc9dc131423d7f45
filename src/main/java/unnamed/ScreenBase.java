package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Canvas di base delle schermate disegnate da Dove6, con il font del testo.
 */
public abstract class ScreenBase extends Canvas {
	protected Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
