/*
 * Receives the storage-selection result for a sub-book download. Cancel answers the callbackId
 * through spaceResponseResult. Confirm checks the chosen volume with checkVolumeResult against the
 * sizes captured when this listener was built. If the check fails, it answers with the
 * unavailable-volume error. Otherwise it posts SubBookDownloadRunnable to the fragment's handler.
 */
package kr.or.welrafen.dt2018;

import org.json.JSONArray;

public class SubBookStorageListener implements StorageSelectDialog.StorageSelectListener {

    public final WebFragment2 fragment;
    /**
     * The three sizes are captured at construction and not re-measured when the user confirms.
     */
    public final long internalSize;
    public final long externalSize;
    public final long requiredSize;
    public final String callbackId;
    public final String bookId;
    public final String bookType;
    public final JSONArray itemList;
    public final String userId;
    public final String downloadPath;

    public SubBookStorageListener(WebFragment2 fragment, long internalSize, long externalSize, long requiredSize, String callbackId, String bookId, String bookType, JSONArray itemList, String userId, String downloadPath) {

        this.fragment = fragment;
        this.internalSize = internalSize;
        this.externalSize = externalSize;
        this.requiredSize = requiredSize;
        this.callbackId = callbackId;
        this.bookId = bookId;
        this.bookType = bookType;
        this.itemList = itemList;
        this.userId = userId;
        this.downloadPath = downloadPath;
    }

    @Override
    public void onCancel() {
        fragment.spaceResponseResult(callbackId);
    }

    @Override
    public void onConfirm(boolean isInternal) {
        // A failed check replies with an error and returns, so no download is posted.
        if(!fragment.checkVolumeResult(isInternal, internalSize, externalSize, requiredSize)) {
            fragment.errorResponseResult(callbackId, fragment.getString(R.string.text_unavailable_volume));
            return;
        }

        // The download starts later on the handler's thread, and isInternal is passed on as the
        // runnable's confirmed flag.
        fragment.m_handler.post(new SubBookDownloadRunnable(this, isInternal));
    }

}
