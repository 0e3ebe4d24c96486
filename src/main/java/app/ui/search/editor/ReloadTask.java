package app.ui.search.editor;

import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor;

/**
 * Runnable that forwards the new-button event to the editor's listener.
 */
public class ReloadTask implements Runnable {
    
    public final HtmlNoteEditor editor ;
    
    public ReloadTask(HtmlNoteEditor editor) {
        this.editor = editor ;
    }

    @Override
    public void run() {
        editor.getEditorListener().onNewButtonClicked(editor);
    }
}
