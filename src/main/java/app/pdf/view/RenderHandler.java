package app.pdf.view;

import android.os.Handler;
import android.os.Message;

/** Asks the host of the PdfPageView to draw it again when its render thread reports. */
public class RenderHandler extends Handler
{
	private final PdfPageView view;

	public RenderHandler( PdfPageView pv )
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
