package unnamed;

import javax.microedition.io.file.FileConnection;

/**
 * Callback for FileBrowser. It receives an opened FileConnection, not a path.
 */
public interface FileSelectionListener {
	// called with the selected file or directory
	void onFileSelected(FileConnection file);

	// when the operation is cancelled.
	void onCancel();
}
