/*
 * A form widget showing an optional label above a framed line of text. It does no editing itself:
 * a key press or pointer press opens an InputBox seeded with the label, current text, maxLength
 * and flags. Those flags are TextField constraint bits set through the mode and masking setters.
 * When painting, masked text becomes one '*' per character, and in a numeric mode ten characters
 * are shown as a phone number.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class PhoneNumberField extends Widget {
	private String text;

	private TextItem label;

	private int maxLength = 128;

	/**
	 * Holds TextField constraint bits: the CONSTRAINT_MASK bits hold one input mode, and PASSWORD
	 * is a modifier ORed on top.
	 */
	private int flags = 0;

	public PhoneNumberField() {
	}

	public final void setLabel(String text) {
		if (label == null) {
			label = new TextItem();
		}

		label.setText(text);

		reset();
	}

	public final String getText() {
		if (text == null) {
			return "";
		}

		return text;
	}

	public final void setText(String text) {
		this.text = text;

		reset();
	}

	public final void setNumericMode() {
		setMode(TextField.NUMERIC);
	}

	public final void setPhoneMode() {
		setMode(TextField.PHONENUMBER);
	}

	private void setMode(int mode) {
		// Clearing the old mode first means calling setNumericMode then setPhoneMode leaves
		// PHONENUMBER alone, while a PASSWORD bit survives.
		flags &= ~TextField.CONSTRAINT_MASK;
		flags |= mode;

		reset();
	}

	public final void setMasked(boolean isMasked) {
		if (isMasked) {
			flags |= TextField.PASSWORD;
		} else {
			// This clears only the masking bit.
			flags &= ~TextField.PASSWORD;
		}

		reset();
	}

	public final void setMaxLength(int maxLength) {
		int currentLength = 0;
		if(text != null) {
			currentLength = text.length();
		}
		
		// Longer text is cut to fit, e.g. "12345" with a limit of 3 becomes "123"; shorter text is
		// kept.
		if(maxLength < currentLength) {
			text = text.substring(0, maxLength);
			refresh();
		}
		
		this.maxLength = maxLength;
	}
	
	protected final void paintContent(Graphics g, Theme t, int width, int height, boolean focused) {
		int y = 0;

		if (label != null) {
			label.setHorizontalAlignment(getHorizontalAlignment());
			label.paintAt(g, t, getParent(), 0, 0, width, height, focused);

			y = label.getHeight();
			height -= y;
		}

		// drawFrame returns the frame's inset; the text sits 2 pixels further in on each side.
		int inset = Widget.drawFrame(g, t, y, width, height, focused);

		if (text != null) {
			inset += 2;
			int cx = inset;
			int cy = y + inset;
			int cw = width - inset * 2;
			int ch = height - inset * 2;
			// Clipping keeps long text from painting outside the frame.
			g.clipRect(cx, cy, cw, ch);

			g.setColor(t.getBorderColor());
			String text = this.text;

			boolean isMasked = (flags & TextField.PASSWORD) != 0;

			if (isMasked) {
				int length = this.text.length();
				StringBuffer sb = new StringBuffer(length);
				for (int i = 0; i < length; i++) {
					sb.append('*');
				}
				text = sb.toString();
			} else {
				
				boolean isNumberMode;
				// Any nonzero value in the low two bits counts, which covers NUMERIC (2) and
				// PHONENUMBER (3).
				if ((flags & 3) != 0) {
					isNumberMode = true;
				} else {
					isNumberMode = false;
				}

				// ten digits are shown as (xxx) xxx-xxxx
				if (isNumberMode && text.length() == 10) {
					// "5551234567" becomes "(555) 123-4567", 14 characters.
					StringBuffer sb = new StringBuffer(15);
					sb.append("(");
					sb.append(text.substring(0, 3));
					sb.append(") ");
					sb.append(text.substring(3, 6));
					sb.append("-");
					sb.append(text.substring(6, 10));
					text = sb.toString();
				}
			}

			// cx,cy is the top-left corner of the text.
			g.drawString(text, cx, cy, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Takes the whole offered width; height is the regular font height plus 8 for frame and
	 * padding, plus the label's height. Example: a 16-pixel font and no label give 24.
	 */
	protected final int[] computePreferredSize(Theme t, int width, int height) {

		int minContentHeight = t.getRegularFont().getHeight();

		int minHeight = minContentHeight + 8;
				
		if (label != null) {
			int[] size = label.computePreferredSize(t, width, height);
			minHeight += size[1];
		}
		
		return new int[]{width, minHeight};
	}
	
	protected final void onActivated() {
		// The label's active state follows the field's, so both react to focus together.
		if (label != null) {
			label.setActive(true);
		}

		super.onActivated();
	}

	protected final void onDeactivated() {
		if (label != null) {
			label.setActive(false);
		}

		super.onDeactivated();
	}

	public final boolean isSelectable() {
		return true;
	}

	public final void onKeyEvent(int keyCode) {
		// Only positive key codes and FIRE, which arrives as -Canvas.FIRE, open the editor.
		if (keyCode > 0 || keyCode == -Canvas.FIRE) {
			BaseScreen screen = ScreenManager.getScreen();
			
			String title = label == null ? null : label.getText();
			String initialContent = getText();
			
			InputBox editor = new InputBox(this, screen, this, title, initialContent, maxLength, flags);
		
			
			ScreenManager.getDisplay().setCurrent(editor);
			
		}
	}

	/**
	 * Any press inside the widget opens the editor, with no filter like the key path.
	 */
	public final void onPointerPressed(int x, int y) {
		BaseScreen screen = ScreenManager.getScreen();
	      
		String title = label == null ? null : label.getText();
		String initialContent = getText();
		
		InputBox editor = new InputBox(this, screen, this, title, initialContent, maxLength, flags);

	    ScreenManager.getDisplay().setCurrent(editor);
	}
}
