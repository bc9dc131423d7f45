/*
 * A menu screen with one checkbox, already checked, under the title; its only command, Back on the
 * left, shows again the screen passed to the constructor.
 */
package unnamed;

public final class CheckBoxForm extends BaseMenu {
    private CheckBoxItem checkBox;
    private BaseScreen parent;

    public CheckBoxForm(final BaseScreen parent) {
        super();
        this.parent=parent;
        setTitle("CheckBox Example");
        setCommands("Back", null);
        checkBox=new CheckBoxItem();
        checkBox.setLabel("I agree to the terms.");
        checkBox.setChecked(true);
        add(checkBox);
    }
    
    @Override protected final void onLeftCommand() {
        parent.show();
    }
}
