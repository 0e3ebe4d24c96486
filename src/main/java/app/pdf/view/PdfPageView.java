/*
 * Shows one PDF page at a time in a view-sized bitmap, with drag scrolling, tap zones at the left
 * and right edges to step pages, double-tap zoom cycling and long-press text selection. The size
 * call a(int,int) creates the bitmap and loads the current page through d(int), which replaces
 * pageRender. a(Canvas) then paints that render shifted by scrollY and overlays two arrow
 * triangles that match the tap zones. a(MotionEvent) sends touches to the gesture detector first,
 * then to selection handling when status is sta_sel, and otherwise to scrolling. status carries
 * state between these: sta_hold on press, sta_sel after a long press, and sta_none after release
 * or a tap.
 */
package app.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.pdfex.PDFView;

public class PdfPageView implements PDFView
{
	private PageRender pageRender = null;
	private RenderThread renderThread = null;
	private Document document = null;
	private Handler handler = null;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int pageIndex = 0;
	private int scrollY = 0;
	private a_2 listener = null;
	private e_2 callback = null;
	/**
	 * Double-tap cycles this through 1.5, 2.0, 2.5 and 3.0, then back to 1.5;
	 * a(float,float,float,boolean) clamps it to 1..4.
	 */
	private float zoom = 1.5f;
	private Bitmap bitmap = null;
	private Paint paint = new Paint();
	private STATUS status = STATUS.sta_none;
	/**
	 * touchY is both the scroll anchor and half of the selection anchor; touchX is used only for
	 * selection.
	 */
	private float touchX;
	private float touchY;
	/**
	 * scrollY at the moment of the press, so a drag adds to the offset the page already had.
	 */
	private float startOffset;
	private GestureDetector gestureDetector = null;
	private boolean selectEnabled = true;
	private float matrixValues[] = new float[4];
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Returning false lets a(MotionEvent) still see ACTION_DOWN and enter sta_hold, which
			// onLongPress requires.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			float x = e.getX();
			float y = e.getY();
			// left arrow: previous page
			if( x > 4 && x < 44 && y > viewHeight / 2 - 40 && y < viewHeight / 2 + 40 )
			{
				PdfPageView.this.status = STATUS.sta_none;
				d();
				return true;
			}
			// right arrow: next page
			if( x < viewWidth - 4 && x > viewWidth - 44 && y > viewHeight / 2 - 40 && y < viewHeight / 2 + 40 )
			{
				PdfPageView.this.status = STATUS.sta_none;
				r();
				return true;
			}
			// Any other tap passes its coordinates to the callback.
			if( null != callback )
			{
				PdfPageView.this.status = STATUS.sta_none;
				callback.a(e.getX(), e.getY());
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			// A long press starts selection only after a press that a(MotionEvent) saw, and only
			// while no render is running; the press point becomes the selection anchor.
			if( status == STATUS.sta_hold && !pageRender.isRendering() && selectEnabled )
			{
				status = STATUS.sta_sel;
				touchX = e.getX();
				touchY = e.getY();
				if( callback != null )
				{
					callback.b();
					callback.a();
				}
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// From 3.0 the sum is 3.5, which exceeds 3.0, so zoom wraps back to 1.5.
			zoom += 0.5f;
			if( zoom > 3.0 )
				zoom = 1.5f;
			int i = pageIndex;
			// d(int) returns early when the index is unchanged, so the -1 forces the same page to
			// load again at the new zoom.
			pageIndex = -1;
			scrollY = 0;
			d(i);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}
	}

	public Page getPage()
	{
		return pageRender.page;
	}

	@Override
	public void g()
	{
	}

	@Override
	public void k()
	{
		renderThread.destroy();
		renderThread = null;
		if( pageRender != null )
			pageRender.release();
		if( bitmap != null )
			bitmap.recycle();
		bitmap = null;
		// Zeroing the size makes d(int) and a(Canvas) return at once until a(int,int) supplies a
		// new size.
		viewWidth = 0;
		viewHeight = 0;
	}

	@Override
	public void a(Context context, Document doc, int opaque, int bg_color)
	{
		// Translucent grey (alpha 96) used for the two arrow triangles.
		paint.setARGB(96, 128, 128, 128);
		handler = new RenderHandler(this);
		renderThread = new RenderThread(handler);
		renderThread.start();
		try
		{
			gestureDetector = new GestureDetector(context, new GestureListener());
		}
		catch( Exception e )
		{
			// Falls back to the constructor that takes no Context if the Context form throws.
			gestureDetector = new GestureDetector(new GestureListener());
		}
		document = doc;
		zoom = 1.5f;
		// With -1, d(0) is not skipped. If no size is known yet, d(0) returns, and a(int,int)
		// later maps -1 to page 0.
		pageIndex = -1;
		d(0);
		if( null != callback )
			callback.a();
	}

