/*
 * Completes the new-memo save started by AnnotationActions. Once the engine has created the
 * annotation, it inserts a row holding the engine's annotation data plus the title and text
 * captured at save time. It then selects the annotation on the UI thread via
 * AnnotationSelectRunnable.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;

import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;

/**
 * 필기 저장 리스너
 */
public class AnnotationSaveListener implements EBookEngine.AnnotationListener
{
	public final AnnotationActions owner;

	public final String annoTitle;

	public final String annoText;

	/**
	 * Flag passed through from the memo popup's save; it stays with this listener, which is what
	 * AnnotationSelectRunnable receives.
	 */
	public final boolean flagged;

	public AnnotationSaveListener(AnnotationActions owner, String annoTitle, String annoText, boolean flagged)
	{
		super();
		this.owner = owner;
		this.annoTitle = annoTitle;
		this.annoText = annoText;
		this.flagged = flagged;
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
			AnnotationTable.annoTitle = annoTitle;
			AnnotationTable.annoText = annoText;
			AnnotationTable.insert(owner.viewer.getActivity());
		}

		// The runnable is posted whether or not the engine returned an annotation, and it receives
		// the annotation as given, possibly null.
		owner.viewer.getActivity().runOnUiThread(new AnnotationSelectRunnable(this, annotation));
	}
}
