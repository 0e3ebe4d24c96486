package app.pdf.view;

import android.os.Handler;
import android.os.Message;

/** Asks the host of the PdfViewImpl to draw it again when its render thread reports. */
public class UiHandler extends Handler
{
	private final PdfViewImpl view;

	public UiHandler( PdfViewImpl pv )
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