	@Override
	public void a(a_2 listener)
	{
		this.listener = listener;
	}

	@Override
	public void a(String log, boolean sw, boolean err)
	{

	}

	@Override
	public void a(Canvas canvas)
	{
		if( viewWidth == 0 || viewHeight == 0 || pageRender == null )
			return;
		// The page is drawn at -scrollY, so a larger scrollY moves the page up. Annotation info is
		// read before dark-mode inversion, and the bitmap is unlocked before it is drawn.
		bitmap.eraseColor(Color.WHITE);
		int bmp = Global.lockBitmap(bitmap);
		pageRender.draw(bmp, 0, -scrollY);
		PDFView.d_2 annot_info = pageRender.getAnnotInfo(bmp);
		if( Global.dark_mode )
			Global.invertBmp(bmp);
		Global.unlockBitmap(bitmap, bmp);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Path path = new Path();
		// The apex sits at x=4 and the base at x=44, spanning 80 px around the vertical centre,
		// which is the same box onSingleTapUp tests.
		path.moveTo(4, viewHeight / 2);
		path.lineTo(44, viewHeight / 2 - 40);
		path.lineTo(44, viewHeight / 2 + 40);
		path.close();
		canvas.drawPath(path, paint);
		path.reset();
		path.moveTo(viewWidth - 4, viewHeight / 2);
		path.lineTo(viewWidth - 44, viewHeight / 2 - 40);
		path.lineTo(viewWidth - 44, viewHeight / 2 + 40);
		path.close();
		canvas.drawPath(path, paint);

		if( null != callback && null != annot_info )
		{
			annot_info.a = canvas;
			callback.a(annot_info);
		}
	}

	/**
	 * Sets the selection from the long-press anchor to the current finger position; on release it
	 * passes the selected text to the callback and ends selection. It returns true for every
	 * action, so no touch falls through to scrolling while status is sta_sel.
	 */
	private boolean handleTouchSelect(MotionEvent e)
	{
		switch( e.getActionMasked() )
		{
			case MotionEvent.ACTION_MOVE:
				if( status == STATUS.sta_sel )
				{
					float[] selStart = new float[2];
					float[] selEnd = new float[2];
					selStart[0] = touchX;
					selStart[1] = touchY;
					selEnd[0] = e.getX();
					selEnd[1] = e.getY();
					pageRender.setSelect(selStart, selEnd);
					if( null != callback )
						callback.a();
				}
				break;
			case MotionEvent.ACTION_UP:
				if( status == STATUS.sta_sel )
				{
					float[] selStart = new float[2];
					float[] selEnd = new float[2];
					selStart[0] = touchX;
					selStart[1] = touchY;
					selEnd[0] = e.getX();
					selEnd[1] = e.getY();
					pageRender.setSelect(selStart, selEnd);
					if( null != callback )
					{
						callback.a();
						callback.c(pageRender.getSelectedText());
					}
					status = STATUS.sta_none;
				}
				break;
		}
		return true;
	}

