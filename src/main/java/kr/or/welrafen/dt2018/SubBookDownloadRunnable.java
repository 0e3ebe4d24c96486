/*
 * When run, it calls the fragment's sub-book server download with the values held by
 * SubBookStorageListener. The sixth argument is fixed at false, and the storage choice goes last.
 */
package kr.or.welrafen.dt2018;

public class SubBookDownloadRunnable implements Runnable {

    public final SubBookStorageListener parent;
    /**
     * The isInternal value from the storage dialog's confirm.
     */
    public final boolean confirmed;

    public SubBookDownloadRunnable(SubBookStorageListener parent, boolean confirmed) {
        this.parent = parent;
        this.confirmed = confirmed;
    }

    @Override
    public void run() {
        parent.fragment.requestServerSubBookDownload(parent.callbackId, parent.bookId, parent.bookType, parent.itemList, parent.userId, false, parent.downloadPath, this.confirmed);
    }
}
