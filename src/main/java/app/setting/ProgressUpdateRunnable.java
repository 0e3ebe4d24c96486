/*
 * Pushes the seek bar's progress into the viewer's seek-bar popup, reading the progress at the
 * moment it runs rather than when posted.
 */
package app.setting;

public class ProgressUpdateRunnable implements Runnable
{
	// 뷰어프래그먼트
	public final ViewerFragment owner;

	/**
	 * Constructor for ProgressUpdateRunnable
	 * @param owner
	 */
	public ProgressUpdateRunnable(ViewerFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		ViewerFragment.updateSeekBarPopup(owner, ViewerFragment.getSeekBar(owner).getProgress());
	}
}
