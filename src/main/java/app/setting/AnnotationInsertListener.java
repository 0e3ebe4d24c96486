/*
 * Engine callback that stores a newly created annotation. When the engine returns one, it fills
 * the shared static AnnotationTable with user, book and annotation data and inserts the row. It
 * then clears the text selection on the UI thread.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;

import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;

public class AnnotationInsertListener implements EBookEngine.AnnotationListener
{
	public final AnnotationActionListener owner;

	public AnnotationInsertListener(AnnotationActionListener owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onAnnotationComplete(EBookAnnotation annotation, boolean success)
	{
		if (annotation != null)
		{
			AnnotationTable.clear();
			AnnotationTable.userId = owner.viewer.getApplicationManager().getRawUserId();
			AnnotationTable.bookUuid = ViewerFragment.getBook(owner.viewer).getBookUuid();
			AnnotationTable.setEBookAnnotation(annotation);
			AnnotationTable.insert(owner.viewer.getActivity());
		}

		// Runs even when annotation is null, so a failed creation still leaves no selection
		// behind.
		owner.viewer.getActivity().runOnUiThread(new ClearSelectionRunnable(this));
	}
}
