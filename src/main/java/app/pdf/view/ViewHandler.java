/*
 * Handles main-thread messages for a PdfScrollView by their what code and reads and writes the
 * view's fields directly. Code 0 forwards to the view's callback. Code 1 reports the flag in arg1
 * and, when arg1 is 1, loads the pager's current page. Code 100 advances the scroll animation by
 * one step.
 */
package app.pdf.view;

import android.os.Handler;
import android.os.Message;

import com.radaee.pdfex.PDFView;

public class ViewHandler extends Handler
{
	private final PdfScrollView view;

	public ViewHandler( PdfScrollView pv )
	{
		view = pv;
	}

	@Override
	public void handleMessage( Message msg )
	{
		if( msg.what == 0 )
		{
			if( null != view.callback )
			{
				view.callback.a();
			}
		}
		else if( msg.what == 1 )
		{
			if( msg.arg1 == 1 )
			{
				if( null != view.callback )
				{
					view.callback.a(true);
				}
				view.d(view.pager.getPageNo());
			}
			else
			{
				if( null != view.callback )
				{
					view.callback.a(false);
					view.callback.a();
				}
			}
		}
		else if( msg.what == 100 )
		{
			// one step of the scroll animation
			if( view.status == PDFView.STATUS.sta_scroll && view.scrollDir != 0 )
			{
				if( view.scrollDir < 0 )
				{
					// A negative direction stops once the offset reaches minus the full range.
					if( view.scrollOffset <= -view.scrollRange )
					{
						view.status = PDFView.STATUS.sta_none;
						view.r();
					}
					else
					{
						// Each step moves scrollPos by scrollRatio times scrollStep; the 0.0001
						// margins snap values near 0 or maxPos onto the exact bounds.
						view.scrollOffset -= view.scrollStep;
						view.scrollPos += view.scrollRatio * view.scrollStep;
						if( view.scrollPos < 0.0001 ) view.scrollPos = 0;
						if( view.scrollPos > (double) view.maxPos - 0.0001 ) view.scrollPos = view.maxPos;
					}
				}
				else
				{
					// In this direction scrollPos is not clamped, and the animation ends once
					// scrollOffset reaches scrollRange.
					view.scrollOffset += view.scrollStep;
					view.scrollPos += view.scrollRatio * view.scrollStep;
					if( view.scrollOffset >= view.scrollRange )
					{
						view.status = PDFView.STATUS.sta_none;
					}
				}
				if( null != view.callback ) view.callback.a();
			}
			else
			{
				// When no animation is running, the callback is still notified while a page render
				// is in progress.
				if( null != view.pageRender && view.pageRender.isRendering() )
				{
					if( null != view.callback )
					{
						view.callback.a();
					}
				}
			}
		}
		super.handleMessage( msg );
	}
}
