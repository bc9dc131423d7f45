package dove6;

import unnamed.FileBrowser;

final class LoginTask implements Runnable {
    private final Dove6 owner;

    LoginTask(Dove6 requester) {
        super();
        this.owner = requester;
    }

    public final void run() {
        new FileBrowser(this.owner, Dove6.getMapCanvas(),
                        Dove6.getMapCanvas(), Dove6.getMapCanvas(),
                        true);
    }
}
