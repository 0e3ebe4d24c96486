package app.setting;

import android.content.DialogInterface;

/**
 * Button handler that adds nothing to the dialog's own dismiss.
 */
public class NoopDialogClickListener2 implements DialogInterface.OnClickListener
{
	// 뷰어프래그먼트
	public final ViewerFragment owner;

	/**
	 * Constructor for NoopDialogClickListener2
	 * @param owner
	 */
	public NoopDialogClickListener2(ViewerFragment owner)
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
