package app.setting;

import android.content.DialogInterface;

/**
 * Button handler that adds nothing to the dialog's own dismiss.
 */
public class NoopDialogClickListener implements DialogInterface.OnClickListener
{
	// 뷰어프래그먼트
	public final ViewerFragment owner;

	/**
	 * Constructor for NoopDialogClickListener
	 * @param owner
	 */
	public NoopDialogClickListener(ViewerFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * Does nothing; owner is only kept.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
}
