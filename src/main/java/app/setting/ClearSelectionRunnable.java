package app.setting;

/**
 * 선택 모습 벗어나게 하는 런어블러
 */
public class ClearSelectionRunnable implements Runnable
{
	/**
	 * Instantiates a new clear selection runnable.
	 * 
	 * @param owner 콜백 리스너
	 */
	public ClearSelectionRunnable(AnnotationInsertListener owner)
	{
		super();
		this.owner = owner;
	}

	public final AnnotationInsertListener owner;

	/**
	 * Clears the engine's text selection on the UI thread after an annotation has been inserted.
	 */
	@Override
	public void run()
	{
		ViewerFragment.getEngine(owner.owner.viewer).clearSelection();
	}
}
