package app.setting;

import android.graphics.Rect;
import android.view.View;

import app.util.ExpandedTouchDelegate;

/**
 * Widens the seek bar's touch area to the hit rect of its parent view.
 */
public class ExpandTouchAreaRunnable implements Runnable
{
	// 뷰어프래그먼트
	public final ViewerFragment owner;

	// 뷰
	public final View view;
	
	/**
	 * Constructor for ExpandTouchAreaRunnable
	 * @param owner
	 * @param view
	 */
	public ExpandTouchAreaRunnable(ViewerFragment owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run()
	{
		// With top set to 0, the area covers from the top of the parent view's container down to
		// the seek bar.
		Rect boundsRect = new Rect();
		((View) ViewerFragment.getSeekBar(owner).getParent()).getHitRect(boundsRect);
		// 터치 영역의 위쪽 경계를 0으로 맞춘다.
		boundsRect.top -= boundsRect.top;
		view.setTouchDelegate(new ExpandedTouchDelegate(boundsRect, ViewerFragment.getSeekBar(owner)));
	}
}
