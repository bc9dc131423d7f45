package unnamed;

/**
 * Menu entry that selects its index in the radio button, then returns to that button's screen.
 */
final class NamedAction implements Selectable {
	private final int index;
	
	private final String label;
	
	private final RadioButton menu;
	
	public NamedAction(RadioButton menu, String label, int index) {
		this.menu = menu;
		this.label = label;
		this.index = index;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final void select() {
		menu.setSelectedIndex(index);
		
		BaseScreen parent = menu.getParent();
		
		parent.show();
		// Full screen is turned on only after the parent is shown again.
		parent.enableFullScreen();
	}
}
