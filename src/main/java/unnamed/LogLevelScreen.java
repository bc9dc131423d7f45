/*
 * Builds a menu holding one radio-button list of five log levels with the second preselected, and
 * shows the owning screen again when the left command fires.
 */
package unnamed;

public final class LogLevelScreen extends BaseMenu {

	private BaseScreen owner;
	private RadioButton levelList;
	
	public LogLevelScreen(BaseScreen owner) {
		this.owner = owner;

		// Intestazione
		setTitle("RadioButton Example");
		setCommands("Back", null);
		
		

		levelList = new RadioButton();
		levelList.setLabel("Log Levels");
		levelList.addOption(LogLevel.DEBUG.toString());
		levelList.addOption(LogLevel.INFO.toString());
		levelList.addOption(LogLevel.WARN.toString());
		levelList.addOption(LogLevel.ERROR.toString());
		levelList.addOption(LogLevel.OFF.toString());
		// Index 1 is INFO, the second option added.
		levelList.setSelectedIndex(1);
		add(levelList);

	}

	protected final void onLeftCommand() {
		owner.show();
	}
}
