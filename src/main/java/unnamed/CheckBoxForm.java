package unnamed;

/**
 * Demo menu with one checkbox, checked at start. Back returns to the screen passed in.
 */
public final class CheckBoxForm extends BaseMenu {
    private CheckBoxItem checkBox;
    private BaseScreen parent;

    public CheckBoxForm(final BaseScreen parent) {
        super();
        this.parent=parent;
        addTitle("CheckBox Example");
        addSoftKey("Back", null);
        checkBox=new CheckBoxItem();
        checkBox.setLabel("I agree to the terms.");
        checkBox.setChecked(true);
        addWidget(checkBox);
    }
    
    @Override protected final void onBackCommand() {
        parent.show();
    }
}
