/*
 * Clears the viewer engine's current text selection. When the owning save listener is flagged, it
 * then opens the memo slide for the annotation's id, or with a null id when there is no
 * annotation.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;

/**
 * 선택을 해제하고, 필요하면 메모 화면을 연다.
 *
 */
public class AnnotationSelectRunnable implements Runnable {

	public final AnnotationSaveListener owner;
	public final EBookAnnotation annotation;

	public AnnotationSelectRunnable(AnnotationSaveListener owner, EBookAnnotation annotation) {
		this.owner = owner;
		this.annotation = annotation;
	}

	@Override
	public void run() {
		ViewerFragment.getEngine(owner.owner.viewer).clearSelection();
		if (owner.flagged) {
			owner.owner.viewer
				.showMemoSlide(0,
					annotation == null ? null : annotation.getId());
		}
	}

}
