/*
 * Engine callback for a newly created recording annotation: it resolves the record file path from
 * the book uuid and the annotation id, then switches to the UI thread, where
 * ShowAnnotationRunnable clears the selection and opens the record panel.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;

/**
 * 녹음파일 저장 리스너 래퍼
 */
public class AnnotationCreateListener implements EBookEngine.AnnotationListener
{
	public final ViewerFragment viewer;

	public final String uuid;

	public AnnotationCreateListener(ViewerFragment viewer, String uuid)
	{
		this.viewer = viewer;
		this.uuid = uuid;
	}

	@Override
	public void onAnnotationComplete(EBookAnnotation annotation, boolean success)
	{
		if (annotation == null)
			return;
		String filePath = viewer.getFileManager().getRecordFile(ViewerFragment.getBook(viewer).getBookUuid(), annotation.getId()).getAbsolutePath();
		viewer.getActivity().runOnUiThread(new ShowAnnotationRunnable(this, annotation, filePath));
	}
}
