/*
 * Receives record panel events for one annotation. Saving an existing recording reloads its stored
 * row and replaces title and memo. Saving a new one inserts a row whose file path is relative to
 * the book's contents directory. Delete marks the id deleted in the database, and finishing
 * without an update removes the annotation from the engine.
 */
package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;

import java.io.File;

import app.annotation.view.RecordPanel;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;

public class AnnotationSaveCallback implements RecordPanel.RecordEventListener
{
	public final ViewerFragment viewer;

	public final EBookAnnotation annotation;

	public AnnotationSaveCallback(ViewerFragment viewer, EBookAnnotation annotation)
	{
		this.viewer = viewer;
		this.annotation = annotation;
	}

	@Override
	public void onSaved(boolean isUpdate, String title, String filePath, String memo)
	{
		if (isUpdate)
		{
			AnnotationTable.clear();
			AnnotationTable.query(viewer.getActivity(), viewer.getApplicationManager().getRawUserId(),
					ViewerFragment.getBook(viewer).getBookUuid(), annotation.getId());
			AnnotationTable.annoTitle = title;
			AnnotationTable.annoText = memo;
			AnnotationTable.update(viewer.getActivity());
		}
		else
		{
			String bookDirPath = viewer.getFileManager().getContentsDir(ViewerFragment.getBook(viewer).getBookUuid()).getAbsolutePath();
			int index = filePath.indexOf(bookDirPath);
			// start skips the separator after the directory unless the directory already ends with
			// one or is at least as long as the file path; e.g. dir "/data/books/X" (13 chars) and
			// file "/data/books/X/rec/a.m4a" give index 0, start 14 and "rec/a.m4a".
			int start = bookDirPath.endsWith(File.separator) || bookDirPath.length() >= filePath.length() ? bookDirPath
					.length() : bookDirPath.length() + 1;
			// If the directory isn't found in the path, the full path is stored as given.
			String relativePath = (index != -1) ? filePath.substring(index + start) : filePath;
			AnnotationTable.clear();
			AnnotationTable.userId = viewer.getApplicationManager().getRawUserId();
			AnnotationTable.bookUuid = ViewerFragment.getBook(viewer).getBookUuid();
			AnnotationTable.setEBookAnnotation(annotation);
			AnnotationTable.annoTitle = title;
			AnnotationTable.annoFile = relativePath;
			AnnotationTable.annoText = memo;
			AnnotationTable.insert(viewer.getActivity());
		}
	}

	@Override
	public void onDelete()
	{
		// 삭제된 필기 ID DB 삽입
		viewer.getDatabaseAdapter().markAnnotationDeleted(viewer.getApplicationManager().getRawUserId(),
				ViewerFragment.getBook(viewer).getBookUuid(), annotation.getId());

	}

	@Override
	public void onFinish(boolean isUpdate)
	{
		// 엔진 삭제
		if (!isUpdate)
		{
			ViewerFragment.getEngine(viewer).deleteAnnotation(annotation, null);
		}
	}
}
