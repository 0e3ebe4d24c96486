package app.annotation.view;

import app.async.ServerBookPopup;
import app.util.AppLog;

/**
 * The implementation of the viewing callbacks.
 *
 */
public class PageMoveCallback implements ServerBookPopup.DownloadListener {

    public final ServerBookPageClickListener owner;

    public PageMoveCallback(final ServerBookPageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onNoDownloads() {
    }

    @Override
    public void onDownloadsComplete() {
    }

    /**
     * When the book has no sections, forwards to the adapter's item listener as an action on the owner's position;
     * nothing happens when no listener is set.
     */
    @Override
    public void onEmptySections() {
        AppLog.debugTagged("devuser", "서버 해당 스토어 페이지로 이동");

        if (owner.adapter.itemListener != null) {
            owner.adapter.itemListener.onItemOpen(owner.adapter, owner.position);
        }
    }

}
