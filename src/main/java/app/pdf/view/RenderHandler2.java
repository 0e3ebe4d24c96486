package app.pdf.view;

import android.os.Handler;
import android.os.Message;

/** Asks the host of the PageView to draw it again when its render thread reports. */
public class RenderHandler2 extends Handler
{
	private final PageView view;

	public RenderHandler2( PageView pv )
	{
		view = pv;
	}

	@Override
	public void handleMessage( Message msg )
	{
		if( null != view.c() )
		{
			view.c().a();
		}
		super.handleMessage( msg );
	}
}
