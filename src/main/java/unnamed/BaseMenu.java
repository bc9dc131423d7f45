package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Schermata che dispone i suoi widget dall'alto in basso, larghi quanto il contenuto. Su e giu'
 * spostano il fuoco tra i widget selezionabili; se non ci stanno scorre, con Theme.drawScrollBar.
 * Gli altri tasti vanno al widget col fuoco, la pressione del puntatore a quello sotto di essa.
 */
public class BaseMenu extends BaseScreen {
	/** Larghezza della barra di Theme.drawScrollBar. */
	private static final int SCROLLBAR_WIDTH = 6;

	private final Vector widgets = new Vector();
	/** Ordinata di ogni widget e, in fondo, l'altezza di tutti; null finche' non si ridispone. */
	private int[] tops;
	private int widgetWidth;
	private int focus = -1;
	private int scroll;

	public void add(Widget widget) {
		widgets.addElement(widget);
		if (focus < 0 && widget.isSelectable()) {
			focus = widgets.size() - 1;
		}
		invalidateLayout();
	}

	public void invalidateLayout() {
		tops = null;
	}

	private Widget widget(int i) {
		return (Widget) widgets.elementAt(i);
	}

	private int measure(Theme theme, int width) {
		tops = new int[widgets.size() + 1];
		for (int i = 0; i < widgets.size(); i++) {
			tops[i + 1] = tops[i] + widget(i).getPreferredSize(theme, width, getContentHeight())[1];
		}
		return tops[widgets.size()];
	}

	/** Toglie la larghezza della barra di scorrimento solo quando i widget non ci stanno. */
	private int layout() {
		if (tops == null) {
			Theme theme = ScreenManager.getTheme();
			widgetWidth = getContentWidth();
			if (measure(theme, widgetWidth) > getContentHeight()) {
				widgetWidth -= SCROLLBAR_WIDTH;
				measure(theme, widgetWidth);
			}
			scroll = Math.max(0, Math.min(scroll, tops[widgets.size()] - getContentHeight()));
		}
		return tops[widgets.size()];
	}

	protected void paint(Graphics g) {
		Theme theme = ScreenManager.getTheme();
		int total = layout();
		for (int i = 0; i < widgets.size(); i++) {
			int y = tops[i] - scroll;
			int height = tops[i + 1] - tops[i];
			if (intersectsClip(g, 0, y, widgetWidth, height)) {
				widget(i).paintAt(g, theme, this, 0, y, widgetWidth, height, i == focus);
			}
		}
		if (total > getContentHeight()) {
			theme.drawScrollBar(g, 0, 0, getContentWidth(), getContentHeight(), scroll, total);
		}
	}

	public void onShow() {
		for (int i = 0; i < widgets.size(); i++) {
			widget(i).setActive(true);
		}
	}

	public void onHide() {
		for (int i = 0; i < widgets.size(); i++) {
			widget(i).setActive(false);
		}
	}

	protected void onKeyPress(int key) {
		if (key == -Canvas.UP || key == -Canvas.DOWN) {
			moveFocus(key == -Canvas.DOWN ? 1 : -1);
		} else if (focus >= 0) {
			widget(focus).onKeyEvent(key);
		}
	}

	/**
	 * Porta il fuoco al prossimo widget selezionabile nella direzione e lo fa vedere; se non ce n'e'
	 * scorre di una riga.
	 */
	private void moveFocus(int step) {
		int height = getContentHeight();
		int total = layout();
		int i = focus + step;
		while (i >= 0 && i < widgets.size() && !widget(i).isSelectable()) {
			i += step;
		}
		int top = scroll + step * ScreenManager.getTheme().getRegularLineHeight();
		if (i >= 0 && i < widgets.size()) {
			focus = i;
			top = tops[i] < scroll ? tops[i]
					: tops[i + 1] > scroll + height ? Math.min(tops[i], tops[i + 1] - height) : scroll;
		}
		scroll = Math.max(0, Math.min(top, total - height));
		repaintRegion(0, 0, getContentWidth(), height);
	}

	protected void onPointerPressed(int x, int y) {
		layout();
		for (int i = 0; i < widgets.size(); i++) {
			if (y + scroll >= tops[i] && y + scroll < tops[i + 1]) {
				if (widget(i).isSelectable()) {
					focus = i;
					repaintRegion(0, 0, getContentWidth(), getContentHeight());
				}
				widget(i).onPointerPressed(x, y + scroll - tops[i]);
			}
		}
	}
}
