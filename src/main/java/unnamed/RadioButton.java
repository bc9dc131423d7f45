/*
 * Draws a wrapped label over a framed column of option rows, each a ring, filled in the selected
 * row, with the option's text beside it. An option's position in the order added is the index that
 * setSelectedIndex takes and that choose gives to its NamedAction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Etichetta e opzioni, una scelta (pallino pieno). Col fuoco, FIRE o un tocco aprono un menu con
 * un NamedAction per opzione: sceglierne una la imposta e torna alla schermata del bottone.
 */
public final class RadioButton extends Widget {
	private final TextItem label = new TextItem();
	private final Vector options = new Vector();
	/**
	 * Starts at 0, so the first option shows as selected until set otherwise.
	 */
	private int selected;

	public void setLabel(String text) {
		label.setText(text);
		// The label's height is part of computePreferredSize, as is each option's line added in
		// addOption, so both call reset.
		reset();
	}

	public void addOption(String text) {
		options.addElement(text);
		reset();
	}

	public void setSelectedIndex(int index) {
		// Not checked against the options: an index with no option leaves every ring empty.
		selected = index;
	}

	protected void onActivated() {
		label.setActive(true);
	}

	protected void onDeactivated() {
		label.setActive(false);
	}

	protected void paintContent(Graphics g, Theme theme, int width, int height, boolean focus) {
		int y = label.getPreferredSize(theme, width, height)[1];
		label.paintAt(g, theme, getParent(), 0, 0, width, y, focus);
		int inset = drawFrame(g, theme, y, width, height - y, focus) + 1;
		int line = theme.getRegularLineHeight();
		for (int i = 0; i < options.size(); i++) {
			int top = y + inset + i * line;
			g.setColor(theme.getBorderColor());
			// With a line of 16 the ring is 13 pixels wide at inset+1 and the dot 10 pixels wide
			// at inset+3, so the dot sits inside the ring.
			g.drawArc(inset + 1, top + 1, line - 3, line - 3, 0, 360);
			if (i == selected) {
				g.setColor(theme.getSelectionColor());
				g.fillArc(inset + 3, top + 3, line - 6, line - 6, 0, 360);
				g.setColor(theme.getBorderColor());
			}
			g.drawString((String) options.elementAt(i), inset + line + 2, top + 1, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected int[] computePreferredSize(Theme theme, int width, int height) {
		// drawFrame rende 2: sopra e sotto le opzioni restano 3 pixel.
		return new int[] { width, label.getPreferredSize(theme, width, height)[1]
				+ options.size() * theme.getRegularLineHeight() + 6 };
	}

	public boolean isSelectable() {
		return true;
	}

	public void onKeyEvent(int keyCode) {
		// ScreenCanvas passes game actions on as their negative, so FIRE arrives here as
		// -Canvas.FIRE.
		if (keyCode == -Canvas.FIRE) {
			choose();
		}
	}

	public void onPointerPressed(int x, int y) {
		choose();
	}

	private void choose() {
		// The menu is built anew at each choice, titled with the label, with one Choice per option
		// that carries its index.
		BaseMenu menu = new BaseMenu();
		menu.setTitle(label.getText());
		for (int i = 0; i < options.size(); i++) {
			menu.add(new Choice(new NamedAction(this, (String) options.elementAt(i), i)));
		}
		menu.show();
	}

	/** Una voce del menu delle opzioni: FIRE o un tocco la scelgono. */
	private static final class Choice extends Widget {
		private final Selectable action;

		Choice(Selectable action) {
			this.action = action;
		}

		protected void paintContent(Graphics g, Theme theme, int width, int height, boolean focus) {
			int inset = drawFrame(g, theme, 0, width, height, focus) + 1;
			g.setColor(theme.getBorderColor());
			g.drawString(action.getLabel(), inset, inset, Graphics.TOP | Graphics.LEFT);
		}

		protected int[] computePreferredSize(Theme theme, int width, int height) {
			return new int[] { width, theme.getRegularLineHeight() + 6 };
		}

		public boolean isSelectable() {
			return true;
		}

		public void onKeyEvent(int keyCode) {
			if (keyCode == -Canvas.FIRE) {
				action.select();
			}
		}

		public void onPointerPressed(int x, int y) {
			action.select();
		}
	}
}
