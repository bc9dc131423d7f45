package unnamed;

import dove6.BasicDove6;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas che mostra un'immagine e un messaggio, con il comando di ritorno alla schermata
 * principale (gestito da Dove6).
 */
public class ImageCanvas extends Canvas {
	/** Comando di ritorno, riconosciuto da Dove6. */
	public static final Command back = new Command("Indietro", Command.BACK, 1);

	protected BasicDove6 app;
	protected Command defaultCommand = back;
	/** Messaggio mostrato sotto l'immagine. */
	protected String message = null;
	private Image image;

	public ImageCanvas(BasicDove6 app, Image image) {
		this.app = app;
		this.image = image;
		addCommand(defaultCommand);
		setCommandListener(app);
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		int y = 0;
		if (image != null) {
			g.drawImage(image, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
			y = image.getHeight() + 2;
		}
		if (message != null) {
			g.setColor(0);
			g.drawString(message, 1, y, Graphics.LEFT | Graphics.TOP);
		}
	}
}
