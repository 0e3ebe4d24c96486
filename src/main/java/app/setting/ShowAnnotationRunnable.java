package app.setting;

import com.rensalor.android.ebook.EBookAnnotation;

/**
 * 디스플레이를 위한 런어블러
 */
public class ShowAnnotationRunnable implements Runnable
{
	/**
	 * Instantiates a new show annotation runnable.
	 * 
	 * @param listener 콜백 리스너
	 * @param annotation 필기
	 * @param filePath 파일 경로
	 */
	public ShowAnnotationRunnable(AnnotationCreateListener listener, EBookAnnotation annotation, String filePath)
	{
		super();

		this.listener = listener;
		this.annotation = annotation;
		this.filePath = filePath;
	}

	public final AnnotationCreateListener listener;

	public final EBookAnnotation annotation;

	public final String filePath;

	/**
	 * Runs on the UI thread. It clears the engine's text selection, then opens the record popup
	 * for the new annotation with its saved file path.
	 */
	@Override
	public void run()
	{
		ViewerFragment.getEngine(listener.viewer).clearSelection();
		ViewerFragment.showRecordPanel(listener.viewer, listener.uuid, annotation, filePath, "");
	}
}
