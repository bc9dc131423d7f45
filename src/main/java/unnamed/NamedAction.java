/*
 * One labelled choice of a RadioButton; selecting it marks its index in that button, then shows
 * the button's parent screen in full screen.
 */
package unnamed;

final class NamedAction implements Selectable {
	private final int index;
	
	private final String label;
	
	private final RadioButton radioButton;
	
	public NamedAction(RadioButton radioButton, String label, int index) {
		this.radioButton = radioButton;
		this.label = label;
		this.index = index;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final void select() {
		radioButton.setSelectedIndex(index);
		
		BaseScreen parent = radioButton.getParent();
		
		parent.show();
		parent.enableFullScreen();
	}
}
