/*
 * When run, opens a FileBrowser for the requesting Dove6, passing the shared map canvas three
 * times and the flag true.
 */
package dove6;

import unnamed.FileBrowser;

final class SaveAsTask implements Runnable {
    private final Dove6 owner;

    SaveAsTask(Dove6 requester) {
        super();
        this.owner = requester;
    }

    public final void run() {
        new FileBrowser(this.owner, Dove6.getMapCanvas(),
                        Dove6.getMapCanvas(), Dove6.getMapCanvas(),
                        true);
    }
}
