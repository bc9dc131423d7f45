package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Tiene il Display della MIDlet, il tema e la schermata del kit mostrata per ultima.
 */
public final class ScreenManager {
	private static Display display;
	private static Theme theme;
	private static BaseScreen screen;

	private ScreenManager() {
	}

	/** Da chiamare nello startApp della MIDlet, prima di mostrare una schermata. */
	public static void start(Display display, Theme theme) {
		ScreenManager.display = display;
		ScreenManager.theme = theme;
	}

	static void show(BaseScreen screen, ScreenCanvas canvas) {
		ScreenManager.screen = screen;
		display.setCurrent(canvas);
	}

	public static Display getDisplay() {
		return display;
	}

	public static Theme getTheme() {
		return theme;
	}

	public static BaseScreen getScreen() {
		return screen;
	}
}
