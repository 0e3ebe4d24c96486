/*
 * Displays a PDF document as a vertical stack of pages that can be scrolled and zoomed, and lets
 * the user edit form fields, annotations, ink strokes and rectangles. Touch events enter through
 * a(MotionEvent), which dispatches on the state field. Annotation, ink and rectangle modes get
 * their own handlers before the gesture detector sees the event, while zoom, selection and plain
 * dragging are handled after it. recalcLayout derives sizes from the current zoom, and
 * positionPages keeps a window of PageRender objects for the pages in view, starting and ending
 * their rendering on the render thread. a(Canvas) paints those pages into one shared bitmap and
 * overlays selections, annotation outlines and ink; b() commits any pending edit and returns to
 * sta_none.
 */
package app.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Ink;
import com.radaee.pdf.Page;
import com.radaee.pdfex.PDFView;

public class PageView implements com.radaee.pdfex.PDFView
{
	/**
	 * Turns taps, long presses, flings and double taps from the GestureDetector into state
	 * changes. Most callbacks act only while state is sta_hold, which handleHoldTouch sets on the
	 * first finger down.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
		
		/**
		 * Starts text selection on the page under the finger. It runs only while the drag has not
		 * begun, no visible page is busy and autoScroll is true. The press point goes into
		 * touchStartX/Y so handleSelectTouch can measure the drag from it. If the page is not
		 * rendered yet, the render thread is asked to prepare its text and the state waits in
		 * sta_sel_prepare.
		 */
		@Override public void onLongPress(MotionEvent event) {
			if( state == STATUS.sta_hold && !hasBusyPage() && autoScroll)
			{
				// Adds the scroll offsets to turn view coordinates into content coordinates before
				// looking up the page.
				selectedLocation = pointToPage(scrollX + (int)event.getX(), scrollY + (int)event.getY());
				// A point outside the visible window cannot be used to index pages, so the press
				// falls back to sta_none.
				if( selectedLocation.a >= currentPage && selectedLocation.a < currentPage + visiblePageCount )
				{
					// Clears any earlier selection on every visible page before a new one starts.
					for(int i = 0; i < visiblePageCount; i++)
						pages[i].FindBegin();
					if( !pages[selectedLocation.a - currentPage].isRendered() )
					{
						renderThread.prepareText(pages[selectedLocation.a - currentPage]);
						state = STATUS.sta_sel_prepare;
					}
					else
						state = STATUS.sta_sel;
					touchStartX = event.getX();
					touchStartY = event.getY();
					if( viewListener != null )
					{
						viewListener.b();
						viewListener.a();
					}
				}
				else
					state = STATUS.sta_none;
			}
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		/**
		 * Hit-tests the tap against the annotations of the page under it. A hit enters sta_annot
		 * and stores the annotation's rectangle in selectionRect. If a form listener is set and
		 * the document can be saved, the cases are tried in this order: check boxes and radio
		 * buttons are changed at once, text fields and combo boxes are passed to the listener with
		 * their rectangle in view coordinates, and any other annotation reports whether it has an
		 * action. A miss passes the tap point to viewListener when one exists.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			if( state == STATUS.sta_hold && !PageView.this.hasBusyPage() )
			{
				selectedLocation = pointToPage(scrollX + (int)event.getX(), scrollY + (int)event.getY());
				if( selectedLocation.a >= currentPage && selectedLocation.a < currentPage + visiblePageCount )
				{
					paint.setStyle(Paint.Style.STROKE);
					paint.setARGB(255, 0, 0, 0);
					// The page-local point subtracts the page's top and half the gap, the same
					// offsets positionPages and a(Canvas) use to place pages.
					annotation = pages[selectedLocation.a - currentPage].OnTap(event.getX() + scrollX - pageGap/2, event.getY() + scrollY - getPageTop(selectedLocation.a) - pageGap/2);
					if( annotation != null )
					{
						selectionRect = pages[selectedLocation.a - currentPage].GetAnnotRect(annotation.GetRect());
						state = STATUS.sta_annot;
						if( formListener != null )
						{
							PageRender page = pages[selectedLocation.a - currentPage];
							int type = annotation.GetEditType();
							int ncbi = annotation.GetComboItemCount();
							int chk = annotation.GetCheckStatus();
							// Any non-negative check status is handled here: 0 checks the box, 1
							// unchecks it, and 2 or 3 select the radio button. The state then
							// returns to sta_none, so nothing stays selected.
							if( document.CanSave() && chk >= 0 )
							{
								switch( chk )
								{
									case 0:
										annotation.SetCheckValue(true);
										break;
									case 1:
										annotation.SetCheckValue(false);
										break;
									case 2:
									case 3:
										annotation.SetRadio();
										break;
								}
								renderThread.rerender(page);
								formListener.a();
								formListener.b();
								state = STATUS.sta_none;
							}
							else if( document.CanSave() && type > 0 )
							{
								float rect[] = new float[4];
								annotation.GetEditTextRect(rect);
								float[] rv = page.GetAnnotRect(rect);

								// The edit rectangle from GetAnnotRect is shifted into view
								// coordinates by subtracting the scroll and adding the page top
								// and half the gap, and the text size is scaled by zoom. For
								// example, with scrollY 500, page top 400 and gap 4, a rectangle
								// top of 150 lands at 150 + 400 - 500 + 2 = 52.
								formListener.a(type,
										annotation.GetEditText(),
										annotation.GetEditTextSize() * zoom,
										rv[0] - scrollX + pageGap/2,
										rv[1] + getPageTop(selectedLocation.a) - scrollY + pageGap/2,
										rv[2] - scrollX + pageGap/2,
										rv[3] + getPageTop(selectedLocation.a) - scrollY + pageGap/2);
							}
							else if( document.CanSave() && ncbi >= 0 )
							{
								float sel_rect[] = pages[selectedLocation.a - currentPage].GetAnnotRect(annotation.GetRect());
								String[] cb_items = new String[ncbi];
								for(int i = 0; i < ncbi; i++)
									cb_items[i] = annotation.GetComboItem(i);
								formListener.a(
										annotation.GetComboItemSel(),
										cb_items,
										sel_rect[0] - scrollX + pageGap/2,
										sel_rect[1] + getPageTop(selectedLocation.a) - scrollY + pageGap/2,
										sel_rect[2] - scrollX + pageGap/2,
										sel_rect[3] + getPageTop(selectedLocation.a) - scrollY + pageGap/2);
							}
							else
							{
								// For any other annotation, when the document can be saved the
								// listener learns whether any action exists (destination, URI,
								// media, attachment, 3D, reset or submit) and whether popup text
								// exists. Otherwise e() runs the actions at once.
								int dest = annotation.GetDest();
								String uri = annotation.GetURI();
								String movie = annotation.GetMovie();
								String sound = annotation.GetSound();
								String attach = annotation.GetAttachment();
								String _3d = annotation.Get3D();
								boolean reset = annotation.GetReset();
								String submit = annotation.GetSubmitTarget();
								if( document.CanSave() )
									formListener.a(dest >= 0 || uri != null || movie != null ||
											sound != null || attach != null || _3d != null ||
											reset || submit != null ,
										annotation.GetPopupText() != null);
								else
									e();
							}
						}
						if( viewListener != null )
							viewListener.a();
						return true;
					}
					else
					{
						// A tap that misses every annotation still counts as handled when a view
						// listener exists, and that listener receives the view coordinates.
						if( viewListener != null )
						{
							PageView.this.state = STATUS.sta_none;
							viewListener.a(event.getX(), event.getY());
							return true;
						}
						return false;
					}
				}
				else
					state = STATUS.sta_none;
			}
			// Every path that reaches here leaves no selected location behind.
			selectedLocation = null;
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		
		/**
		 * Only a fling during plain dragging counts. It stores a negated vertical distance in
		 * flingY, so an upward fling gives a positive value. The fast case divides by 2 instead of
		 * 8: at velocityY -3000 and Global.fling_dis 0.1, it yields 150 against 37 for the slow
		 * case.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if( PageView.this.state != STATUS.sta_hold ) return false;
			flingX = 0;
			float fy = e2.getY() - e1.getY();
			// fast vertical flings over a long distance scroll farther
			if( ( velocityY >= 2000 || velocityY <= -2000 ) && ( fy > 300 || fy < -300 ) )
				flingY = -(int)(velocityY * Global.fling_dis / 2.0f);
			else
				flingY = -(int)(velocityY * Global.fling_dis / 8.0f);
			state = STATUS.sta_none;
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The scale passed in is relative to minZoom, so this raises the zoom by one
			// Global.zoomStep around the tap point. For example, zoom 0.5 with minZoom 0.25 and
			// step 1 gives scale 3, which is zoom 0.75.
			a(zoom / minZoom + Global.zoomStep, e.getX(), e.getY(), false );
			return true;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	}
	/**
	 * Colour used by a(Canvas) to fill the gaps around and between pages.
	 */
	public int highlightColor = 0xFFCCCCCC;
	public int pageGap = 4; // gap between pages
	
	public Document document = null;
	public int viewWidth = 0;
	public int viewHeight = 0;
	/**
	 * Fit-width zoom set by recalcLayout; zoom is kept between minZoom and maxZoom, and l()
	 * reports zoom as a multiple of minZoom.
	 */
	public float minZoom = 0.2f;
	public float maxZoom = 4.0f;
	public PageCache pageCache = null;
	public Handler handler = null;
	public RenderThread renderThread = null;
	public FormHelper formHelper = null;
	public GestureDetector gestureDetector = null;
	public int currentPage = 0;
	/**
	 * Window of live pages: pages[i] shows page currentPage + i for i below visiblePageCount.
	 * positionPages nulls the slots from visiblePageCount on.
	 */
	public PageRender[] pages = null;
	public int visiblePageCount = 0;
	public Bitmap bitmap = null;
	/**
	 * Interaction mode. Touch dispatch, drawing and the edit methods all branch on it, and the
	 * navigation and zoom calls do nothing unless it is sta_none.
	 */
	public STATUS state = STATUS.sta_none; 
	public boolean horizontalLocked = false;
	public boolean autoScroll  = true;
	public int pageMinWidth = 0;
	public int pageMinHeight = 0;
	public int pageMaxWidth = 0;
	public int pageMaxHeight = 0;
	/**
	 * Top-left of the view in content pixels at the current zoom; positionPages clamps it to the
	 * content size.
	 */
	public int scrollX = 0;
	public int scrollY = 0;
	public int contentWidth = 0;
	public int contentHeight = 0;
	/**
	 * Reused by each mode: the drag start when scrolling, the selection start, the pinch centre,
	 * the anchor of an annotation drag and the first rectangle corner.
	 */
	public float touchStartX = 0;
	public float touchStartY = 0;
	public float scrollStartX = 0;
	public float scrollStartY = 0;
	public float lastTouchX = 0;
	public float lastTouchY = 0;
	public int flingX = 0;
	public int flingY = 0;
	public float pinchStartDistance = 0;
	public float pinchDistance = 0;
	public float zoom = 0.2f;
	/**
	 * Page location of the current selection, annotation, ink or rectangle. Its page index must
	 * lie in the visible window before pages is indexed with it.
	 */
	public c_2 selectedLocation = null;
	/**
	 * Rectangle of the selected annotation relative to its page's drawn corner. handleAnnotTouch
	 * moves it, and b() writes it back to the annotation.
	 */
	public float[] selectionRect = null;
	public Page.Annotation annotation = null;
	public Paint paint = new Paint();
	public a_2 formListener = null;
	public e_2 viewListener = null;
	public Ink ink = null;


	public PageView()
	{
	}

	/**
	 * Calls k() first, so a view that already had a document shuts down its render thread and form
	 * helper before new ones start. Zoom starts at 0.2 and recalcLayout clamps it to at least
	 * minZoom, so a new document opens at fit width unless 0.2 is larger.
	 */
	@Override
	public void a(Context context, Document doc, int hlcolor, int pgap)
	{
		highlightColor = hlcolor;
		pageGap = pgap;

		k();
		this.document = doc;
		currentPage = 0;
		pageCache = new PageCache();
		handler = new RenderHandler2(this);
		renderThread = new RenderThread(handler);
		renderThread.start();
		formHelper = new FormHelper(handler);
		formHelper.begin();
		try
		{
			// The context-taking GestureDetector constructor is tried first; if it throws, the
			// constructor without a context is used.
			gestureDetector = new GestureDetector(context, new GestureListener());
		}catch(Exception e)
		{
			gestureDetector = new GestureDetector(new GestureListener());
		}
		scrollX = scrollY = 0;
		zoom = 0.2f;
		recalcLayout();
		positionPages(0, 0);
		if( viewListener != null ) viewListener.a();
	}
			
	/**
	 * Tears the view down. It commits any pending edit through b(), ends rendering of the visible
	 * pages, stops the render thread and form helper when a document is open, frees the bitmap,
	 * and drops the document and both listeners.
	 */
	@Override
	public void k()
	{	
		b();
		for(int idx = 0; idx < visiblePageCount; idx++)
			renderThread.endRender(pages[idx]);
		if(document != null)
		{
			renderThread.destroy();
			formHelper.end();
			renderThread = null;
			formHelper = null;
			visiblePageCount = 0;
		}
		if(bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		document = null;
		formListener = null;
		viewListener = null;
	}
	
	@Override
	public void a(e_2 listener)
	{
		viewListener = listener;
	}
		
	/**
	 * Maps a point in content pixels to a page and an offset within it, walking page heights plus
	 * gaps from the top. Half the gap is subtracted from both offsets so they are measured from
	 * the page's drawn corner. Example with gap 4, zoom 1 and pages 800 high: y 1000 skips page 0
	 * (804), leaves 196, and returns page 1 at offset 194. A point below the last page yields the
	 * last page, with its height plus the gap as the offset.
	 */
	private c_2 pointToPage(int x, int y)
	{
		c_2 ret = new c_2();
		if( document == null ) return ret;
		if( zoom <= 0 )
		{
			ret.a = currentPage;
			return ret;
		}
		int count = document.GetPageCount();
		int idx;
		int top = 0;
		for(idx = 0; idx < count; idx++)
		{
			top = (int)(document.GetPageHeight(idx)*zoom) + pageGap;
			if( y < top) break;
			y -= top;
		}
		ret.b = x;
		if( idx >= count )
		{
			ret.a = count - 1;
			ret.c = top; 
		}
		else
		{
			ret.a = idx;
			ret.c = y;
		}
		ret.b -= pageGap/2;
		ret.c -= pageGap/2;
		return ret;
	}
	
	/**
	 * Sums the scaled heights plus gaps of every page before pageno, truncating each height as
	 * pointToPage does. With pages 800 high at zoom 0.5 and gap 4, page 3 starts at 3 * 404 =
	 * 1212. The sum is recomputed from page 0 on each call.
	 */
	private int getPageTop(int pageno)
	{
		if( document == null ) return 0;
		int idx;
		int top = 0;
		for(idx = 0; idx < pageno; idx++)
		{
			top += (int)(document.GetPageHeight(idx)*zoom) + pageGap;
		}
		return top;
	}

	/**
	 * Scrolls so that (left, top) in content pixels becomes the view's top-left, and rebuilds the
	 * page window. The target is clamped to the content, the first visible page is found, and
	 * pages still in view shift to their new slots instead of being rendered again. Empty slots
	 * get new PageRender objects whose rendering starts at once, and slots past the last visible
	 * page are ended. viewListener is told when the page reported by a() changes.
	 */
	private void positionPages(int left, int top)
	{
		if( document == null ) return ;
		if( zoom <= 0 ) return ;
		int page_former = a();
		if( left + viewWidth > contentWidth) left = contentWidth - viewWidth;
		if( left < 0 ) left = 0;
		if( top + viewHeight > contentHeight) top = contentHeight - viewHeight;
		if( top < 0 ) top = 0;
		// dy keeps the clamped scroll position, because top is reused below as the running
		// position of each page.
		int dy = top;
		c_2 pl1 = pointToPage(left, dy);
		int pgoff = pl1.a - currentPage;
		top = -pl1.c;
		// reuse the already created pages that stay in view
		if( pgoff != 0 )
		{
			// A jump farther than the window shares no pages with it, so every old page is ended.
			if( pgoff < -visiblePageCount || pgoff > visiblePageCount )
			{
				for(int idx = 0; idx < visiblePageCount; idx++)
				{
					renderThread.endRender(pages[idx]);
					pages[idx] = null;
				}
			}
			else if( pgoff < 0 )
			{
				// Scrolling up by -pgoff pages: entries move toward the end, copied from the back
				// so none is overwritten before it moves. For example, pgoff -2 moves slots 0..2
				// to 2..4, and slots 0 and 1 are cleared to be filled below.
				for(int idx = visiblePageCount - 1; idx >= 0; idx--)
					pages[idx-pgoff] = pages[idx];
				for(int idx = -pgoff - 1; idx >= 0; idx--)
					pages[idx] = null;
			}
			else
			{
				// Scrolling down: the first pgoff pages have left the view, so their rendering
				// ends before the rest shift to the front.
				for(int idx = 0; idx < pgoff; idx++)
					renderThread.endRender(pages[idx]);
				for(int idx = 0; idx < visiblePageCount - pgoff; idx++)
					pages[idx] = pages[idx + pgoff];
				for(int idx = visiblePageCount - pgoff; idx < visiblePageCount; idx++)
					pages[idx] = null;
			}
		}
		// Never creates more pages than the array holds or than remain from the first visible page
		// to the end of the document.
		int maxPageCount = pages.length;
		if( maxPageCount > document.GetPageCount() - pl1.a )
			maxPageCount  = document.GetPageCount() - pl1.a;

		int diffY;
		int idx;
		// Adds pages until their running top reaches the bottom of the view. top starts negative
		// by the offset into the first page, so a partly hidden first page is counted.
		for(idx = 0; top < viewHeight && idx < maxPageCount; idx++)
		{
			if( pages[idx] == null )
			{
				pages[idx] = new PageRender(document, pl1.a + idx, zoom, (int)(document.GetPageWidth(pl1.a + idx)*zoom), (int)(document.GetPageHeight(pl1.a + idx)*zoom));
				renderThread.startRender(pages[idx]);
			}
			diffY = (int)(document.GetPageHeight(pl1.a + idx)*zoom + pageGap + top);
			top = diffY;
		}
		visiblePageCount = idx;
		currentPage = pl1.a;
		// Any slot past the new window that still holds a page, as can happen after scrolling up,
		// is ended here.
		for(idx = visiblePageCount; idx < pages.length; idx++ )
		{
			if( pages[idx] != null )
			{
				renderThread.endRender(pages[idx]);
				pages[idx] = null;
			}
		}
		scrollX = left;
		scrollY = dy;
		int page = a();
		if( page != page_former )
		{
			if( viewListener != null )
				viewListener.a(page);
		}
	}

	/**
	 * True if any visible page reports busy; the long press and the tap hit test wait until no
	 * page is busy.
	 */
	private boolean hasBusyPage()
	{
		for(int idx = 0; idx < visiblePageCount; idx++)
			if( pages[idx].isBusy() ) return true;
		return false;
	}	

	/**
	 * Derives the zoom limits and content size from the page sizes. minZoom fits the widest page
	 * plus one gap to the view width; for example, width 1084, gap 4 and a widest page of 540 give
	 * 2.0. maxZoom is Global.zoomLevel times that, cut to three quarters in landscape. The visible
	 * pages are ended and a new empty array is made, so positionPages must run afterwards before
	 * anything shows.
	 */
	private void recalcLayout()
	{
		if( document == null ) return;
		float cur_x = document.GetPageWidth(0);
		float cur_y = document.GetPageHeight(0);
		int count = document.GetPageCount();
		int i;
		for(i = 1; i < count; i++)
		{
			float xx = document.GetPageWidth(i);
			float yy = document.GetPageHeight(i);
			if( cur_x < xx ) cur_x = xx;
			if( cur_y < yy ) cur_y = yy;
		}
		minZoom = (viewWidth - pageGap)/cur_x;
		if( viewWidth > viewHeight )
			maxZoom = minZoom * Global.zoomLevel * 0.75f;
		else
			maxZoom = minZoom * Global.zoomLevel;
		if( zoom < minZoom ) zoom = minZoom;
		if( zoom > maxZoom ) zoom = maxZoom;
		if( pages != null )
		{
			for(i = 0; i < visiblePageCount; i++)
			{
				renderThread.endRender(pages[i]);
				pages[i] = null;
			}
		}
		pageMinWidth = (int)(document.GetPageWidth(0)*zoom);
		pageMaxWidth = pageMinWidth;
		pageMinHeight = (int)(document.GetPageHeight(0)*zoom);
		pageMaxHeight = pageMinHeight;
		// contentHeight counts each page's truncated scaled height plus one gap, the same sum
		// getPageTop walks.
		contentHeight = pageMinHeight + pageGap;
		for(i = 1; i < count; i++)
		{
			int xx = (int)(document.GetPageWidth(i)*zoom);
			int yy = (int)(document.GetPageHeight(i)*zoom);
			if( pageMinWidth > xx ) pageMinWidth = xx;
			if( pageMinHeight > yy ) pageMinHeight = yy;
			if( pageMaxWidth < xx ) pageMaxWidth = xx;
			if( pageMaxHeight < yy ) pageMaxHeight = yy;
			contentHeight += yy + pageGap;
		}
		contentWidth = pageMaxWidth + pageGap;
		// Keeps the divisor below at least 4, so tiny pages or a zero gap cannot divide by zero.
		if( pageMinHeight + pageGap < 4 )  pageMinHeight = 4 - pageGap;
		// Makes room for twice the number of the smallest pages that fit in the view, plus slack.
		// A 1000-pixel view with 96-pixel pages and gap 4 gets (10 + 8) * 2 = 36 slots.
		pages = new PageRender[(viewHeight/(pageMinHeight + pageGap) + 8)*2];
		for(i = 0; i < pages.length; i++)
			pages[i] = null;
		visiblePageCount = 0;
	}

	/**
	 * Handles a resize. It replaces the bitmap at the new size and rebuilds the layout, keeping
	 * the same document point at the top-left. That point is divided by the old zoom into unscaled
	 * units, zoom is reset to 0.2 so recalcLayout clamps it to the new fit width, and the point is
	 * scaled back before positionPages. An unchanged size, or a non-positive width or height,
	 * leaves everything as it was.
	 */
	@Override
	public void a(int w, int h)
	{
		if( this.viewWidth == w && viewHeight == h ) return;
		if( bitmap != null && w > 0 && h > 0 )
		{
			bitmap.recycle();
			bitmap = null;
		}

		if( w > 0 && h > 0 )
		{
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			viewWidth = w;
			viewHeight = h;
			if( document != null )
			{
				// b() commits any annotation, ink or rectangle edit first, because those
				// coordinates depend on the old zoom and scroll.
				b();
				c_2 pl = pointToPage(scrollX, scrollY);
				// These compound assignments truncate the result to whole units.
				pl.b /= zoom;
				pl.c /= zoom;
				zoom = 0.2f;
				recalcLayout();
				pl.b *= zoom;
				pl.c *= zoom;
				positionPages(pl.b, getPageTop(pl.a) + pl.c);
			}
		}
	}

	/**
	 * Order matters here. Annotation, ink and rectangle modes take the event before the gesture
	 * detector, so drags there are not read as taps or flings. An annotation touch that returns
	 * false, for an action other than down, move or up, falls through. The gesture detector then
	 * gets its chance, and the remaining events go to the zoom, selection or drag handler by
	 * state.
	 */
	@Override
	public boolean a(MotionEvent event)
	{
		if( document == null || viewWidth <= 0 || viewHeight <= 0 ) return false;
		if( state == STATUS.sta_annot )
			if( handleAnnotTouch(event) )
				return true;
		if( state == STATUS.sta_ink )
			return handleInkTouch(event);
		if( state == STATUS.sta_rect )
			return handleRectTouch(event);
		if( gestureDetector.onTouchEvent(event) ) return true;
		if( state == STATUS.sta_zoom )
			return handleZoomTouch(event);
		if( state == STATUS.sta_sel || state == STATUS.sta_sel_prepare )
			return handleSelectTouch(event);
		return handleHoldTouch(event);
	}	
	/**
	 * Tracks a rectangle being drawn. A down records the start corner and its page in
	 * selectedLocation, each move updates the opposite corner for a(Canvas) to outline, and the up
	 * calls b(), which adds the rectangle to the page. Every event is consumed.
	 */
	private boolean handleRectTouch(MotionEvent event) {
		int action = event.getActionMasked();
		float x = event.getX();
		float y = event.getY();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				this.selectedLocation = pointToPage(scrollX + (int)x, scrollY + (int)y);
				touchStartX = x;
				touchStartY = y;
				lastTouchX = x;
				lastTouchY = y;
				if( viewListener != null ) viewListener.a();
				break;
			case MotionEvent.ACTION_MOVE:
				lastTouchX = x;
				lastTouchY = y;
				if( viewListener != null ) viewListener.a();
				break;
			case MotionEvent.ACTION_UP:
				lastTouchX = x;
				lastTouchY = y;
				b();
				break;
		}
		return true;
	}
	
	
	/**
	 * Drags the selected annotation's rectangle. The rectangle is moved into view coordinates with
	 * the same offsets a(Canvas) uses. A down outside it deselects; a down inside anchors the
	 * drag. Each move shifts the rectangle by the change since the last event, and the up applies
	 * the last shift and calls b() to store the new position.
	 */
	private boolean handleAnnotTouch(MotionEvent event)
	{
		int x0 = pageGap/2 - scrollX;
		int y0 = getPageTop(selectedLocation.a) + pageGap/2 - scrollY;
		float rect0 = selectionRect[0] + x0;
		float rect1 = selectionRect[1] + y0;
		float rect2 = selectionRect[2] + x0;
		float rect3 = selectionRect[3] + y0;
		int action = event.getActionMasked();
		float x = event.getX();
		float y = event.getY();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				// This only leaves sta_annot; the annotation's stored rectangle is written by b()
				// alone.
				if( x < rect0 || x > rect2 || y < rect1 || y > rect3 )
				{
					state = STATUS.sta_none;
					if( formListener != null ) formListener.b();
					if( viewListener != null ) viewListener.a();
				}
				else
				{
					touchStartX = x;
					touchStartY = y;
					if( viewListener != null ) viewListener.a();
				}
				break;
			case MotionEvent.ACTION_MOVE:
			{
				float xx = x - touchStartX;
				float yy = y - touchStartY;
				selectionRect[0] += xx;
				selectionRect[1] += yy;
				selectionRect[2] += xx;
				selectionRect[3] += yy;
				touchStartX = x;
				touchStartY = y;
				if( viewListener != null ) viewListener.a();
			}
				break;
			case MotionEvent.ACTION_UP:
			{
				float xx = x - touchStartX;
				float yy = y - touchStartY;
				selectionRect[0] += xx;
				selectionRect[1] += yy;
				selectionRect[2] += xx;
				selectionRect[3] += yy;
				touchStartX = x;
				touchStartY = y;
				b();
			}
			break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Collects ink strokes in view coordinates into one Ink object per page. A stroke that starts
	 * on a different page from the current ink first adds that ink to its old page at the current
	 * scroll, then starts new ink for the new page. The width is Global.inkWidth scaled by zoom.
	 * Moves and ups rely on a down having created the ink.
	 */
	private boolean handleInkTouch(MotionEvent event) {
		int action = event.getActionMasked();
		float x = event.getX();
		float y = event.getY();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				c_2 onpage = pointToPage(scrollX + (int)x, scrollY + (int)y);
				if( this.ink != null )
				{
					// the stroke moved to another page: commit the ink to the old one first
					if( this.selectedLocation.a != onpage.a )
					{
						PageRender page = pages[this.selectedLocation.a - currentPage];
						// Adding the scroll and subtracting half the gap and the page's top turns
						// view coordinates into that page's pixel space.
						page.AddInk(ink, -pageGap/2 + scrollX, -pageGap/2 + scrollY - getPageTop(this.selectedLocation.a));
						ink.Destroy();
						ink = null;
						annotation = null;
						renderThread.rerender(page);
						if( viewListener != null ) viewListener.a();
						ink = new Ink(Global.inkWidth * zoom);
						this.selectedLocation = onpage;
					}
				}
				else
				{
					ink = new Ink(Global.inkWidth * zoom);
					this.selectedLocation = onpage;
				}
				ink.OnDown(x, y);
				if( viewListener != null ) viewListener.a();
			}
			break;
			case MotionEvent.ACTION_MOVE:
				ink.OnMove(x, y);
				if( viewListener != null ) viewListener.a();
				break;
			case MotionEvent.ACTION_UP:
				ink.OnUp(x, y);
				annotation = null;
				if( viewListener != null ) viewListener.a();
				break;
		}
		return true;
	}
	
