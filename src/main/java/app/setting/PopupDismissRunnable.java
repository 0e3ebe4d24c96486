/*
 * Refreshes the table-of-contents popup if it is showing. It finds the popup through the viewer by
 * its tag, asks it to refresh its fragments and hides its progress bar. Nothing happens when no
 * view has that tag.
 */
package app.setting;

import android.view.View;
import android.widget.ProgressBar;

import app.annotation.view.TocView;
import kr.or.welrafen.dt2018.R;

public class PopupDismissRunnable implements Runnable
{
	// 뷰어프래그먼트
	public final ViewerFragment owner;

	/**
	 * Constructor for PopupDismissRunnable
	 * @param viewerFragment
	 */
	public PopupDismissRunnable(ViewerFragment viewerFragment)
	{
		owner = viewerFragment;
	}

	@Override
	public void run()
	{
		View toc = owner.findView(owner.getString(R.string.tag_popup_toc));
		if (toc != null)
		{
			// The cast assumes the view found under the toc tag is a TocView.
			TocView tocview = (TocView) toc;
			tocview.refreshFragments();
			ProgressBar progressBar = (ProgressBar) toc.findViewById(android.R.id.progress);
			if (progressBar != null) progressBar.setVisibility(View.GONE);
		}
	}
}
