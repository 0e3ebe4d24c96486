package app.setting;

import android.content.DialogInterface;

/**
 * Any button shows the login page; `which` is ignored.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
	// 인트로프래그먼트
	public final IntroFragment owner;

	/**
	 * Constructor for ConfirmDeleteListener
	 * @param introFragment
	 */
	public ConfirmDeleteListener(IntroFragment introFragment)
	{
		owner = introFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 로그인 페이지 표시
		IntroFragment.showLoginFragment(owner);
	}
}
