package app.ui.search.editor;

import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor;

/**
 * Runnable that forwards the delete-button event to the editor's listener.
 */
public class SyncTask implements Runnable {
    
    public final HtmlNoteEditor editor ;
    
    public SyncTask(HtmlNoteEditor editor) {
        this.editor = editor ;
    }

    @Override
    public void run() {
        editor.getEditorListener().onDeleteClicked(editor);
    }
}
