/*
 * Routes the annotation menu's actions on selected text to the viewer fragment. Search clears the
 * selection, then searches; highlight opens the highlight menu at the stored bounds. Memo, record
 * and connect open their screens with the text.
 */
package app.setting;

import android.graphics.Rect;

import com.rensalor.android.ebook.EBookAnnotation;

import app.annotation.view.AnnotationMenu;

public class SelectionActionListener implements AnnotationMenu.AnnotationMenuListener {

    public final ViewerFragment viewer;
    /**
     * Used only by onHighlight, to place the highlight menu.
     */
    public final Rect bounds;

    public SelectionActionListener(ViewerFragment viewer, Rect bounds) {
        this.viewer = viewer;
        this.bounds = bounds;
    }

    @Override
    public void onSearchEdunet(String text) {
        // The selection is cleared before the search starts.
        ViewerFragment.getEngine(viewer).clearSelection();
        viewer.searchEdunet(text);
    }

    @Override
    public void onHighlight(String text) {
        // The text is not passed on; only the bounds are used.
        ViewerFragment.showHighlightMenu(viewer, null, bounds);
    }

    @Override
    public void onMemo(String text) {
        ViewerFragment.showMemo(viewer, text, null);
    }

    @Override
    public void onRecord(String text) {
        ViewerFragment.openRecord(viewer, text, null);
    }

    @Override
    public void onConnect(String text) {
        ViewerFragment.showHyperlink(viewer, text, null, EBookAnnotation.Action.OPEN);
    }
}
