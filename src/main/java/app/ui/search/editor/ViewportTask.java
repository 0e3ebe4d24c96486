/*
 * Calls the page's IN3_setViewport JavaScript function on the editor, then passes the editor to
 * sendConfigurationTo.
 */
package app.ui.search.editor;

import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor;

public class ViewportTask implements Runnable {
    
    public final HtmlNoteEditor editor ;
    
    public ViewportTask(HtmlNoteEditor editor) {
        this.editor = editor ;
    }

    @Override
    public void run() {
        editor.loadUrl("javascript:IN3_setViewport()");
        HtmlNoteEditor.sendConfigurationTo(editor);
    }
}
