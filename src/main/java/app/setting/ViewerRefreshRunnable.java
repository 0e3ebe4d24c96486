package app.setting;

/**
 * Starts the intro's auto login when run.
 */
public class ViewerRefreshRunnable implements Runnable
{
	// 인트로프래그먼트
	public final IntroFragment owner;

	/**
	 * Constructor for ViewerRefreshRunnable
	 * @param owner
	 */
	public ViewerRefreshRunnable(IntroFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// 자동로그인을 실행한다.
		IntroFragment.runAutoLogin(owner);
	}
}
