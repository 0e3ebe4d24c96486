package app.ui.search.editor;

import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor;

/**
 * Runnable that forwards the new-note event to the editor's listener.
 */
public class RefreshTask implements Runnable {
    
    public final HtmlNoteEditor editor ;
    
    public RefreshTask(HtmlNoteEditor editor) {
        this.editor = editor ;
    }

    @Override
    public void run() {
        editor.getEditorListener().onNewNote(editor);
    }
}
