/*
 * Reports the outcome of NoteEpubExporter to the request's callBack. On error it resets the
 * bridge's parameters and posts an error response with the message. On finish it posts the normal
 * response and then asks the shared bookshelf fragment to refresh.
 */
package app.note.bridge;

import app.note.epub.export.NoteEpubExporter;
import app.setting.BookshelfFragment;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

public class ProjectTaskListener implements NoteEpubExporter.ExportListener {
    public final NoteBridge owner;
    public final ApiData apiData;

    public ProjectTaskListener(NoteBridge owner, ApiData apiData) {
        this.owner = owner;
        this.apiData = apiData;
    }

    @Override
    public void onError(String message) {
        NoteBridge.resetParams(this.owner);
        NoteBridge.postCallback(this.owner, this.apiData.callBack, NoteBridge.errorResponse(this.owner, message));
    }

    @Override
    public void onFinish() {
        NoteBridge.resetParams(this.owner);
        NoteBridge.postCallback(this.owner, this.apiData.callBack, NoteBridge.responseOf(this.owner));
        // This reads the static BookshelfFragment.instance, which must be set by the time the
        // export finishes.
        BookshelfFragment.instance.refreshShelf();
    }
}
