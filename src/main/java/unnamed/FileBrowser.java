package unnamed;

import dove6.BasicDove6;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FileBrowser implements CommandListener {
	/**
	 * In save mode files are left out of listings and a choose command hands over the current
	 * folder instead of a file.
	 */
	private boolean saveMode = false;

	private Displayable returnDisplayable = null;
	private FileSelectionListener listener;

	private Command openCommand = new Command("Apri", Command.ITEM, 1);
	private Command chooseCommand = new Command("Scegli", Command.ITEM, 1);
	private Command cancelCommand = new Command("Annulla", Command.EXIT, 3);
	private String title = "Scegli un file:";

	private String currentPath;

	protected BasicDove6 app = null;

	public FileBrowser(BasicDove6 app, Displayable ret, FileSelectionListener listener, boolean isSave) {
		this.listener = listener;
		this.returnDisplayable = ret;
		currentPath = "/";
		this.app = app;

		saveMode = isSave;

		initialize();
	}

	/**
	 * Opens in save mode and stores current as parentDisplayable, which makes Cancel restore
	 * returnDisplayable instead of calling listener.onCancel.
	 */
	public FileBrowser(BasicDove6 app, Displayable ret, Displayable current, FileSelectionListener listener, boolean isOpen) {
		this(app, ret, listener, true);
		parentDisplayable = current;
	}

	public FileBrowser(BasicDove6 app, final Displayable ret, final FileSelectionListener listener, String path, boolean isSave) {
		this.listener = listener;
		this.returnDisplayable = ret;

		if(path == null || path.length() <= 0)
			currentPath = "/";
		else
			this.currentPath = path;

		this.app = app;
		saveMode = isSave;

		initialize();
	}

	private void initialize() {
		// This property is defined only where the FileConnection optional package exists; without
		// it, an alert naming the MIDlet replaces the list. Exceptions from showFileList are
		// dropped, so the screen stays as it was.
		String fileconn = System.getProperty("microedition.io.file.FileConnection.version");

		if(fileconn == null) {

			StringBuffer sb = new StringBuffer(app.getAppProperty("MIDlet-Name"));
			sb.append("\n");
			sb.append(app.getAppProperty("MIDlet-Vendor")).append("\n");
			sb.append("FileConnection API not available");

			Alert alert = new Alert(null, sb.toString(), null, AlertType.INFO);
			alert.setTimeout(3000);

			app.setDisplayable(alert);
		} else {
			try {
				showFileList();
			} catch (SecurityException ex) {
				// access to the file system was refused
			} catch (Exception ex) {
				// the file list could not be shown
			}
		}
	}

	private void showFileList() {
		Enumeration e = null;
		FileConnection fc = null;
		List dirList = null;

		if (saveMode) {
			title = "Scegli la destinazione del file.";
		}

		try {
			// Roots get no ".." entry since there is nothing above them.
			if ("/".equals(currentPath)) {
				e = FileSystemRegistry.listRoots();
				dirList = new List(title, List.IMPLICIT);
			} else {

				String connectionurl = currentPath;

				if (!connectionurl.startsWith("file://")) {
					connectionurl = new StringBuffer().append("file://").append(currentPath).toString();
				}

				fc = (FileConnection) Connector.open(connectionurl);

				if (fc != null) {

					e = fc.list();

					dirList = new List(title, List.IMPLICIT);
					dirList.append("..", null);
				}
			}

			while (dirList != null && e != null && e.hasMoreElements()) {
				String next = (String) e.nextElement();
				// Names ending in '/' are folders and always listed; a file such as "a.jpg"
				// appears only in open mode.
				if (next.charAt(next.length() - 1) == '/') {
					dirList.append(next, null);
				} else {
					if (!saveMode) {
						dirList.append(next, null);
					}
				}
			}

			if (dirList != null) {

				if (saveMode) {
					dirList.removeCommand(openCommand);
					dirList.addCommand(chooseCommand);
				}

				// Selecting an entry still fires openCommand in both modes, so navigation works
				// while choosing a destination.
				dirList.setSelectCommand(openCommand);

				dirList.addCommand(cancelCommand);
				dirList.setCommandListener(this);

				// The connection is closed once its entries are read, before the list is shown.
				if (fc != null) {
					fc.close();
				}

				app.setDisplayable(dirList);
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e2) {
			}
		}
	}

	/**
	 * Example: at "/" picking "root1/" gives "/root1/", then picking "dir/" gives "/root1/dir/",
	 * and ".." returns to "/root1/". At the roots, ".." does nothing.
	 */
	final void openDirectory(String name) {
		try {
			if (currentPath.equals("/")) {
				if (name.equals("..")) {
					return;
				} else {
					currentPath = new StringBuffer().append("/").append(name).toString();
				}
			} else {
				if (name.equals("..")) {
					// Searching from length - 2 skips the trailing '/': "/root1/dir/" finds 6 and
					// gives "/root1/", and "/root1/" finds 0 and gives "/", the root list, as does
					// "file:///root1/", the form openFile and choose leave.
					int i = currentPath.lastIndexOf('/', currentPath.length() - 2);
					if (i != -1 && !"file:///".equals(currentPath.substring(0, i + 1))) {
						currentPath = currentPath.substring(0, i + 1);
					} else {
						currentPath = "/";
					}
				} else {
					currentPath = new StringBuffer().append(currentPath).append(name).toString();
				}
			}

			showFileList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens currentPath plus fileName and, if the file exists, passes the open connection to the
	 * listener. Afterwards returnDisplayable is shown again, even when the file was missing.
	 */
	final void openFile(final String fileName) {
		FileConnection fc = null;

		try {
			if (listener != null) {

				fc = null;

				if (!currentPath.startsWith("file://")) {
					currentPath = new StringBuffer().append("file://").append(currentPath).toString();
				}

				fc = (FileConnection) Connector.open(new StringBuffer().append(currentPath).append(fileName).toString());

				if (!fc.exists()) {
					app.showAlert("Salvataggio", "Il file non esiste!", AlertType.ERROR);
					fc.close();
				} else {

					app.toLog(new StringBuffer().append("GestioneFile.showFile(fileName ").append(currentPath).append(fileName).append(")").toString());

					Dove6Utility.freeMemory();

					listener.onFileSelected(fc);
				}

			}

			if (returnDisplayable != null) {
				app.setDisplayable(returnDisplayable);
			} else {
				if (BasicDove6.isDebug()) {
					app.toLog("Il displayable da ripristinare è nullo!");
				}
			}
		} catch (OutOfMemoryError ex) {
			if (BasicDove6.isDebug()) {
				app.toLog(new StringBuffer().append("GestioneFile.showFile(String ").append(currentPath).append(fileName).append(")\nerrore: ").append(ex.getMessage()).toString());
			}

			app.showAlert("Salvataggio", "Immagine troppo grande!", AlertType.ERROR);

			return;
		} catch (Exception ex) {
			if (BasicDove6.isDebug()) {
				app.toLog(new StringBuffer().append("GestioneFile.showFile(String ").append(currentPath).append(fileName).append(")\nerrore: ").append(ex.getMessage()).toString());
			}

			ex.printStackTrace();
			app.showAlert("Caricamento immagine", "Problemi nel caricare l'immagine!", AlertType.ERROR);

			return;
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == openCommand) {

			final List dirList = (List) displayable;
			final String filename = dirList.getString(dirList.getSelectedIndex());

			// The selected name is handled on a new thread, not inside the command callback.
			new Thread(new FileSelectionTask(this, filename)).start();

		} else if (command == chooseCommand) {
			// Passes a connection to the current folder itself, not to a selected entry; the
			// screen is not changed here.
			try {
				if (listener != null) {
					FileConnection fc = null;

					if (!currentPath.startsWith("file://")) {
						currentPath = new StringBuffer().append("file://").append(currentPath).toString();
					}

					fc = (FileConnection) Connector.open(currentPath);

					if (!fc.exists()) {
						app.showAlert(null, "Il file non esiste", AlertType.INFO);
						fc.close();
						return;
					}

					Runtime.getRuntime().freeMemory();

					listener.onFileSelected(fc);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (command == cancelCommand) {
			// With a parentDisplayable, cancel just restores the return screen; otherwise the
			// listener decides what happens.
			if (parentDisplayable != null) {
				app.setDisplayable(returnDisplayable);
			} else {
				listener.onCancel();
			}
		}
	}

	/**
	 * Set only by the constructor that takes current; when non-null it selects the cancel branch
	 * that restores returnDisplayable.
	 */
	private Displayable parentDisplayable;

}
