/*
 * Handles the memo popup's delete and save events for one annotation. Delete records the id as
 * deleted in the database for the current user and book, then removes the annotation from the
 * engine. A new memo is created in the engine first, and AnnotationSaveListener inserts its row
 * once the engine reports back with the created annotation.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;

import app.annotation.view.MemoPopupView;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;

/**
 * 필기 동작
 */
public class AnnotationActions implements MemoPopupView.MemoEventListener
{
	public final EBookAnnotation annotation;

	public final ViewerFragment viewer;

	public AnnotationActions(ViewerFragment viewer, EBookAnnotation annotation)
	{
		this.viewer = viewer;
		this.annotation = annotation;
	}

	@Override
	public void onDelete()
	{
		if (annotation != null)
		{
			viewer.getDatabaseAdapter().markAnnotationDeleted(viewer.getApplicationManager().getRawUserId(),
					ViewerFragment.getBook(viewer).getBookUuid(), annotation.getId());

			// 엔진에서 삭제
			ViewerFragment.getEngine(viewer).deleteAnnotation(annotation, null);
		}
	}

	@Override
	public void onSave(boolean isUpdate, String title, String memo, boolean flagged)
	{
		// The update path neither clears nor queries, so it writes into whichever record the
		// static AnnotationTable already holds, and the slide opens on that same annoId.
		if (isUpdate)
		{
			AnnotationTable.annoTitle = title;
			AnnotationTable.annoText = memo;
			AnnotationTable.update(viewer.getActivity());

			if (flagged)
			{
				viewer.showMemoSlide(0, AnnotationTable.annoId);
			}
		}
		else
		{
			ViewerFragment.getEngine(viewer).createAnnotation(EBookAnnotation.Type.MEMO, viewer.getString(R.string.tag_highlight_color_underline),
					null, new AnnotationSaveListener(this, title, memo, flagged));
		}
	}
}
