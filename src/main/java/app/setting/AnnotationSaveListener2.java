/*
 * Saves an annotation that the e-book engine reports as finished, by filling the static fields of
 * AnnotationTable and writing them through it. It first asks whether a row exists for this user,
 * book and page. If one does, it refreshes the current section and updates the stored annotation
 * text. Otherwise it fills in a new record with a freshly generated id, inserts it, and refreshes
 * the section once the query finds the row.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;

public class AnnotationSaveListener2 implements EBookEngine.AnnotationListener {
    public final String bookUuid;
    public final String userId;
    public final ViewerFragment viewer;

    public AnnotationSaveListener2(ViewerFragment viewer, final String userId, final String bookUuid) {
        this.viewer = viewer;
        this.userId = userId;
        this.bookUuid = bookUuid;
    }

    @Override
    public void onAnnotationComplete(EBookAnnotation annotation, boolean isMemo) {
        if (annotation == null) return;
        int pageNo = annotation.getPageNo();
        // AnnotationTable holds its record in static fields, so locking the class stops two
        // callbacks through this listener from interleaving their clear, query and write steps.
        synchronized (AnnotationTable.class) {
            AnnotationTable.clear();
            boolean exists = AnnotationTable.queryInputData(ViewerFragment.getApplication(viewer), userId, bookUuid, pageNo);

            if (exists) {
                ViewerFragment.updateCurrentSection(viewer, annotation, userId, bookUuid);

                AnnotationTable.annoText = annotation.getSelectionText();
                AnnotationTable.update(ViewerFragment.getApplication(viewer));
            } else {
                AnnotationTable.setEBookAnnotation(annotation);
                AnnotationTable.userId = userId;
                AnnotationTable.bookUuid = bookUuid;
                AnnotationTable.bookType = ViewerFragment.getBook(viewer).getType();
                AnnotationTable.annoId = EpubUtils.generateUuid();
                AnnotationTable.annoText = annotation.getSelectionText();
                AnnotationTable.selectionText = null;
                AnnotationTable.insert(ViewerFragment.getApplication(viewer));
                // The query is repeated after the insert, and the section is refreshed only if the
                // new row can be found.
                exists = AnnotationTable.queryInputData(ViewerFragment.getApplication(viewer), userId, bookUuid, pageNo);
                if (exists) {
                    ViewerFragment.updateCurrentSection(viewer, annotation, userId, bookUuid);
                }
            }
        }
    }
}
