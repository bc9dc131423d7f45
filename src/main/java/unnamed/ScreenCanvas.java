package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * La Canvas di una BaseScreen: disegna la barra del titolo e quella dei comandi con il Theme e passa
 * alla schermata il contenuto, i tasti, il puntatore, la comparsa e la scomparsa.
 * I tasti con un'azione di gioco arrivano alla schermata come meno l'azione (FIRE -8, UP -1,
 * DOWN -6); il soft key sinistro chiama onLeftCommand.
 */
final class ScreenCanvas extends Canvas {
	private static final int LEFT_SOFT_KEY = -6;

	final BaseScreen screen;
	private String leftLabel = "";
	private String rightLabel = "";

	/** A schermo intero: solo cosi' i soft key arrivano alla canvas invece che alla piattaforma. */
	ScreenCanvas(BaseScreen screen) {
		this.screen = screen;
		setFullScreenMode(true);
	}

	/** Le barre sono disegnate dalla canvas stessa, non dalla piattaforma. */
	static boolean isTitleSupported() {
		return true;
	}

	static boolean isCommandSupported() {
		return true;
	}

	void setCommands(String left, String right) {
		leftLabel = left == null ? "" : left;
		rightLabel = right == null ? "" : right;
	}

	protected void paint(Graphics g) {
		Theme theme = ScreenManager.getTheme();
		int width = getWidth();
		int height = getHeight();
		g.setColor(theme.getBackgroundColor());
		g.fillRect(0, 0, width, height);
		int top = 0;
		if (screen.hasTitleBar()) {
			top = theme.getBoldLineHeight();
			theme.drawHeader(g, getTitle(), width, top);
		}
		if (screen.hasCommands()) {
			int bar = theme.getRegularLineHeight();
			g.translate(0, height - bar);
			theme.drawToggleRow(g, leftLabel, false, rightLabel, false, width, bar);
			g.translate(0, bar - height);
		}
		g.translate(0, top);
		g.clipRect(0, 0, width, screen.getContentHeight());
		screen.paint(g);
		g.translate(0, -top);
	}

	private int translate(int keyCode) {
		int action = keyCode < 0 ? getGameAction(keyCode) : 0;
		return action != 0 ? -action : keyCode;
	}

	/** Il puntatore arriva alla schermata in coordinate del contenuto, sotto la barra del titolo. */
	private int contentY(int y) {
		return screen.hasTitleBar() ? y - ScreenManager.getTheme().getBoldLineHeight() : y;
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == LEFT_SOFT_KEY) {
			screen.onLeftCommand();
		} else {
			screen.onKeyPress(translate(keyCode));
		}
	}

	protected void keyReleased(int keyCode) {
		screen.onKeyRelease(translate(keyCode));
	}

	protected void keyRepeated(int keyCode) {
		screen.onKeyRepeat(translate(keyCode));
	}

	protected void pointerPressed(int x, int y) {
		screen.onPointerPressed(x, contentY(y));
	}

	protected void pointerDragged(int x, int y) {
		screen.onPointerDragged(x, contentY(y));
	}

	protected void pointerReleased(int x, int y) {
		screen.onPointerReleased(x, contentY(y));
	}

	protected void showNotify() {
		screen.onShow();
	}

	protected void hideNotify() {
		screen.onHide();
	}

	protected void sizeChanged(int w, int h) {
		if (screen instanceof BaseMenu) {
			((BaseMenu) screen).invalidateLayout();
		}
	}
}
