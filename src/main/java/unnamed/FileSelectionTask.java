package unnamed;

/**
 * Apre la voce scelta nella lista di FileBrowser, fuori dal thread dei comandi: le cartelle
 * (che finiscono in '/') e ".." con openDirectory, i file con openFile.
 */
final class FileSelectionTask implements Runnable {
	private final FileBrowser browser;
	private final String name;

	FileSelectionTask(FileBrowser browser, String name) {
		this.browser = browser;
		this.name = name;
	}

	public void run() {
		if (name.equals("..") || name.endsWith("/")) {
			browser.openDirectory(name);
		} else {
			browser.openFile(name);
		}
	}
}
