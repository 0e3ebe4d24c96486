/*
 * Receives the file manager's result code for a shelf and takes no action on it.
 */
package app.setting;

import app.viewer.dialog.FileManagerFragment;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;

public class ShelfIndexCallback implements FileManagerFragment.OnActionListener
{
	// 쉘프프래그먼트
	public final ShelfFragment shelf;

	
	public ShelfIndexCallback(ShelfFragment shelf)
	{
		this.shelf = shelf;
	}

	@Override
	public void onResult(int result)
	{
		// do nothing
	}
}