	/**
	 * Plain scrolling. The first down enters sta_hold and records the touch and scroll origins.
	 * Each move and the final up scroll to the origin minus the finger's travel, with x held when
	 * horizontalLocked is set: scrollStartY 1000 with the finger gone from 500 to 300 gives 1200.
	 * A second finger while holding switches to sta_zoom.
	 */
	private boolean handleHoldTouch(MotionEvent event)
	{
		int action = event.getActionMasked();
		switch( action )
		{
		case MotionEvent.ACTION_DOWN:
			if( state == STATUS.sta_none )
			{
				state = STATUS.sta_hold;
				touchStartX = event.getX();
				touchStartY = event.getY();
				scrollStartX = scrollX;
				scrollStartY = scrollY;
				flingX = flingY = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			if( state == STATUS.sta_hold )
			{
				float sx = horizontalLocked ? scrollStartX : (scrollStartX + touchStartX - event.getX());
				float sy = scrollStartY + touchStartY - event.getY();
				positionPages((int)(sx), (int)(sy));
				if( viewListener != null ) viewListener.a();
				state = STATUS.sta_none;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if( state != STATUS.sta_hold || event.getPointerCount() <= 1 )
				break;
			float xx = event.getX(0) - event.getX(1);
			float yy = event.getY(0) - event.getY(1);
			// This midpoint is the pinch centre that handleZoomTouch and a(Canvas) scale around.
			touchStartX = lastTouchX = (int)((event.getX(0) + event.getX(1))/2.0f);
			touchStartY = lastTouchY = (int)((event.getY(0) + event.getY(1))/2.0f);
			pinchStartDistance = pinchDistance = FloatMath.sqrt(xx * xx + yy * yy);
			state = STATUS.sta_zoom;
			break;
		case MotionEvent.ACTION_MOVE:
			if( state == STATUS.sta_hold )
			{
				float sx = horizontalLocked ? scrollStartX : (scrollStartX + touchStartX - event.getX());
				float sy = scrollStartY + touchStartY - event.getY();
				positionPages((int)(sx), (int)(sy));
				if( viewListener != null ) viewListener.a();
			}
			break;
		}
		return true;
	}

	/**
	 * Extends the text selection from the long-press point. The end point is the start's offset
	 * within its page plus the finger's travel since the press, so the selection stays on the
	 * start page. The up sends the selected text to viewListener.c() and returns to sta_none. In
	 * sta_sel_prepare, events are consumed without effect.
	 */
	private boolean handleSelectTouch(MotionEvent event) {
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_UP:
			if( state == STATUS.sta_sel )
			{
				if( selectedLocation != null )
				{
					// scrollStartX/Y hold the current finger position here, not a scroll origin.
					scrollStartX = event.getX();
					scrollStartY = event.getY();
					float[] pos0 = new float[2], pos1 = new float[2];
					pos0[0] = selectedLocation.b;
					pos0[1] = selectedLocation.c;
					pos1[0] = pos0[0] + scrollStartX - touchStartX;
					pos1[1] = pos0[1] + scrollStartY - touchStartY;
					pages[selectedLocation.a - currentPage].FindEnd(pos0, pos1);
					if( viewListener != null )
					{
						viewListener.a();
						viewListener.c(pages[selectedLocation.a - currentPage].getSelText());
					}
				}
				state = STATUS.sta_none;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if( state == STATUS.sta_sel && selectedLocation != null )
			{
				scrollStartX = event.getX();
				scrollStartY = event.getY();
				float[] pos0 = new float[2], pos1 = new float[2];
				pos0[0] = selectedLocation.b;
				pos0[1] = selectedLocation.c;
				pos1[0] = pos0[0] + scrollStartX - touchStartX;
				pos1[1] = pos0[1] + scrollStartY - touchStartY;
				pages[selectedLocation.a - currentPage].FindEnd(pos0, pos1);
				if( viewListener != null ) viewListener.a();
			}
			break;
		}
		return true;
	}
	/**
	 * Finishes a pinch. While the fingers move, only pinchDistance changes, and a(Canvas) draws a
	 * scaled copy of the last frame. When a finger lifts, the new zoom is the old zoom times the
	 * distance ratio, clamped to the limits; zoom 1.0 with distances 200 then 300 gives 1.5. The
	 * point under the pinch centre is scaled to the new zoom, the layout is rebuilt, and the view
	 * scrolls so that point stays under the centre.
	 */
	private boolean handleZoomTouch(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			{
				float zoom_dis = pinchDistance / pinchStartDistance;
				float zoom_tmp = zoom * zoom_dis;
				if( zoom_tmp < minZoom ) zoom_tmp = minZoom;
				if( zoom_tmp > maxZoom ) zoom_tmp = maxZoom;
				if( zoom != zoom_tmp )
				{
					// keep the point under the pinch centre in place
					c_2 pl = pointToPage(scrollX + (int)lastTouchX, scrollY + (int)lastTouchY);
					pl.b = (int)(zoom_tmp*pl.b/zoom);
					pl.c = (int)(zoom_tmp*pl.c/zoom);
					zoom = zoom_tmp;
					recalcLayout();
					scrollX = pl.b + pageGap/2;
					scrollY = getPageTop(pl.a) + pl.c + pageGap/2;
					positionPages(scrollX - (int)lastTouchX, scrollY - (int)lastTouchY);
					for(int i = 0; i < visiblePageCount; i++)
						pages[i].refresh();
					if( viewListener != null ) viewListener.a();
				}
				state = STATUS.sta_none;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if( event.getPointerCount() > 1 )
			{
				float xx = event.getX(0) - event.getX(1);
				float yy = event.getY(0) - event.getY(1);
				pinchDistance = FloatMath.sqrt(xx * xx + yy * yy);
				if( viewListener != null ) viewListener.a();
			}
			break;
		}
		return true;
	}

	/**
	 * Renders the view. During a pinch it only draws the last frame's bitmap scaled about the
	 * pinch centre. Otherwise it locks the bitmap and fills the gaps with highlightColor. It draws
	 * each visible page with its search hit and text selection, stacked down from the offset into
	 * the first page, and inverts the pixels in dark mode. The annotation outline, the rectangle
	 * in progress and the ink are drawn on the canvas above the bitmap, and a b_2 record per page
	 * goes to viewListener.
	 */
	@Override
	public void a(Canvas canvas)
	{
		if( document == null ) return;
		if(state == STATUS.sta_zoom )
		{
			float zoom_dis = pinchDistance / pinchStartDistance;
			float zoom_tmp = zoom * zoom_dis;
			if( zoom_tmp < minZoom ) zoom_tmp = minZoom;
			if( zoom_tmp > maxZoom ) zoom_tmp = maxZoom;
			// The bitmap still holds the frame at the old zoom, so it is scaled by the clamped
			// ratio of new zoom to old zoom.
			zoom_dis = zoom_tmp/zoom;
			Matrix matrix = new Matrix();
			matrix.setScale(zoom_dis, zoom_dis, lastTouchX, lastTouchY);
			canvas.drawBitmap(bitmap, matrix, null);
		}
		else
		{
			c_2 pl = pointToPage(scrollX, scrollY);
			int y = -pl.c;
			int x = -pl.b;
			int bmp_buf = Global.lockBitmap(bitmap);
			b_2[] lst = new b_2[visiblePageCount];
			// Fills the half-gap strip left of the pages with the gap colour.
			Global.drawRect(bmp_buf, highlightColor, x - pageGap/2, 0, pageGap/2, viewHeight, 1);
			d_2 l = null;
			float[] an_rc = null;
			for (int i = 0; i < visiblePageCount; i++)
			{
				Global.drawRect(bmp_buf, highlightColor, 0, y - pageGap, viewWidth, pageGap, 1);
				lst[i] = new b_2();
				lst[i].b = canvas;
				lst[i].c = x;
				lst[i].d = y;
				lst[i].e = x + pages[i].width;
				lst[i].f = y + pages[i].height;
				lst[i].h = !pages[i].isBusy();
				lst[i].i = pages[i].status;
				lst[i].g = pages[i].page;
				lst[i].a = currentPage + i;
				pages[i].Draw(bmp_buf, x, y);
				int x1 = x + pages[i].width;
				Global.drawRect(bmp_buf, highlightColor, x1, y, viewWidth - x1, pages[i].height, 1);
				// Only the page holding the current search result gets its hit drawn.
				if( pageCache.getPageNo() == pl.a + i )
					pageCache.draw(bmp_buf, pages[i], x, y);
				d_2 l_ = pages[i].DrawSelection(bmp_buf, x, y);
				if( l_ != null )
					l = l_;
				// The selected annotation's outline is placed in view coordinates by adding this
				// page's drawn corner to selectionRect.
				if( state == STATUS.sta_annot && selectedLocation.a == i + currentPage )
				{
					an_rc = new float[4];
					float[] rect = selectionRect;
					an_rc[0] = rect[0] + lst[i].c;
					an_rc[1] = rect[1] + lst[i].d;
					an_rc[2] = rect[2] + lst[i].c;
					an_rc[3] = rect[3] + lst[i].d;
				}
				// Uses the same truncation as getPageTop, so drawn positions agree with hit
				// testing.
				y = (int)(document.GetPageHeight(pl.a + i)*zoom + pageGap + y);
			}
			// Fills everything below the last drawn page with the gap colour.
			Global.drawRect(bmp_buf, highlightColor, 0, y - pageGap, viewWidth, viewHeight - (y - pageGap), 1);
			if( Global.dark_mode )
				Global.invertBmp(bmp_buf);
			Global.unlockBitmap(bitmap, bmp_buf);
			canvas.drawBitmap(bitmap, 0, 0, null); 
			if( 	an_rc != null )
				canvas.drawRect(an_rc[0], an_rc[1], an_rc[2], an_rc[3], paint);
			if( 	state == STATUS.sta_rect )
			{
				float[] r = new float[4];
				if( touchStartX > lastTouchX )
				{
					r[0] = lastTouchX;
					r[2] = touchStartX;
				}
				else
				{
					r[2] = lastTouchX;
					r[0] = touchStartX;
				}
				if( touchStartY > lastTouchY )
				{
					r[1] = lastTouchY;
					r[3] = touchStartY;
				}
				else
				{
					r[3] = lastTouchY;
					r[1] = touchStartY;
				}
				canvas.drawRect(r[0], r[1], r[2], r[3], paint);
			}
			if( 	state == STATUS.sta_ink && this.ink != null )
				ink.OnDraw(canvas);
			if( viewListener != null )
			{
				if( l != null )
					l.a = canvas;
				viewListener.a(l);
				for(int i = 0; i < visiblePageCount; i++)
					viewListener.a(lst[i]);
			}
		}
	}

	/**
	 * Returns the current page number. It is currentPage, or the next page once the first visible
	 * page ends above a quarter of the view height. In a 1000-pixel view, a first page ending at y
	 * 200 is under 250, so the next page is reported.
	 */
	@Override
	public int a()
	{
		if( document == null ) return -1;
		c_2 pl = pointToPage(scrollX, scrollY);
		int y = -pl.c;
		// the top page counts as passed once less than a quarter of the view shows it
		if( visiblePageCount > 0 && y + pages[0].height < viewHeight / 4 )
			return currentPage + 1;
		return currentPage;
	}

	@Override
	public c_2 s()
	{
		return pointToPage(scrollX, scrollY);
	}

	@Override
	public void a(a_2 listener)
	{
		formListener = listener;
	}

	/**
	 * Scrolls to a location shaped like the one s() returns. Adding back half the gap undoes what
	 * pointToPage subtracts, so a(s()) leaves the scroll where it is. Ignored unless state is
	 * sta_none.
	 */
	@Override
	public void a(c_2 pos)
	{
		if( state != STATUS.sta_none ) return;
		if( document != null )
			positionPages(pos.b + pageGap/2, getPageTop(pos.a) + pos.c + pageGap/2);
	}

	@Override
	public void a(boolean enable)
	{
		autoScroll = enable;
	}

	/**
	 * Shows a short toast confirming the new lock state.
	 */
	@Override
	public void a(boolean locked, Context context)
	{
		horizontalLocked = locked;
		Toast.makeText(context, locked ? "Horizontal moving locked!" : "Horizontal moving unlocked!", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Starts a search in pageCache from currentPage; b(int) then steps through the results.
	 */
	@Override
	public void a(String text, boolean reg, boolean ignoreCase)
	{
		pageCache.findStart(document, currentPage, text, reg, ignoreCase);
	}

	/**
	 * Advances the search and maps pageCache's result to this method's own codes. A result of 1 (a
	 * hit) scrolls to it and returns 0. A result of 0 notifies the listener and returns -1. Any
	 * other result starts a search pass on the render thread and returns 1.
	 */
	@Override
	public int b(int key)
	{
		int ret = pageCache.findNext(key);
		if( ret == 1 )
		{
			if( viewListener != null )
				viewListener.a(true);
			scrollToFocus();
			ret = 0;
		}
		else if( ret == 0 )
		{
			if( viewListener != null )
			{
				viewListener.a(false);
				viewListener.a();
			}
			ret = -1;
		}
		else
		{
			renderThread.startFind(pageCache);
			ret = 1;
		}
		return ret;
	}

	/**
	 * Sets the popup subject of the selected annotation. Valid only in sta_annot; unlike
	 * b(String), it keeps the annotation selected.
	 */
	@Override
	public boolean a(String text)
	{
		if( state == STATUS.sta_annot && selectedLocation != null )
		{
			if( annotation.SetPopupSubject(text) )
			{
				if( formListener != null )
				{
					formListener.a();
					formListener.b();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public String o()
	{
		if( state == STATUS.sta_annot && selectedLocation != null )
			return annotation.GetPopupSubject();
		return null;
	}

	/**
	 * Writes text into the selected text field, renders its page again and leaves sta_annot.
	 * Returns false if nothing is selected or the annotation rejects the text.
	 */
	@Override
	public boolean b(String text)
	{
		if( state == STATUS.sta_annot && selectedLocation != null )
		{
			if( annotation.SetEditText(text) )
			{
				renderThread.rerender(pages[selectedLocation.a - currentPage]);
				state = STATUS.sta_none;
				if( formListener != null )
				{
					formListener.a();
					formListener.b();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects combo item n, renders the page again and deselects, under the same rules as
	 * b(String).
	 */
	@Override
	public boolean c(int n)
	{
		if( state == STATUS.sta_annot && selectedLocation != null )
		{
			if( annotation.SetComboItem(n) )
			{
				renderThread.rerender(pages[selectedLocation.a - currentPage]);
				state = STATUS.sta_none;
				if( formListener != null )
				{
					formListener.a();
					formListener.b();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public String i()
	{
		if( state == STATUS.sta_annot && selectedLocation != null )
			return annotation.GetPopupText();
		return null;
	}

	@Override
	public boolean c(String text)
	{
		if( state == STATUS.sta_annot && selectedLocation != null )
		{
			if( annotation.SetPopupText(text) )
			{
				if( formListener != null )
				{
					formListener.a();
					formListener.b();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes to the previous page, as r() goes to the next; both go through d(int), so they are
	 * ignored outside sta_none.
	 */
	@Override
	public void d()
	{
		if( currentPage > 0 )
			d(currentPage - 1);
	}

	@Override
	public void r()
	{
		if( currentPage < document.GetPageCount() - 1 )
			d(currentPage + 1);
	}

	/**
	 * Runs the actions of the selected annotation; several can run for one annotation. A reset
	 * resets the form and a submit target is reported before anything else. b() then commits and
	 * deselects; it must run before the jump, because d(int) does nothing unless state is
	 * sta_none. Movie, sound, attachment and 3D data are written under Global.tmp_path, using the
	 * base name from fileNameOf, before their paths go to viewListener.
	 */
	@Override
	public void e()
	{
		if( selectedLocation != null && state == STATUS.sta_annot )
		{
			PageRender page = pages[selectedLocation.a - currentPage];
			int dest = annotation.GetDest();
			String uri = annotation.GetURI();
			String movie = annotation.GetMovie();
			String sound = annotation.GetSound();
			String attach = annotation.GetAttachment();
			String _3d = annotation.Get3D();
			boolean reset = annotation.GetReset();
			String submit = annotation.GetSubmitTarget();
			if( reset )
			{    	
				annotation.SetReset();
				renderThread.rerender(page);
				if( formListener != null )
					formListener.a();
			}
			if( submit != null )
			{
				if( viewListener != null )
					viewListener.a(submit, annotation.GetSubmitPara());
			}
			b();
			if( dest >= 0 )
				d(dest);
			if( uri != null )
			{
				if( viewListener != null )
					viewListener.d(uri);
			}
			if( movie != null )
			{
				String ret_path = Global.tmp_path + "/" + fileNameOf(movie);
				annotation.GetMovieData(ret_path);
				if( viewListener != null )
					viewListener.e(ret_path);
			}
			if( sound != null )
			{
				int[] params = new int[4];
				{
					String ret_path = Global.tmp_path + "/" + fileNameOf(sound);
					annotation.GetSoundData(params, ret_path);
					if( viewListener != null )
						viewListener.a(params, ret_path);
				}
			}
			if( attach != null )
			{
				String ret_path = Global.tmp_path + "/" + fileNameOf(attach);
				annotation.GetAttachmentData(ret_path);
				if( viewListener != null )
					viewListener.a(ret_path);
			}
			if( _3d != null )
			{
				String ret_path = Global.tmp_path + "/" + fileNameOf(_3d);
				annotation.Get3DData(ret_path);
				if( viewListener != null )
					viewListener.b(ret_path);
			}
		}
	}

	/**
	 * Keeps the text after the last backslash, slash or colon, so "a/b:c.mp4" gives "c.mp4". With
	 * none of them, pos is -1 and the whole name is returned.
	 */
	private static String fileNameOf(String name)
	{
		int pos = Math.max(name.lastIndexOf('\\'), Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')));
		return name.substring(pos + 1);
	}

	@Override
	public e_2 c()
	{
		return viewListener;
	}

	/**
	 * Enters rectangle mode after committing any pending edit, with a stroke width that follows
	 * zoom. All four touch points start at -10, so the outline drawn before the first down is an
	 * empty rectangle outside the view.
	 */
	@Override
	public void p()
	{
		b();
		state = STATUS.sta_rect;
		annotation = null;
		selectionRect = null;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Global.rectColor);
		paint.setStrokeWidth(2 * zoom);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		touchStartX = touchStartY = lastTouchX = lastTouchY = -10;
	}

	/**
	 * Returns the text of the first visible page, calling loadText when that page is not rendered
	 * yet.
	 */
	@Override
	public String n()
	{
		if( pages != null )
		{
			pages[0].refresh();
			if( !pages[0].isRendered() )
				pages[0].loadText();
			return pages[0].getText();
		}
		else
			return null;
	}

	/**
	 * Enters ink mode after committing any pending edit; the first down in handleInkTouch creates
	 * the Ink object.
	 */
	@Override
	public void g()
	{
		b();
		state = STATUS.sta_ink;
		ink = null;
		annotation = null;
	}

	/**
	 * Cancels the current edit. A selected annotation is removed from its page, while a rectangle
	 * or ink in progress is discarded without being added. Unlike b(), nothing is committed.
	 */
	@Override
	public void f()
	{
		if( state == STATUS.sta_annot )
		{
			int idx = selectedLocation.a - currentPage;
			annotation.RemoveFromPage();
			annotation = null;
			state = STATUS.sta_none;
			renderThread.rerender(pages[idx]);
			if( viewListener != null ) viewListener.a();
			if( formListener != null ) 
			{
				formListener.a();
				formListener.b();
			}
		}
		if( state == STATUS.sta_rect )
		{
			selectionRect = null;
			state = STATUS.sta_none;
			annotation = null;
			if( viewListener != null ) viewListener.a();
			if( formListener != null ) formListener.b();
		}
		if( state == STATUS.sta_ink )
		{
			if( ink != null )
			{
				ink.Destroy();
				ink = null;
			}
			annotation = null;
			state = STATUS.sta_none;
			if( viewListener != null ) viewListener.a();
			if( formListener != null ) formListener.b();
		}
	}

	@Override
	public a_2 m()
	{
		return formListener;
	}

	@Override
	public void q()
	{
		pageCache.findEnd();
	}

	@Override
	public RenderThread j()
	{
		return renderThread;
	}

	/**
	 * Selects text between two view points, as a drag would. The end point is taken on the start
	 * point's page, and a page that is not rendered yet has its text prepared on the render thread
	 * first. A start point outside the visible window does nothing.
	 */
	@Override
	public void a(float x1, float y1, float x2, float y2)
	{
		c_2 pos1 = pointToPage(scrollX + (int)x1, scrollY + (int)y1);
		float[] startPoint = new float[2], endPoint = new float[2];
		startPoint[0] = pos1.b;
		startPoint[1] = pos1.c;
		endPoint[0] = startPoint[0] + x2 - x1;
		endPoint[1] = startPoint[1] + y2 - y1;
		if( pos1.a >= currentPage && pos1.a < currentPage + visiblePageCount )
		{
			if( !pages[pos1.a - currentPage].isRendered() )
			{
				renderThread.prepareText(pages[pos1.a - currentPage]);
				pages[pos1.a - currentPage].refresh();
			}
			pages[pos1.a - currentPage].FindEnd(startPoint, endPoint);
			if( viewListener != null )
			{
				viewListener.a();
				viewListener.c(pages[pos1.a - currentPage].getSelText());
			}

		}

	}

	/**
	 * Sets zoom to scale times minZoom, clamped, keeping the content under (fx, fy) fixed on
	 * screen. It returns false only when another interaction is in progress. For example, with
	 * minZoom 0.5, scale 2 gives zoom 1.0: a point 100 pixels into its page moves to 200 pixels,
	 * and the view scrolls so it sits at (fx, fy) again. refresh decides whether the visible pages
	 * are refreshed.
	 */
	@Override
	public boolean a(float scale, float fx, float fy, boolean refresh)
	{
		if( state != STATUS.sta_none ) return false;
		float zoom_tmp = scale * minZoom;
		if( zoom_tmp < minZoom ) zoom_tmp = minZoom;
		if( zoom_tmp > maxZoom ) zoom_tmp = maxZoom;
		if( zoom != zoom_tmp )
		{
			// keep the point under (fx, fy) in place
			c_2 pl = pointToPage(scrollX + (int)fx, scrollY + (int)fy);
			pl.b = (int)(zoom_tmp*pl.b/zoom);
			pl.c = (int)(zoom_tmp*pl.c/zoom);
			zoom = zoom_tmp;
			recalcLayout();
			// scrollX/Y briefly hold the anchor's new content position; subtracting fx and fy
			// below turns that into the new top-left.
			scrollX = pl.b + pageGap/2;
			scrollY = getPageTop(pl.a) + pl.c + pageGap/2;
			positionPages(scrollX - (int)fx, scrollY - (int)fy);
			if( refresh )
			{
				for(int i = 0; i < visiblePageCount; i++)
					pages[i].refresh();
			}
			if( viewListener != null ) viewListener.a();
		}
		return true;
	}

	/**
	 * Scrolls so the current search hit is visible. The hit's y is flipped from the page's
	 * bottom-up coordinates to top-down ones and scaled. The view moves only when the hit falls
	 * outside the middle half of the view, and then puts it a quarter in from the side it crossed.
	 * With a 1000-wide view at scrollX 0, a hit at x 900 gives left 650, then 150, so the hit
	 * shows at 750.
	 */
	public void scrollToFocus()
	{
		int cur_page = pageCache.getPageNo();
		if( cur_page >= 0 && cur_page < document.GetPageCount() )
		{
			float[] foc = pageCache.getFoundPos();
			if( foc == null ) return;
			foc[0] *= zoom;
			foc[1] = (document.GetPageHeight(cur_page) - foc[1]) * zoom;
			int x_dis = viewWidth / 4;
			int y_dis = viewHeight / 4;
			int left = (int)(foc[0]) - x_dis;
			int top = (int)(foc[1]) + getPageTop(cur_page) - y_dis;
			if( left > scrollX )
			{
				if( left < scrollX + viewWidth - x_dis*2 )
					left = scrollX;
				else
					left -= viewWidth - x_dis*2;
			}
			if( top > scrollY )
			{
				if( top < scrollY + viewHeight - y_dis*2 )
					top = scrollY;
				else
					top -= viewHeight - y_dis*2;
			}
			positionPages(left, top);
			if( viewListener != null ) viewListener.a();
		}
	}

	@Override
	public Document h()
	{
		return document;
	}

	/**
	 * Scrolls so the page's top meets the top of the view, keeping the horizontal position.
	 * Ignored outside sta_none; with a non-positive zoom it only records the page.
	 */
	@Override
	public void d(int page)
	{
		if( state != STATUS.sta_none ) return;
		if( zoom <= 0 )
		{
			currentPage = page;
			if( viewListener != null ) viewListener.a(page);
		}
		else
		{
			int sx = scrollX;
			int sy = getPageTop(page);
			positionPages(sx, sy);
			if( viewListener != null ) viewListener.a();
		}
	}

	/**
	 * Renders again and refreshes every visible page that isPage matches, and notifies the form
	 * listener. Returns false when no such page is in view.
	 */
	@Override
	public boolean a(int pageno)
	{
		boolean command = false;
		for(int i = 0; i < visiblePageCount; i++ )
		{
			if( pages[i] == null ) continue;
			if( pages[i].isPage(pageno) )
			{
				renderThread.rerender(pages[i]);
				pages[i].refresh();
				command = true;
			}
		}
		if( command )
		{
			if( formListener != null )
			{
				formListener.a();
				formListener.b();
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Zoom as a multiple of the fit width, the same scale a(float, float, float, boolean) accepts.
	 */
	@Override
	public float l()
	{
		return zoom / minZoom;
	}

	/**
	 * Commits the edit in progress. A dragged annotation has its rectangle converted back to page
	 * coordinates and stored. Pending ink is added to its page. A drawn rectangle is ordered so
	 * its first corner is top-left, moved into page pixel space, and added with width 2 times
	 * zoom. Ink or a rectangle whose page has left the visible window is not added. Every path
	 * ends in sta_none.
	 */
	@Override
	public void b()
	{
		if( state == STATUS.sta_annot )
		{
			PageRender page = pages[selectedLocation.a - currentPage];
			float[] rect = page.ToPageRect(selectionRect);
			annotation.SetRect(rect[0], rect[1], rect[2], rect[3]);
			renderThread.rerender(page);
			if( viewListener != null ) viewListener.a();
			state = STATUS.sta_none;
			if( formListener != null )
			{
				formListener.a();
				formListener.b();
			}
		}
		if( state == STATUS.sta_ink && this.ink != null &&
				selectedLocation.a >= currentPage &&
				selectedLocation.a < currentPage + visiblePageCount )
		{
			PageRender page = pages[selectedLocation.a - currentPage];
			page.AddInk(ink, -pageGap/2 + scrollX, -pageGap/2 + scrollY - getPageTop(selectedLocation.a));
			ink.Destroy();
			ink = null;
			annotation = null;
			renderThread.rerender(page);
			if( viewListener != null ) viewListener.a();
			if( formListener != null ) formListener.a();
		}
		if( state == STATUS.sta_ink )
		{
			state = STATUS.sta_none;
			if( formListener != null ) formListener.b();
		}
		if( state == STATUS.sta_rect && this.selectedLocation != null &&
				selectedLocation.a >= currentPage &&
				selectedLocation.a < currentPage + visiblePageCount )
		{
			PageRender page = pages[selectedLocation.a - currentPage];
			float[] rect = new float[4];
			// x and y turn view coordinates into the page's pixel space, with the same offsets
			// used when adding ink.
			float x = -pageGap/2 + scrollX, y = -pageGap/2 + scrollY - getPageTop(selectedLocation.a);
			if( touchStartX > lastTouchX )
			{
				rect[0] = lastTouchX + x;
				rect[2] = touchStartX + x;
			}
			else
			{
				rect[2] = lastTouchX + x;
				rect[0] = touchStartX + x;
			}
			if( touchStartY > lastTouchY )
			{
				rect[1] = lastTouchY + y;
				rect[3] = touchStartY + y;
			}
			else
			{
				rect[3] = lastTouchY + y;
				rect[1] = touchStartY + y;
			}
			page.AddRect(rect, zoom * 2);
			annotation = null;
			renderThread.rerender(page);
			if( viewListener != null ) viewListener.a();
			if( formListener != null ) formListener.a();
		}
		if( state == STATUS.sta_rect )
		{
			state = STATUS.sta_none;
			if( formListener != null ) formListener.b();
		}
		state = STATUS.sta_none;
	}
}