	@Override
	public boolean a(MotionEvent e)
	{
		if( null == document || viewWidth <= 0 || viewHeight <= 0 )
			return false;
		// A tap or double tap consumed by the detector gets no further handling.
		if( gestureDetector.onTouchEvent(e) )
			return true;
		if( status == STATUS.sta_sel )
			return handleTouchSelect(e);
		switch( e.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				touchY = e.getY();
				startOffset = scrollY;
				status = STATUS.sta_hold;
				return true;
			case MotionEvent.ACTION_MOVE:
				if( status == STATUS.sta_hold )
				{
					// Dragging up scrolls forward. For example, pressing at y=500 with startOffset
					// 100 and moving to y=400 gives dy 100 and scrollY 200. The upper clamp runs
					// before the lower one, so a page shorter than the view pins scrollY at 0.
					float dy = touchY - e.getY();
					scrollY = (int) (startOffset + dy);
					if( scrollY > pageRender.height - viewHeight )
						scrollY = pageRender.height - viewHeight;
					if( scrollY < 0 )
						scrollY = 0;
					if( null != callback )
						callback.a();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if( status == STATUS.sta_hold )
				{
					// Applies the last drag position, then ends the hold.
					float dy = touchY - e.getY();
					scrollY = (int) (startOffset + dy);
					if( scrollY > pageRender.height - viewHeight )
						scrollY = pageRender.height - viewHeight;
					if( scrollY < 0 )
						scrollY = 0;
					status = STATUS.sta_none;
					if( null != callback )
						callback.a();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public void p()
	{

	}

	@Override
	public void a(boolean is_single)
	{
	}

	@Override
	public void e()
	{
	}

	@Override
	public void f()
	{
	}

	@Override
	public void b()
	{
	}

	@Override
	public boolean b(String str)
	{
		return false;
	}

	@Override
	public String n()
	{
		return null;
	}

	@Override
	public boolean c(String str)
	{
		return false;
	}

	@Override
	public boolean a(String str)
	{
		return false;
	}

	@Override
	public String i()
	{
		return null;
	}

	@Override
	public boolean a(int page_no)
	{
		return false;
	}

	@Override
	public int a()
	{
		// This is -1 before any page has loaded.
		return pageIndex;
	}

	@Override
	public void d(int page_no)
	{
		// Callers must pass an index within the document; d() and r() check bounds before
		// stepping. scrollY is left unchanged here.
		if( viewWidth == 0 || viewHeight == 0 )
			return;
		if( pageIndex == page_no )
			return;
		pageIndex = page_no;
		if( pageRender != null )
			pageRender.release();
		pageRender = new PageRender(document, pageIndex, zoom, viewWidth);
		pageRender.render();
		if( null != callback )
		{
			callback.a();
			callback.a(page_no);
		}
	}

	@Override
	public float l()
	{
		return zoom;
	}

	@Override
	public String o()
	{
		return null;
	}

	@Override
	public void a(boolean is_rtol, Context ctx)
	{
	}

	@Override
	public RenderThread j()
	{
		return renderThread;
	}

	@Override
	public Document h()
	{
		return document;
	}

	@Override
	public boolean c(int rec)
	{
		return false;
	}

	@Override
	public c_2 s()
	{
		// Fills field a with pageIndex and zeroes b and c; a(c_2) reads back only a.
		c_2 rec = new c_2();
		rec.a = pageIndex;
		rec.b = rec.c = 0;
		return rec;
	}

	@Override
	public void a(c_2 rec)
	{
		d(rec.a);
	}

	@Override
	public int b(int page_no)
	{
		return 0;
	}

	@Override
	public boolean a(float scale, float ox, float oy, boolean dbl_page)
	{
		// Clamps scale to 1..4, so 0.5 becomes 1 and 5 becomes 4; ox, oy and dbl_page are ignored.
		// The reset to -1 and the zero scroll make the page reload from its top.
		scale = scale < 1 ? 1 : scale;
		zoom = scale > 4 ? 4 : scale;
		int pno = pageIndex;
		if( pno < 0 )
			pno = 0;
		if( pageRender != null )
			pageRender.release();
		pageRender = null;
		pageIndex = -1;
		scrollY = 0;
		d(pno);
		return true;
	}

	@Override
	public void d()
	{
		// Does nothing on the first page.
		if( pageIndex > 0 )
		{
			int pno = pageIndex - 1;
			d(pno);
		}
	}

	@Override
	public void r()
	{
		// Does nothing on the last page.
		if( pageIndex < document.GetPageCount() - 1 )
		{
			int pno = pageIndex + 1;
			d(pno);
		}
	}

	@Override
	public a_2 m()
	{
		return listener;
	}

	@Override
	public e_2 c()
	{
		return callback;
	}

	@Override
	public void a(e_2 callb)
	{
		callback = callb;
	}

	@Override
	public void a(float x1, float y1, float x2, float y2)
	{

	}

	@Override
	public void a(int width, int height)
	{
		// A zero size is stored but creates no bitmap, which keeps drawing and page loads off.
		if( viewWidth == width && viewHeight == height )
			return;
		viewWidth = width;
		viewHeight = height;
		if( width == 0 || height == 0 )
			return;
		if( bitmap != null )
			bitmap.recycle();
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Keeps the current page across a resize, mapping -1 (nothing loaded) to page 0.
		int page_no = pageIndex;
		if( page_no < 0 )
			page_no = 0;
		if( pageRender != null )
			pageRender.release();
		pageRender = null;
		pageIndex = -1;
		scrollY = 0;
		d(page_no);
	}

	@Override
	public void q()
	{

	}
}
