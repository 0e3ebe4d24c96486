/*
 * Runnable that refreshes the progress dialog title with a done/total count taken from the owner's
 * import task.
 */
package app.note.bridge;

import app.note.epub.export.EpubProgressDialog;
import kr.or.welrafen.dt2018.R;

public class ProgressTextUpdater implements Runnable {
    public final ImportCallback owner;

    public ProgressTextUpdater(ImportCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The done count is index minus the items still queued, e.g. index 5 with 2 left in the
        // queue shows (3/5).
        String updatedTitle = NoteJsBridge.activityOf(this.owner.task.owner).getString(R.string.note_epub_export_shilf)
                + " (" + (this.owner.task.index - this.owner.task.queue.size()) + "/" + this.owner.task.index + ")";
        EpubProgressDialog.showProgress(NoteJsBridge.activityOf(this.owner.task.owner), -1, updatedTitle);
    }
}
