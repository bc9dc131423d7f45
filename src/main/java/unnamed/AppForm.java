package unnamed;

import dove6.BasicDove6;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

public class AppForm extends Form {

    /**
     * Static, so each new AppForm replaces the shared instance for all forms.
     */
    protected static BasicDove6 app = null;
    protected Font smallFont;

    /**
     * Creates a new form with the given title.
     */
    public AppForm(String title, BasicDove6 app) {
        super(title);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        AppForm.app = app;
    }
}
