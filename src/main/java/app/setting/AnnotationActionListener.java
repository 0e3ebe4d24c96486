/*
 * Reacts to highlight-menu choices, either for a fresh text selection (annotation is null) or for
 * an existing annotation. Picking a color on a selection asks the engine to create a highlight,
 * and AnnotationInsertListener handles the result. On an existing annotation the color is written
 * to the stored row first and then to the engine. Removal clears the selection, or marks the
 * stored row deleted before deleting the annotation in the engine.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;

import app.annotation.view.HighlightMenuView;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;

public class AnnotationActionListener implements HighlightMenuView.HighlightEventListener {

  public final EBookAnnotation annotation;
  public final ViewerFragment  viewer;
  
  public AnnotationActionListener(ViewerFragment viewer, EBookAnnotation annotation) {
    
    this.viewer       = viewer;
    this.annotation   = annotation;
  }
  
  /////////////// Overriding Methods
  @Override
  public void onHighlightColorSelected(String color) {
    if (annotation == null) {
      ViewerFragment.getEngine(viewer).createAnnotation(EBookAnnotation.Type.HIGHLIGHT, color, null, new AnnotationInsertListener(this));
    } else {
      // AnnotationTable is used through static members, so the order matters: clear, then query
      // the row by user id, book uuid and annotation id, then set annoColor, then update.
      AnnotationTable.clear();
      AnnotationTable.query(viewer.getActivity(), viewer.getApplicationManager().getRawUserId(), ViewerFragment.getBook(viewer).getBookUuid(), annotation.getId());
      
      AnnotationTable.annoColor = color;
      AnnotationTable.update(viewer.getActivity());
      // The in-memory annotation gets the new color too, so the engine update carries it.
      annotation.setAnnoationColor(color);
      ViewerFragment.getEngine(viewer).updateAnnotation(annotation, null);
    }
    
  }

  @Override
  public void onHighlightRemoved() {
    if (annotation == null) {
      ViewerFragment.getEngine(viewer).clearSelection();
    } else {
      // The database row is marked deleted before the engine drops the annotation.
      viewer.getDatabaseAdapter().markAnnotationDeleted(viewer.getApplicationManager().getRawUserId(), ViewerFragment.getBook(viewer).getBookUuid(), annotation.getId());
      ViewerFragment.getEngine(viewer).deleteAnnotation(annotation, null);
    }
    
  }
}
