/*
 * Starts the example MIDlet once in the headless emulator, waits up to 5 s for ScreenManager to
 * hold a screen, and keeps that screen as home. The helpers send raw key codes through the display
 * and then flush the event thread, and they read private widget state by reflection, searching up
 * the class chain. The tests cover the check box form, the log level menu, the error alert,
 * editing the phone field through InputBox, a spinner that stops while hidden, progress bar
 * painting, layout heights, and focus that skips widgets and scrolls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The widget kit in headless MicroEmulator, started through the example MIDlet. */
public class KitTest {
	/**
	 * These raw key codes are sent to the display as they stand.
	 */
	private static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6;
	private static BaseScreen home;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", Files.createTempDirectory("kit").toString());
		Headless.main(new String[] { "--usesystemclassloader", "kitexample.KitExample" });
		for (int i = 0; i < 100 && ScreenManager.getScreen() == null; i++) {
			Thread.sleep(50);
		}
		home = current();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the MIDlet's event thread has handled everything queued so far. */
	private static void flush() throws InterruptedException {
		// Each round returns only once its runnable has run behind everything queued before it,
		// and three rounds also cover work that those handlers queue in turn.
		for (int i = 0; i < 3; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			ScreenManager.getDisplay().callSerially(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			// Fails rather than hangs if the event thread is stuck.
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	private static BaseScreen current() throws InterruptedException {
		flush();
		Displayable d = display().getCurrent();
		// Returns the screen held by a ScreenCanvas, and null for any other displayable, such as
		// an InputBox.
		return d instanceof ScreenCanvas ? ((ScreenCanvas) d).screen : null;
	}

	private static BaseScreen show(BaseScreen screen) throws InterruptedException {
		screen.show();
		assertSame(screen, current());
		return screen;
	}

	private static void keys(int... codes) throws InterruptedException {
		for (int i = 0; i < codes.length; i++) {
			display().keyPressed(codes[i]);
			display().keyReleased(codes[i]);
		}
		flush();
	}

	/**
	 * Searches the object's class and then its superclasses, so fields declared in a base class
	 * are found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Class c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	@Test
	public void checkBoxFormTogglesOnFireAndTapAndGoesBack() throws Exception {
		BaseScreen form = show(new CheckBoxForm(home));
		CheckBoxItem box = (CheckBoxItem) field(form, "checkBox");
		assertTrue(box.isChecked());
		keys(FIRE);
		assertFalse(box.isChecked());
		// The box's y is offset by one bold line height, plus 2, so the tap at x 4 lands inside
		// the box.
		display().pointerPressed(4, ScreenManager.getTheme().getBoldLineHeight() + box.getY() + 2);
		flush();
		assertTrue(box.isChecked());
		keys(LEFT_SOFT);
		assertSame(home, current());
	}

	@Test
	public void logLevelScreenChoosesThroughTheOptionsMenu() throws Exception {
		BaseScreen screen = show(new LogLevelScreen(home));
		RadioButton levels = (RadioButton) field(screen, "levelList");
		// FIRE opens the "Log Levels" options menu, and DOWN, DOWN, FIRE there picks an entry and
		// returns, moving the selection from 1 to 2.
		assertEquals(1, field(levels, "selected"));
		keys(FIRE);
		assertEquals("Log Levels", current().getTitle());
		keys(DOWN, DOWN, FIRE);
		assertSame(screen, current());
		assertEquals(2, field(levels, "selected"));
		keys(LEFT_SOFT);
		assertSame(home, current());
	}

	@Test
	public void errorAlertShowsAndGoesBackToItsParent() throws Exception {
		show(new ErrorAlert("Error", "Failed.", home));
		keys(LEFT_SOFT);
		assertSame(home, current());
	}

	@Test
	public void phoneFieldEditsThroughInputBoxAndSpinnerTurnsOnlyWhileShown() throws Exception {
		show(home);
		Vector widgets = (Vector) field(home, "widgets");
		PhoneNumberField phone = (PhoneNumberField) widgets.elementAt(0);
		// FIRE on home opens an InputBox with the focused phone field's text.
		keys(FIRE);
		InputBox box = (InputBox) display().getCurrent();
		assertEquals("0123456789", box.getString());
		box.setString("5551234567");
		// The ok command is read by reflection and fired, which stores the new number, while
		// cancel later leaves it unchanged.
		display().commandAction((Command) field(box, "okCommand"), box);
		assertSame(home, current());
		assertEquals("5551234567", phone.getText());
		keys(FIRE);
		box = (InputBox) display().getCurrent();
		box.setString("1");
		display().commandAction((Command) field(box, "cancelCommand"), box);
		assertSame(home, current());
		assertEquals("5551234567", phone.getText());

		ProgressBar spinner = (ProgressBar) widgets.elementAt(3);
		// The spin index must change within 400 ms while home is shown, and must stay fixed once
		// another screen covers it.
		int index = ProgressBar.getSpinIndex(spinner);
		Thread.sleep(400);
		assertNotEquals(index, ProgressBar.getSpinIndex(spinner));
		show(new CheckBoxForm(home));
		index = ProgressBar.getSpinIndex(spinner);
		Thread.sleep(400);
		assertEquals(index, ProgressBar.getSpinIndex(spinner));
	}

	@Test
	public void phoneFieldEditorKeepsMaskAcrossModesAndTheMaxLengthSet() throws Exception {
		PhoneNumberField field = new PhoneNumberField();
		field.setText("0123456789");
		field.setMasked(true);
		field.setPhoneMode();
		field.setNumericMode();
		field.setMaxLength(4);
		menu(new Widget[] { field });
		keys(FIRE);
		InputBox box = (InputBox) display().getCurrent();
		// A mask set before the mode changes still adds PASSWORD to NUMERIC, and a maximum of 4
		// cuts "0123456789" to "0123".
		assertEquals(TextField.NUMERIC | TextField.PASSWORD, box.getConstraints());
		assertEquals(4, box.getMaxSize());
		assertEquals("0123", box.getString());
		display().commandAction((Command) field(box, "cancelCommand"), box);
	}

	@Test
	public void progressBarFillsItsShareWithinTheBar() throws Exception {
		ProgressBar bar = new ProgressBar();
		bar.resetMax(20);
		bar.setValue(10);
		bar.setActive(true);
		// 100 pixels wide: the centred bar spans x 5 to 94, filled up to 49
		Image shot = Image.createImage(100, 20);
		Graphics g = shot.getGraphics();
		// A black background, so pixels outside the bar read 0.
		g.setColor(0);
		g.fillRect(0, 0, 100, 20);
		bar.paintAt(g, ScreenManager.getTheme(), null, 0, 0, 100, 20, false);
		int[] rgb = new int[2];
		// x 70 lies within the bar's span and must show the highlight colour, while x 96 and 97
		// lie outside it.
		shot.getRGB(rgb, 0, 1, 70, 10, 1, 1);
		assertEquals(ScreenManager.getTheme().getHighlightColor(), rgb[0] & 0xFFFFFF);
		shot.getRGB(rgb, 0, 2, 96, 10, 2, 1);
		assertEquals(0, rgb[0] & 0xFFFFFF);
		assertEquals(0, rgb[1] & 0xFFFFFF);
	}

	private static BaseMenu menu(Widget[] widgets) throws InterruptedException {
		BaseMenu menu = new BaseMenu();
		for (int i = 0; i < widgets.length; i++) {
			menu.add(widgets[i]);
		}
		show(menu);
		return menu;
	}

	@Test
	public void widgetsAreLaidOutTopToBottomAtTheirHeights() throws Exception {
		TextItem text = new TextItem();
		text.setText("one\ntwo\nthree");
		PhoneNumberField field = new PhoneNumberField();
		field.setLabel("Label");
		menu(new Widget[] { text, field });
		int line = ScreenManager.getTheme().getRegularFont().getHeight();
		// Three text lines give three line heights, and widgets stack from 0, so the field starts
		// where the text ends.
		assertEquals(3 * line, text.getHeight());
		assertEquals(text.getHeight(), field.getY());
		// The label line, 8 pixels and the value line.
		assertEquals(line + 8 + line, field.getHeight());
	}

	@Test
	public void focusSkipsWidgetsThatCannotBeSelectedAndScrollsThemIntoView() throws Exception {
		CheckBoxItem first = new CheckBoxItem();
		first.setLabel("first");
		TextItem text = new TextItem();
		text.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19\n20\n21\n22\n23\n24\n25\n26\n27\n28");
		CheckBoxItem last = new CheckBoxItem();
		last.setLabel("last");
		BaseMenu menu = menu(new Widget[] { first, text, last });
		// The content is taller than the view, so reaching last needs a scroll.
		assertTrue(first.getHeight() + text.getHeight() > menu.getContentHeight());
		// DOWN skips the text item, which cannot be selected, and FIRE checks only last, whose
		// bottom then meets the content's bottom.
		keys(DOWN, FIRE);
		assertFalse(first.isChecked());
		assertTrue(last.isChecked());
		assertEquals(menu.getContentHeight(), last.getY() + last.getHeight());
		// UP returns to first and scrolls back to y 0.
		keys(UP, FIRE);
		assertTrue(first.isChecked());
		assertEquals(0, first.getY());
	}
}
