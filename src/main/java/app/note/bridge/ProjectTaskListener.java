package app.note.bridge;

import app.note.epub.export.NoteEpubExporter;
import app.setting.BookshelfFragment;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

public class ProjectTaskListener implements NoteEpubExporter.ExportListener {
    public final ScriptWebFragment owner;
    public final ApiData apiData;

    public ProjectTaskListener(ScriptWebFragment owner, ApiData apiData) {
        this.owner = owner;
        this.apiData = apiData;
    }

    @Override
    public void onError(String message) {
        ScriptWebFragment.clearParams(this.owner);
        ScriptWebFragment.dispatchCallback(this.owner, this.apiData.callBack, ScriptWebFragment.buildErrorResponse(this.owner, message));
    }

    @Override
    public void onFinish() {
        ScriptWebFragment.clearParams(this.owner);
        ScriptWebFragment.dispatchCallback(this.owner, this.apiData.callBack, ScriptWebFragment.buildResponse(this.owner));
        BookshelfFragment.instance.refreshShelf();
    }
}
