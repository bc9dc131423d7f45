/*
 * On the first startApp call, starts ScreenManager with the MIDlet's display and a new
 * ColorScheme, then builds one Home menu; every call, including resumes after pauseApp, shows that
 * same Home. Home fills a BaseMenu with a phone field, a masked numeric PIN field, a bar at 4 of
 * 10, an unconfigured bar and an image. It builds its demo screens last, so each one gets Home as
 * its return screen.
 */
package kitexample;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseMenu;
import unnamed.BaseScreen;
import unnamed.CheckBoxForm;
import unnamed.ColorScheme;
import unnamed.ErrorAlert;
import unnamed.ImageComponent;
import unnamed.LogLevelScreen;
import unnamed.PhoneNumberField;
import unnamed.ProgressBar;
import unnamed.ScreenManager;

/**
 * Esempio del widget kit di unnamed: una schermata con un campo telefono, un PIN, due barre di
 * progresso e un'immagine; il soft key sinistro ("Next") mostra a turno CheckBoxForm,
 * LogLevelScreen ed ErrorAlert, il cui Back torna qui.
 */
public final class KitExample extends MIDlet {
	private Home home;

	protected void startApp() {
		if (home == null) {
			ScreenManager.start(Display.getDisplay(this), new ColorScheme());
			home = new Home();
		}
		home.show();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	static final class Home extends BaseMenu {
		private final BaseScreen[] demos;
		private int next;

		Home() {
			setTitle("Widget kit");
			setCommands("Next", null);
			PhoneNumberField phone = new PhoneNumberField();
			phone.setLabel("Phone");
			phone.setPhoneMode();
			phone.setText("0123456789");
			add(phone);
			PhoneNumberField pin = new PhoneNumberField();
			pin.setLabel("PIN");
			pin.setNumericMode();
			pin.setMasked(true);
			pin.setText("1234");
			add(pin);
			ProgressBar bar = new ProgressBar();
			bar.setLabel("Progress");
			bar.resetMax(10);
			bar.setValue(4);
			add(bar);
			ProgressBar spinner = new ProgressBar();
			spinner.setLabel("Waiting");
			add(spinner);
			ImageComponent image = new ImageComponent();
			// If the image cannot be read, it is left out and the stack trace is printed; the rest
			// of the screen still builds.
			try {
				image.loadImage("/bt.png");
				add(image);
			} catch (IOException e) {
				e.printStackTrace();
			}
			demos = new BaseScreen[] { new CheckBoxForm(this), new LogLevelScreen(this),
					new ErrorAlert("Error", "The example could not do what was asked.", this) };
		}

		protected void onLeftCommand() {
			// Cycles through the demos: presses 1 to 4 show indexes 0, 1, 2, 0.
			demos[next++ % demos.length].show();
		}
	}
}
