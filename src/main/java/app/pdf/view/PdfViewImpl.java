/*
 * Shows a PDF as pages laid side by side in fixed-width slots of pageSlot pixels, and keeps at
 * most three consecutive pages, starting at currentPage, as PageRender tiles that renderThread
 * loads, renders and cancels. Touch input enters through a(MotionEvent), which uses the status
 * field to pick a handler for dragging, pinch zoom, text selection, annotation moves, ink or
 * rectangle drawing, and otherwise passes the event to the gesture detector for taps and long
 * presses. scrollTo clamps the offset and shifts the tile window, updateLayout derives slot size
 * and zoom limits from the largest page, and a(Canvas) draws the tiles into an off-screen bitmap.
 * Until a(Context, Document, int, int) sets a document and starts the threads, most methods return
 * early. listener and callback are told about edits and redraws.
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

import app.util.StringUtils;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Ink;
import com.radaee.pdf.Page;
import com.radaee.pdfex.PDFView;

public class PdfViewImpl implements PDFView {

	/**
	 * The detector only sees events that a(MotionEvent) did not route to a status handler. This
	 * listener reads and changes the outer view's status, selection and tiles directly.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// zoom / minZoom is the current zoom as a multiple of the minimum, and a(float, ...)
			// multiplies by minZoom again. Example: minZoom 0.5, zoom 1.0 and zoomStep 1 give
			// factor 3, so the target is 1.5 before it is clamped to maxZoom.
			a(zoom / minZoom + Global.zoomStep, e.getX(), e.getY(), false);
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// A long press only starts text selection while handleDragTouch holds the view
			// (sta_hold) and editing is enabled.
			if (status != STATUS.sta_hold || !editEnabled)
				return;
			c_2 pos = new c_2();
			// pos.a is the slot index under the finger, and pos.b and pos.c are the touch point
			// inside that tile's bitmap after removing the centering gap. Example: pageSlot 500,
			// scrollX 1200, touch x 100 and tile width 400 give slot 2 and 1300 - 1000 - 50 = 250.
			pos.a = (scrollX + (int) e.getX()) / pageSlot;
			pos.b = scrollX + (int) e.getX() - pos.a * pageSlot
					- (pageSlot - tiles[pos.a - currentPage].width) / 2;
			pos.c = scrollY + (int) e.getY()
					- (contentHeight - tiles[pos.a - currentPage].height) / 2;
			if (tiles[pos.a - currentPage].isEmpty())
				return;
			selection = pos;
			// This check keeps selection.a - currentPage inside 0..2 before the tile array is
			// indexed.
			if (selection.a >= currentPage
					&& selection.a < currentPage + 3) {
				// All three tiles are deselected so that only the pressed page carries a
				// selection.
				for (int i = 0; i < 3; i++)
					if (tiles[i] != null)
						tiles[i].deselect();
				// A tile whose text is ready enters sta_sel at once. Otherwise preparation is
				// queued, and handleSelectTouch ignores moves until the status is sta_sel.
				if (tiles[selection.a - currentPage].isReady())
					status = STATUS.sta_sel;
				else {
					renderThread.prepare(tiles[selection.a - currentPage]);
					status = STATUS.sta_sel_prepare;
				}
				// This is the anchor from which handleSelectTouch measures the finger's offset.
				downX = e.getX();
				downY = e.getY();
				if (callback != null) {
					callback.b();
					callback.a();
				}
			} else
				status = STATUS.sta_none;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap is only handled after handleDragTouch accepted the ACTION_DOWN and set
			// sta_hold.
			if (status != STATUS.sta_hold)
				return false;
			int x = (int) e.getX() + scrollX;
			int y = (int) e.getY() + scrollY;
			int pg = x / pageSlot;
			// lx and ly are the tap point in page-bitmap pixels, centered with the document's page
			// size times zoom rather than with the tile's size.
			int lx = (int) (x - pg * pageSlot - (pageSlot - document
					.GetPageWidth(pg) * zoom) / 2);
			int ly = (int) (y - (contentHeight - document.GetPageHeight(pg)
					* zoom) / 2);
			// Taps outside the three-tile window, or on a missing or empty tile, go to callback in
			// raw view coordinates. Resetting to sta_none ends the hold.
			if (pg < currentPage || pg > currentPage + 2
					|| tiles[pg - currentPage] == null
					|| tiles[pg - currentPage].isEmpty()) {
				if (callback != null) {
					status = STATUS.sta_none;
					callback.a(e.getX(), e.getY());
					return true;
				}
				return false;
			}
			PageRender p = tiles[pg - currentPage];
			// Sets a black stroke, which a(Canvas) uses to outline the chosen annotation while the
			// status is sta_annot.
			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(0xff, 0, 0, 0);
			annotation = p.annotAt(lx, ly);
			if (annotation != null) {
				// annotRect holds the annotation's bounds in tile coordinates. a(Canvas) and
				// handleAnnotTouch add the tile's on-screen origin to it, and handleAnnotTouch
				// shifts it while dragging.
				annotRect = p.toViewRect(annotation.GetRect());
				selection = new c_2();
				selection.a = pg;
				selection.b = lx;
				selection.c = ly;
				status = STATUS.sta_annot;
				if (listener != null) {
					int type = annotation.GetEditType();
					int count = annotation.GetComboItemCount();
					// x1 and y1 are the tile's on-screen origin, computed with the same
					// StringUtils.center call as a(Canvas), so editor rectangles line up with the
					// drawn outline.
					int x1 = selection.a * pageSlot - scrollX;
					x1 = StringUtils.center(pageSlot, p.width, 2, x1);
					int y1 = -scrollY;
					y1 = StringUtils.center(contentHeight, p.height, 2, y1);
					// Check status picks the action: 0 checks, 1 unchecks, and 2 or 3 set the
					// radio. The page is re-rendered and the status returns to sta_none without
					// staying in annotation mode.
					int ret = annotation.GetCheckStatus();
					if (document.CanSave() && ret >= 0) {
						switch (ret) {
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
						renderThread.submit(p);
						listener.a();
						listener.b();
						status = STATUS.sta_none;
					} else if (document.CanSave() && type > 0) {
						float[] rect = new float[4];
						annotation.GetEditTextRect(rect);
						rect = p.toViewRect(rect);
						listener.a(type, annotation.GetEditText(),
								annotation.GetEditTextSize() * zoom,
								rect[0] + x1, rect[1] + y1, rect[2] + x1,
								rect[3] + y1);
					} else if (document.CanSave() && count >= 0) {
						float[] rect = p.toViewRect(annotation.GetRect());
						int itemCount = annotation.GetComboItemCount();
						String[] items = new String[itemCount];
						for (int i = 0; i < itemCount; i++)
							items[i] = annotation.GetComboItem(i);
						listener.a(annotation.GetComboItemSel(),
								items, rect[0] + x1, rect[1] + y1,
								rect[2] + x1, rect[3] + y1);
					} else {
						// Any other annotation reports whether it carries an action (destination,
						// link, media, reset or submit) and whether it has popup text. A document
						// that cannot be saved runs the action immediately through e().
						int dst = annotation.GetDest();
						String uri = annotation.GetURI();
						String movie = annotation.GetMovie();
						String sound = annotation.GetSound();
						String attachment = annotation.GetAttachment();
						String threed = annotation.Get3D();
						boolean reset = annotation.GetReset();
						String submit = annotation.GetSubmitTarget();
						if (document.CanSave())
							listener.a(
									dst >= 0 || uri != null
											|| movie != null || sound != null
											|| attachment != null || threed != null || reset
											|| submit != null,
									annotation.GetPopupText() != null);
						else
							e();
					}
				}
				if (callback != null)
					callback.a();
				return true;
			} else if (callback != null) {
				status = STATUS.sta_none;
				callback.a(e.getX(), e.getY());
				return true;
			}
			return false;
		}
	}

	/**
	 * loader is only started in a(Context, ...) and stopped in k().
	 */
	public RenderThread renderThread = null;
	public RenderThread loader = null;
	public Handler handler = null;
	public Document document = null;
	public int currentPage = 0;
	/**
	 * The window of rendered pages: tiles[i] shows page currentPage + i, or is null when that page
	 * is not loaded.
	 */
	public PageRender[] tiles = new PageRender[3];
	public int viewWidth = 0;
	public int viewHeight = 0;
	public int contentHeight = 0;
	/**
	 * The horizontal space given to each page. Page n starts at x = n * pageSlot in scroll
	 * coordinates, and its tile is centered in that slot.
	 */
	public int pageSlot = 0;
	/**
	 * The scroll position in content pixels. scrollTo keeps it within 0..pageSlot * pageCount -
	 * viewWidth and 0..contentHeight - viewHeight.
	 */
	public int scrollX = 0;
	public int scrollY = 0;
	/**
	 * Set when a drag ends: the signed horizontal distance to the nearest page border.
	 */
	public int flingX = 0;
	public int flingY = 0;
	public float zoom;
	/**
	 * zoom is clamped by updateLayout to the range minZoom..maxZoom. Many callers express zoom as
	 * a multiple of minZoom.
	 */
	public float minZoom = 0.2f;
	public float maxZoom = 0.2f;
	public float pinchDistance;
	public float pinchStartDistance;
	/**
	 * lastX and lastY are reused by mode: the scroll origin while dragging, the pinch center while
	 * zooming, the moving corner of a rectangle, and the last finger point during selection.
	 */
	public float lastX;
	public float lastY;
	public int margin = 4;
	public int bgColor = 0xffcccccc;
	public float downX;
	public float downY;
	public GestureDetector gestureDetector = null;
	public PageCache searcher = null;
	public STATUS status = STATUS.sta_none;
	/**
	 * selection.a is a page index, and b and c are offsets in that page's tile. It is set by long
	 * press, annotation taps, and ink and rectangle touches.
	 */
	public c_2 selection = null;
	public Paint paint = new Paint();
	public Page.Annotation annotation = null;
	public float[] annotRect;
	public Ink ink;
	public Bitmap buffer = null;
	public a_2 listener = null;
	public e_2 callback = null;
	/**
	 * Holds a position requested before the view had a size. a(int, int) applies it once the size
	 * is known.
	 */
	public c_2 pendingPosition = null;
	public int spareCounter = 0;
	public boolean verticalLocked = false;
	public boolean editEnabled = true;

	public PdfViewImpl() {
	}

	/**
	 * Before updating the window, this clamps the target. Example: 5 pages, pageSlot 500 and
	 * viewWidth 800 cap nx at 1700.
	 */
	private void scrollTo(int nx, int ny) {
		if (document == null || viewWidth <= 0 || viewHeight <= 0)
			return;
		// Computed from the old scroll state, so the page reported before the move can be compared
		// after it.
		int oldpg = a();
		if (nx > pageSlot * document.GetPageCount() - viewWidth)
			nx = pageSlot * document.GetPageCount() - viewWidth;
		if (nx < 0)
			nx = 0;
		if (ny > contentHeight - viewHeight)
			ny = contentHeight - viewHeight;
		if (ny < 0)
			ny = 0;
		int pg = nx / pageSlot;
		if (pg != currentPage) {
			// When the view moves by exactly one page, the two shared tiles are shifted and only
			// the tile that falls out is cancelled. Any larger jump discards all three.
			if (pg == currentPage - 1) {
				if (tiles[2] != null)
					renderThread.cancel(tiles[2]);
				tiles[2] = tiles[1];
				tiles[1] = tiles[0];
				tiles[0] = null;
			} else if (pg == currentPage + 1) {
				if (tiles[0] != null)
					renderThread.cancel(tiles[0]);
				tiles[0] = tiles[1];
				tiles[1] = tiles[2];
				tiles[2] = null;
			} else {
				if (tiles[0] != null)
					renderThread.cancel(tiles[0]);
				if (tiles[1] != null)
					renderThread.cancel(tiles[1]);
				if (tiles[2] != null)
					renderThread.cancel(tiles[2]);
				tiles[0] = tiles[1] = tiles[2] = null;
			}
		}
		int i = 0;
		// This fills empty slots with pages that reach into the view, stopping at the last page.
		// Example: nx 1700, viewWidth 800 and pageSlot 500 give pg 3; slot 0 gets page 3 at x 1500
		// and slot 1 gets page 4 at x 2000; x 2500 is past the right edge, so the loop stops.
		for (int p = pg * pageSlot; i < 3 && p < nx + viewWidth
				&& i + pg < document.GetPageCount(); p += pageSlot, i++) {
			if (tiles[i] != null)
				continue;
			tiles[i] = new PageRender(document, i + pg, zoom,
					(int) (zoom * document.GetPageWidth(i + pg)),
					(int) (zoom * document.GetPageHeight(i + pg)));
			renderThread.load(tiles[i]);
		}
		// release the slots that are no longer visible
		for (; i < 3; i++)
			if (tiles[i] != null) {
				renderThread.cancel(tiles[i]);
				tiles[i] = null;
			}
		// The scroll state is stored after the tiles are rebuilt, so a() below sees the new
		// position.
		scrollX = nx;
		scrollY = ny;
		currentPage = pg;
		if (callback != null) {
			int newpg = a();
			if (oldpg != newpg) {
				callback.a(newpg);
			}
			callback.a();
		}
	}

	/**
	 * Every tile is cancelled because zoom and slot sizes may change. Callers follow with scrollTo
	 * or a(c_2), which recreate the tiles.
	 */
	private void updateLayout() {
		int pgcount;
		if (document == null || viewWidth <= 0 || viewHeight <= 0)
			return;
		if (tiles[0] != null)
			renderThread.cancel(tiles[0]);
		if (tiles[1] != null)
			renderThread.cancel(tiles[1]);
		if (tiles[2] != null)
			renderThread.cancel(tiles[2]);
		tiles[0] = tiles[1] = tiles[2] = null;
		pgcount = document.GetPageCount();
		int i;
		float hw = 0;
		float hh = 0;
		// hw and hh are the largest page width and height in page units, so one zoom fits every
		// page.
		for (i = 0; i < pgcount; i++) {
			if (hw < document.GetPageWidth(i))
				hw = document.GetPageWidth(i);
			if (hh < document.GetPageHeight(i))
				hh = document.GetPageHeight(i);
		}
		// A portrait view shows one slot across its width, and a landscape view shows two.
		if (viewWidth < viewHeight)
			pageSlot = viewWidth;
		else
			pageSlot = viewWidth / 2;
		contentHeight = viewHeight;
		// minZoom fits the widest page into a slot and the tallest page into the height, whichever
		// is smaller. Example: a 600x1000 view, margin 4, and a 612x792 page give 596/612 ≈ 0.974
		// against 996/792 ≈ 1.258, so 0.974 is used.
		minZoom = (pageSlot - margin) / hw;
		maxZoom = (contentHeight - margin) / hh;
		if (minZoom > maxZoom)
			minZoom = maxZoom;
		maxZoom = minZoom * Global.zoomLevel;
		if (zoom < minZoom)
			zoom = minZoom;
		if (zoom > maxZoom)
			zoom = maxZoom;
		// When the zoomed page is larger than the view, the slot and content height grow to hold
		// it. Example: hw 612 at zoom 2 makes pageSlot 1228.
		if (hw * zoom > pageSlot - margin)
			pageSlot = (int) (hw * zoom) + margin;
		if (hh * zoom > contentHeight - margin)
			contentHeight = (int) (hh * zoom) + margin;
	}

	/**
	 * Reports the next page once more than three quarters of the current slot has been scrolled
	 * past. Example: pageSlot 400 and scrollX 1910 give remainder 310, which is above 300, so the
	 * next page is reported if it exists.
	 */
	public int a() {
		if (scrollX % pageSlot > pageSlot * 3 / 4) {
			if (currentPage < document.GetPageCount() - 1)
				return currentPage + 1;
			else
				return currentPage;
		}
		return currentPage;
	}

	/**
	 * Moves a text selection between view points (dx, dy) and (x, y). Both are converted to
	 * page-bitmap coordinates by subtracting the same centering: pt is the (x, y) end, and from is
	 * shifted by the difference between the points.
	 */
	public void a(float x, float y, float dx, float dy) {
		int x1 = scrollX + (int) x;
		x1 = x1 / pageSlot;
		int x0 = scrollX + (int) x - x1 * pageSlot
				- (pageSlot - tiles[0].width) / 2;
		int y0 = scrollY + (int) y - (contentHeight - tiles[0].height) / 2;
		float[] pt = new float[2];
		float[] from = new float[2];
		pt[0] = x0;
		pt[1] = y0;
		from[0] = pt[0] + dx - x;
		from[1] = pt[1] + dy - y;
		if (x1 < currentPage || x1 >= currentPage + 3)
			return;
		// A tile whose text is not ready has preparation queued before the selection is moved.
		if (!tiles[x1 - currentPage].isReady()) {
			renderThread.prepare(tiles[x1 - currentPage]);
			tiles[x1 - currentPage].refresh();
		}
		tiles[x1 - currentPage].moveSelection(pt, from);
		if (callback != null) {
			callback.a();
			callback.c(tiles[x1 - currentPage].getSelectionRange());
		}
	}

	public void a(int w, int h) {
		if (document == null || w <= 0 || h <= 0)
			return;
		if (viewWidth == w && viewHeight == h)
			return;
		// The page-relative position is captured before the layout changes, so the same spot can
		// be restored at the new size.
		c_2 pp = s();
		float oldZoom = zoom;
		if (buffer != null)
			buffer.recycle();
		// The off-screen buffer always matches the view size. a(Canvas) draws tiles into it and
		// then copies it to the screen.
		buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		viewWidth = w;
		viewHeight = h;
		updateLayout();
		if (pendingPosition != null) {
			a(pendingPosition);
			pendingPosition = null;
		} else if (pp != null) {
			if (oldZoom != zoom) {
				// When zoom changed, negative offsets are limited to half the margin and then
				// scaled by the new/old zoom ratio.
				if (pp.b < -margin / 2)
					pp.b = -margin / 2;
				if (pp.c < -margin / 2)
					pp.c = -margin / 2;
				// Example: with offset -10 and margin 4, the offset is first limited to -2; a zoom
				// change from 1 to 1.5 then makes it -3.
				pp.b *= zoom / oldZoom;
				pp.c *= zoom / oldZoom;
			}
			a(pp);
		} else
			scrollTo(scrollX, scrollY);
	}

	public void a(Context ctx, Document doc, int bgcolor, int margin) {
		bgColor = bgcolor;
		this.margin = margin;
		// k() releases any previous document, its threads and tiles before the new document is
		// set.
		k();
		document = doc;
		currentPage = 0;
		scrollX = 0;
		scrollY = 0;
		searcher = new PageCache();
		handler = new UiHandler(this);
		renderThread = new RenderThread(handler);
		renderThread.start();
		loader = new RenderThread(handler);
		loader.start();
		try {
			// If the constructor that takes a Context throws, the older constructor without a
			// Context is used.
			gestureDetector = new GestureDetector(ctx, new GestureListener());
		} catch (Exception e) {
			gestureDetector = new GestureDetector(new GestureListener());
		}
		currentPage = 0;
		updateLayout();
		scrollTo(scrollX, scrollY);
		if (callback != null)
			callback.a();
	}

	public void a(Canvas canvas) {
		int i;
		int dx;
		if (buffer == null || document == null || viewWidth <= 0
				|| viewHeight <= 0)
			return;
		// During a pinch, the last full frame is scaled around the pinch center instead of
		// re-rendering. t is the relative factor, clamped so the final zoom stays in range.
		// Example: zoom 1, maxZoom 2 and a pinch ratio of 3 give t = 2.
		if (status == STATUS.sta_zoom) {
			float t = pinchDistance / pinchStartDistance;
			t = t * zoom;
			if (t < minZoom) {
				t = minZoom;
			}
			if (t > maxZoom) {
				t = maxZoom;
			}
			t = t / zoom;
			Matrix matrix = new Matrix();
			matrix.setScale(t, t, lastX, lastY);
			canvas.drawBitmap(buffer, matrix, null);
		} else {
			// dx is the on-screen x of slot 0, and it advances by one slot per tile.
			dx = currentPage * pageSlot - scrollX;
			int dy = -scrollY;
			int bmp = Global.lockBitmap(buffer);
			b_2[] txts = new b_2[3];
			d_2 sel = null;
			int pg;
			for (i = 0; i < 3; i++, dx += pageSlot) {
				if (tiles[i] == null)
					continue;
				// m and mt are the gaps that center the tile in its slot. The right and bottom
				// strips are one pixel wider to cover the extra pixel left by integer division
				// when the difference is odd.
				int m = (pageSlot - tiles[i].width) / 2;
				int mt = (contentHeight - tiles[i].height) / 2;
				int x0;
				int y0;
				// txts records each tile's page number, screen rectangle, text and zoom for the
				// callback after drawing.
				txts[i] = new b_2();
				txts[i].b = canvas;
				txts[i].c = x0 = dx + m;
				txts[i].d = y0 = dy + mt;
				txts[i].e = txts[i].c + tiles[i].width;
				txts[i].f = txts[i].d + tiles[i].height;
				txts[i].h = !tiles[i].isEmpty();
				txts[i].i = tiles[i].text;
				txts[i].g = zoom;
				txts[i].a = currentPage + i;

				Global.drawRect(bmp, bgColor, dx, dy, m, contentHeight, 1);
				Global.drawRect(bmp, bgColor, x0 + tiles[i].width, dy, m + 1,
						contentHeight, 1);
				Global.drawRect(bmp, bgColor, x0, dy, tiles[i].width, mt, 1);
				Global.drawRect(bmp, bgColor, x0, y0 + tiles[i].height,
						tiles[i].width, mt + 1, 1);

				tiles[i].drawTo(bmp, x0, y0);
				// Only the first tile that returns selection data supplies sel.
				if (sel == null)
					sel = tiles[i].drawText(bmp, x0, y0);
				if (searcher.getFoundPage() == i + currentPage)
					searcher.drawFound(bmp, tiles[i], x0, y0);
			}
			// Colors are inverted after all tiles are drawn and before the bitmap is unlocked and
			// shown.
			if (Global.dark_mode)
				Global.invertBmp(bmp);
			Global.unlockBitmap(buffer, bmp);
			canvas.drawBitmap(buffer, 0, 0, null);
			// Overlays are drawn on the canvas above the copied bitmap: the annotation outline,
			// the rectangle being dragged, and the ink stroke.
			if (status == STATUS.sta_annot) {
				pg = selection.a * pageSlot - scrollX;
				pg = StringUtils.center(
						pageSlot,
						tiles[selection.a - currentPage].width,
						2, pg);
				dy = -scrollY;
				dy = StringUtils.center(contentHeight,
						tiles[selection.a - currentPage].height,
						2, dy);
				canvas.drawRect(annotRect[0] + pg,
						annotRect[1] + dy,
						annotRect[2] + pg,
						annotRect[3] + dy, paint);
			}
			if (status == STATUS.sta_rect) {
				float[] rect = new float[4];
				// The corners are normalized so the rectangle draws the same whichever way the
				// finger dragged.
				if (downX > lastX) {
					rect[0] = lastX;
					rect[2] = downX;
				} else {
					rect[2] = lastX;
					rect[0] = downX;
				}
				if (downY > lastY) {
					rect[1] = lastY;
					rect[3] = downY;
				} else {
					rect[3] = lastY;
					rect[1] = downY;
				}
				canvas.drawRect(rect[0], rect[1], rect[2], rect[3], paint);
			}
			if (status == STATUS.sta_ink && ink != null) {
				ink.OnDraw(canvas);
			}
			if (callback != null) {
				for (i = 0; i < 3; i++)
					if (txts[i] != null)
						callback.a(txts[i]);
				if (sel != null) {
					sel.a = canvas;
					callback.a(sel);
				}
			}
		}
	}

	public void a(a_2 l) {
		listener = l;
	}

	/**
	 * This is the inverse of s(): the page index and bitmap offset become scroll offsets by adding
	 * the slot start and the centering gap. It is ignored unless the status is sta_none, and
	 * stored in pendingPosition when the view has no size.
	 */
	public void a(c_2 pp) {
		if (document == null || status != STATUS.sta_none)
			return;
		if (viewWidth <= 0 || viewHeight <= 0) {
			pendingPosition = new c_2();
			pendingPosition.a = pp.a;
			pendingPosition.b = pp.b;
			pendingPosition.c = pp.c;
		} else
			scrollTo(
					(int) (pageSlot * pp.a + pp.b + (pageSlot - document
							.GetPageWidth(pp.a) * zoom) / 2),
					(int) (pp.c + (contentHeight - document
							.GetPageHeight(pp.a) * zoom) / 2));
	}

	public void a(e_2 l) {
		callback = l;
	}

	public void a(String text, boolean forward, boolean matchCase) {
		if (document == null || viewWidth <= 0 || viewHeight <= 0)
			return;
		// The search starts from currentPage. b(int) advances it.
		searcher.setup(document, currentPage, text, forward, matchCase);
	}

	public void a(boolean editEnabled) {
		this.editEnabled = editEnabled;
	}

	public void a(boolean verticalLocked, Context context) {
		this.verticalLocked = verticalLocked;
		Toast.makeText(context,
				verticalLocked ? "Vertical moving locked!"
						: "Vertical moving unlocked!", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * scale is a multiple of minZoom. Values below 1 clamp to minZoom, and results above maxZoom
	 * clamp to maxZoom. It returns false only when there is no document, the view is busy in
	 * another mode, or tile 0 is missing.
	 */
	public boolean a(float scale, float x, float y, boolean scrollbar) {
		if (document == null || status != STATUS.sta_none || tiles == null
				|| tiles[0] == null)
			return false;
		if (minZoom * scale < minZoom) {
			scale = minZoom;
		} else
			scale *= minZoom;
		if (scale > maxZoom)
			scale = maxZoom;
		if (zoom == scale)
			return true;
		c_2 pp = new c_2();
		pp.a = currentPage;
		// pp is the page point under (x, y), measured with tile 0's centering. If it lies beyond
		// one slot, it belongs to the next page.
		pp.b = scrollX + (int) x - pageSlot * pp.a
				- (pageSlot - tiles[0].width) / 2;
		pp.c = scrollY + (int) y - (contentHeight - tiles[0].height) / 2;
		if (pp.b > pageSlot) {
			pp.a++;
			pp.b -= pageSlot;
		}
		// The offset is scaled by new zoom over old zoom, and the touch point is subtracted, so
		// the same content stays under the finger. Example: zoom 1 to 2, pp.b 300 and x 100 give
		// 600 - 100 = 500.
		float new_x = pp.b * scale;
		new_x = new_x / zoom;
		float new_y = pp.c * scale;
		new_y = new_y / zoom;
		pp.b = (int) (new_x - x);
		pp.c = (int) (new_y - y);
		zoom = scale;
		updateLayout();
		a(pp);
		if (callback != null)
			callback.a();
		return true;
	}

	public boolean a(int keyCode) {
		boolean ret = false;
		// Every held tile gets the key. Each tile that consumes it is re-rendered, and the
		// listener is told once.
		for (int i = 0; i < 3; i++)
			if (tiles[i] != null && tiles[i].onKey(keyCode)) {
				renderThread.submit(tiles[i]);
				tiles[i].refresh();
				ret = true;
			}
		if (ret) {
			if (listener != null) {
				listener.a();
				listener.b();
			}
			return true;
		}
		return false;
	}

	public boolean a(MotionEvent event) {
		if (document == null || viewWidth <= 0 || viewHeight <= 0)
			return false;
		// Status handlers take priority over gestures. The annotation handler alone can decline,
		// when the touch lands outside the annotation, so that the touch falls through and starts
		// a normal hold or tap.
		if (status == STATUS.sta_ink) {
			handleInkTouch(event);
			return true;
		}
		if (status == STATUS.sta_rect) {
			handleRectTouch(event);
			return true;
		}
		if (status == STATUS.sta_zoom) {
			handleZoomTouch(event);
			return true;
		}
		if (status == STATUS.sta_annot && handleAnnotTouch(event))
			return true;
		if (status == STATUS.sta_sel || status == STATUS.sta_sel_prepare) {
			handleSelectTouch(event);
			return true;
		}
		if (gestureDetector != null && gestureDetector.onTouchEvent(event))
			return true;
		return handleDragTouch(event);
	}

	public boolean a(String subj) {
		if (status == STATUS.sta_annot && selection != null
				&& annotation.SetPopupSubject(subj)) {
			if (listener != null) {
				listener.a();
				listener.b();
			}
			return true;
		}
		return false;
	}

	public int b(int direction) {
		if (document == null || viewWidth <= 0 || viewHeight <= 0)
			return -1;
		// A result of 1 means a hit was found at once, and 0 means no hit. Any other value runs
		// the search on renderThread, and this method returns 1 while it is pending.
		int ret = searcher.find(direction);
		if (ret == 1) {
			if (callback != null)
				callback.a(true);
			scrollToSearchHit();
			return 0;
		}
		if (ret == 0) {
			if (callback != null) {
				callback.a(false);
				callback.a();
			}
			return -1;
		}
		renderThread.search(searcher);
		return 1;
	}

	/**
	 * Commits whatever edit mode is active, then always leaves sta_none. That also ends a
	 * selection or a drag hold.
	 */
	public void b() {
		PageRender p;
		if (status == STATUS.sta_annot) {
			p = tiles[selection.a - currentPage];
			float rect[] = p.toPageRect(annotRect);
			// The moved annotation rectangle is converted back to page coordinates before it is
			// written.
			annotation.SetRect(rect[0], rect[1], rect[2], rect[3]);
			renderThread.submit(p);
			if (callback != null)
				callback.a();
			status = STATUS.sta_none;
			if (listener != null) {
				listener.a();
				listener.b();
			}
		}
		if (status == STATUS.sta_ink) {
			if (ink != null && selection.a >= currentPage
					&& selection.a < currentPage + 3) {
				p = tiles[selection.a - currentPage];
				// The offset is the tile's on-screen origin, negated, so the ink's view
				// coordinates map into the tile. Example: scrollX 900, page 2, pageSlot 500 and a
				// 40 px gap give 900 - 1000 - 40 = -140.
				p.addInk(
						ink,
						scrollX - selection.a * pageSlot - (pageSlot - p.width)
								/ 2, scrollY - (contentHeight - p.height) / 2);
				ink.Destroy();
				ink = null;
				annotation = null;
				renderThread.submit(p);
				if (callback != null)
					callback.a();
				if (listener != null)
					listener.a();
			}
			status = STATUS.sta_none;
			if (listener != null)
				listener.b();
		}
		if (status == STATUS.sta_rect) {
			if (selection != null && selection.a >= currentPage
					&& selection.a < currentPage + 3) {
				p = tiles[selection.a - currentPage];
				// The rectangle's corners are moved from screen to tile coordinates the same way,
				// and its stroke width matches the preview paint set in p().
				float xOffset = scrollX - selection.a * pageSlot
						- (pageSlot - p.width) / 2;
				float yOffset = scrollY - (contentHeight - p.height) / 2;
				float[] rect = new float[4];
				if (downX > lastX) {
					rect[0] = xOffset + lastX;
					rect[2] = xOffset + downX;
				} else {
					rect[2] = xOffset + lastX;
					rect[0] = xOffset + downX;
				}
				if (downY > lastY) {
					rect[1] = yOffset + lastY;
					rect[3] = yOffset + downY;
				} else {
					rect[3] = yOffset + lastY;
					rect[1] = yOffset + downY;
				}
				p.addRect(rect, zoom * 2);
				annotation = null;
				renderThread.submit(p);
				if (callback != null)
					callback.a();
				if (listener != null)
					listener.a();
			}
			status = STATUS.sta_none;
			if (listener != null)
				listener.b();
		}
		status = STATUS.sta_none;
	}

	public boolean b(String text) {
		if (status == STATUS.sta_annot && selection != null
				&& annotation.SetEditText(text)) {
			// The tile holding the field is re-rendered so the new text shows.
			renderThread.submit(tiles[selection.a - currentPage]);
			status = STATUS.sta_none;
			if (listener != null) {
				listener.a();
				listener.b();
			}
			return true;
		}
		return false;
	}

	public e_2 c() {
		return callback;
	}

	public boolean c(int index) {
		if (status == STATUS.sta_annot && selection != null
				&& annotation.SetComboItem(index)) {
			renderThread.submit(tiles[selection.a - currentPage]);
			status = STATUS.sta_none;
			if (listener != null) {
				listener.a();
				listener.b();
			}
			return true;
		}
		return false;
	}

	public boolean c(String text) {
		if (status == STATUS.sta_annot && selection != null
				&& annotation.SetPopupText(text)) {
			if (listener != null) {
				listener.a();
				listener.b();
			}
			return true;
		}
		return false;
	}

	public void d() {
		d(currentPage - 1);
	}

	public void d(int pg) {
		if (document == null)
			return;
		// Out-of-range pages and the current page are ignored. The vertical scroll is kept, and
		// before sizing the jump is stored as the page's top-left.
		if (pg >= 0 && pg < document.GetPageCount() && pg != currentPage) {
			if (viewWidth <= 0 || viewHeight <= 0) {
				pendingPosition = new c_2();
				pendingPosition.a = pg;
				pendingPosition.b = pendingPosition.c = 0;
			} else
				scrollTo(pg * pageSlot, scrollY);
		}
	}

	public void e() {
		if (selection == null || status != STATUS.sta_annot)
			return;
		PageRender p = tiles[selection.a - currentPage];
		int dst = annotation.GetDest();
		String uri = annotation.GetURI();
		String movie = annotation.GetMovie();
		String sound = annotation.GetSound();
		String attachment = annotation.GetAttachment();
		String threed = annotation.Get3D();
		boolean reset = annotation.GetReset();
		String submit = annotation.GetSubmitTarget();
		// Reset and submit are handled while the annotation is still selected. b() then leaves
		// annotation mode before navigating or extracting media.
		if (reset) {
			annotation.SetReset();
			renderThread.submit(p);
			if (listener != null)
				listener.a();
		}
		if (submit != null && callback != null) {
			callback.a(submit, annotation.GetSubmitPara());
		}
		b();
		if (dst >= 0)
			d(dst);
		if (uri != null && callback != null)
			callback.d(uri);
		int slashPos = -1;
		if (movie != null) {
			// Media files are written to Global.tmp_path under the name that follows the last
			// separator. Example: "clips/intro.mp4" is stored as intro.mp4 there.
			slashPos = lastSeparator(movie);
			movie = StringUtils.joinPath(new StringBuilder(String.valueOf(Global.tmp_path)), "/",
					slashPos, 1, movie);
			annotation.GetMovieData(movie);
			if (callback != null)
				callback.e(movie);
		}
		if (sound != null) {
			int[] size = new int[4];
			slashPos = lastSeparator(sound);
			sound = StringUtils.joinPath(new StringBuilder(String.valueOf(Global.tmp_path)), "/",
					slashPos, 1, sound);
			annotation.GetSoundData(size, sound);
			if (callback != null)
				callback.a(size, sound);
		}
		if (attachment != null) {
			slashPos = lastSeparator(attachment);
			attachment = StringUtils.joinPath(new StringBuilder(String.valueOf(Global.tmp_path)),
					"/", slashPos, 1, attachment);
			annotation.GetAttachmentData(attachment);
			if (callback != null)
				callback.a(attachment);
		}
		if (threed != null) {
			slashPos = lastSeparator(threed);
			threed = StringUtils.joinPath(new StringBuilder(String.valueOf(Global.tmp_path)), "/", slashPos, 1,
					threed);
			annotation.Get3DData(threed);
			if (callback != null)
				callback.b(threed);
		}
	}

	/**
	 * Takes the highest index of a backslash, slash or colon, or -1 if the name contains none.
	 */
	private static int lastSeparator(String name) {
		return Math.max(name.lastIndexOf('\\'),
				Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')));
	}

	/**
	 * Deletes the selected annotation from its page, or discards a rectangle or ink stroke that is
	 * in progress.
	 */
	public void f() {
		if (status == STATUS.sta_annot) {
			PageRender p = tiles[selection.a - currentPage];
			annotation.RemoveFromPage();
			annotation = null;
			status = STATUS.sta_none;
			renderThread.submit(p);
			if (callback != null)
				callback.a();
			if (listener != null) {
				listener.a();
				listener.b();
			}
		}
		if (status == STATUS.sta_rect) {
			annotRect = null;
			status = STATUS.sta_none;
			annotation = null;
			if (callback != null)
				callback.a();
			if (listener != null)
				listener.b();
		}
		if (status == STATUS.sta_ink) {
			if (ink != null) {
				ink.Destroy();
				ink = null;
			}
			annotation = null;
			status = STATUS.sta_none;
			if (callback != null)
				callback.a();
			if (listener != null)
				listener.b();
		}
	}

	/**
	 * Any active edit is committed first, so the new ink mode starts with no stroke.
	 */
	public void g() {
		b();
		status = STATUS.sta_ink;
		ink = null;
		annotation = null;
	}

	public Document h() {
		return document;
	}

	public String i() {
		if (status != STATUS.sta_annot || selection == null)
			return null;
		return annotation.GetPopupText();
	}

	public RenderThread j() {
		return renderThread;
	}

	public void k() {
		// b() runs first so pending edits reach their tiles before those tiles are cancelled. The
		// threads are stopped only when a document exists, because they are created with it.
		b();
		if (tiles[0] != null)
			renderThread.cancel(tiles[0]);
		if (tiles[1] != null)
			renderThread.cancel(tiles[1]);
		if (tiles[2] != null)
			renderThread.cancel(tiles[2]);
		tiles[0] = tiles[1] = tiles[2] = null;
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		if (document != null) {
			renderThread.destroy();
			loader.stop();
			renderThread = null;
			loader = null;
		}
		document = null;
		listener = null;
		callback = null;
	}

	/**
	 * Returns the zoom in the same units that a(float, float, float, boolean) accepts.
	 */
	public float l() {
		return zoom / minZoom;
	}

	public a_2 m() {
		return listener;
	}

	public String n() {
		if (tiles != null) {
			tiles[0].refresh();
			if (!tiles[0].isReady())
				tiles[0].load();
			return tiles[0].getText();
		}
		return null;
	}

	public String o() {
		if (status == STATUS.sta_annot && selection != null)
			return annotation.GetPopupSubject();
		return null;
	}

	public void p() {
		b();
		status = STATUS.sta_rect;
		annotation = null;
		annotRect = null;
		// The preview corners start off-screen at -10 until the first touch.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Global.rectColor);
		paint.setStrokeWidth(zoom * 2);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		downX = -10;
		lastX = -10;
		downY = -10;
		lastY = -10;
	}

	public void q() {
		searcher.close();
	}

	public void r() {
		d(currentPage + 1);
	}

	/**
	 * Reports the view origin as a page index plus an offset inside that page's tile. Example:
	 * page 2, scrollX 1100, pageSlot 500 and a 50 px gap give b = 1100 - 1000 - 50 = 50.
	 */
	public c_2 s() {
		if (document == null || viewWidth <= 0 || viewHeight <= 0
				|| tiles[0] == null)
			return null;
		c_2 pp = new c_2();
		pp.a = currentPage;
		pp.b = scrollX - pp.a * pageSlot - (pageSlot - tiles[0].width) / 2;
		pp.c = scrollY - (contentHeight - tiles[0].height) / 2;
		return pp;
	}

	/**
	 * Handle touches for the 'annotation' status.
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	private boolean handleAnnotTouch(MotionEvent event) {
		int x = selection.a * pageSlot - scrollX;
		x = StringUtils
				.center(pageSlot, tiles[selection.a - currentPage].width,
						2, x);
		int y = -scrollY;
		y = StringUtils.center(contentHeight,
				tiles[selection.a - currentPage].height, 2, y);
		// rt is annotRect moved to screen coordinates, used for the hit test.
		float rt[] = new float[4];
		rt[0] = annotRect[0] + x;
		rt[1] = annotRect[1] + y;
		rt[2] = annotRect[2] + x;
		rt[3] = annotRect[3] + y;
		float m_x = event.getX();
		float m_y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch inside starts moving the annotation. A touch outside ends annotation mode
			// and returns false so the event can still start a drag.
			if (m_x >= rt[0] && m_x <= rt[2] && m_y >= rt[1] && m_y <= rt[3]) {
				downX = m_x;
				downY = m_y;
				if (callback != null) {
					callback.a();
				}
			} else {
				status = STATUS.sta_none;
				if (listener != null) {
					listener.b();
				}
				if (callback != null) {
					callback.a();
				}
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float mx = m_x - downX;
			float my = m_y - downY;
			// The rectangle moves by the finger's step since the last event, and the anchor
			// follows, so the steps add up without drift.
			annotRect[0] = annotRect[0] + mx;
			annotRect[1] = annotRect[1] + my;
			annotRect[2] = annotRect[2] + mx;
			annotRect[3] = annotRect[3] + my;
			downX = m_x;
			downY = m_y;
			if (callback != null)
				callback.a();
			return true;
		case MotionEvent.ACTION_UP:
			float mx1 = m_x - downX;
			float my2 = m_y - downY;
			annotRect[0] = annotRect[0] + mx1;
			annotRect[1] = annotRect[1] + my2;
			annotRect[2] = annotRect[2] + mx1;
			annotRect[3] = annotRect[3] + my2;
			downX = m_x;
			downY = m_y;
			// Releasing applies the last step and then commits the new rectangle through b().
			b();
			return true;
		}
		return false;
	}

	/**
	 * Handle touches for the 'drag' status.
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	private boolean handleDragTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// sta_scroll is accepted too, so a new touch after a drag starts a fresh hold.
			if (status == STATUS.sta_none || status == STATUS.sta_scroll) {
				flingX = flingY = 0;
				downX = event.getX();
				downY = event.getY();
				lastX = scrollX;
				lastY = scrollY;
				status = STATUS.sta_hold;
				return true;
			}
			return false;
		case MotionEvent.ACTION_POINTER_1_DOWN:
			if (status == STATUS.sta_hold && event.getPointerCount() == 2) {
				float px = event.getX(0) - event.getX(1);
				float py = event.getY(0) - event.getY(1);
				// The midpoint of the two fingers becomes the scale center for a(Canvas) and the
				// anchor for the zoom applied on release.
				downX = (int) ((event.getX(0) + event.getX(1)) / 2);
				lastX = (int) downX;
				downY = (int) ((event.getY(0) + event.getY(1)) / 2);
				lastY = (int) downY;
				pinchDistance = FloatMath.sqrt((px * px + py * py));
				pinchStartDistance = pinchDistance;
				status = STATUS.sta_zoom;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (status == STATUS.sta_hold) {
				// The new scroll is the origin plus how far the finger moved since touch-down. A
				// vertical lock keeps the starting y.
				scrollTo((int) (lastX + downX - event.getX()),
						verticalLocked ? (int) lastY
								: (int) (lastY + downY - event.getY()));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (status == STATUS.sta_hold) {
				// If the window ends before the last visible slot (tiles[2] in landscape, tiles[1]
				// in portrait), the drag just ends without computing a snap.
				if ((viewWidth >= viewHeight && tiles[2] == null)
						|| (viewWidth < viewHeight && tiles[1] == null)) {
					scrollTo((int) (lastX + downX - event.getX()),
							verticalLocked ? (int) lastY
									: (int) (lastY + downY - event.getY()));
					status = STATUS.sta_none;
				} else {
					scrollTo((int) (lastX + downX - event.getX()),
							verticalLocked ? (int) lastY
									: (int) (lastY + downY - event.getY()));
					// pick the nearest page border of the left or right view edge
					int ds = scrollX - currentPage * pageSlot;
					int cx = (currentPage + 1) * pageSlot - scrollX;
					int side;
					if (ds > cx) {
						ds = cx;
						side = 1;
					} else
						side = 0;
					int vw = scrollX + viewWidth
							- (scrollX + viewWidth) / pageSlot * pageSlot;
					int vr = (((scrollX + viewWidth) / pageSlot + 1) * pageSlot - (scrollX + viewWidth));
					int vside;
					if (vw > vr) {
						vw = vr;
						vside = 1;
					} else
						vside = 0;
					if (ds > vw) {
						ds = vw;
						side = vside + 2;
					}
					if (side == 1 || side == 3)
						flingX = ds;
					else
						flingX = -ds;
					flingY = 0;
					status = STATUS.sta_scroll;
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_POINTER_1_UP:
			return false;
		}
		return false;
	}

	/**
	 * Handle touches for the 'ink' status.
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	private boolean handleInkTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		c_2 pos;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pos = new c_2();
			// On touch-down, the page under the finger becomes the ink's page.
			pos.a = ((int) (scrollX + x)) / pageSlot;
			pos.b = (int) (scrollX + x)
					- pos.a
					* pageSlot
					- (pageSlot - tiles[pos.a - currentPage].width) / 2;
			pos.c = (int) (scrollY + x)
					- (pageSlot - tiles[pos.a - currentPage].height) / 2;
			if (ink != null) {
				// A stroke on a different page first commits the existing ink to its own page.
				// Further strokes on the same page keep adding to the current Ink object.
				if (selection.a != pos.a) {
					PageRender p = tiles[selection.a - currentPage];
					p.addInk(ink, scrollX - selection.a * pageSlot
							- (pageSlot - p.width)
							/ 2, scrollY
							- (contentHeight - p.height)
							/ 2);
					ink.Destroy();
					ink = null;
					annotation = null;
					renderThread.submit(p);
					if (callback != null) {
						callback.a();
					}
					selection = pos;
					// The pen width scales with zoom, so strokes look the same at any
					// magnification.
					ink = new Ink(Global.inkWidth * zoom);
				}
			} else {
				selection = pos;
				ink = new Ink(Global.inkWidth * zoom);
			}
			ink.OnDown(x, y);
			if (callback != null)
				callback.a();
			return true;
		case MotionEvent.ACTION_MOVE:
			ink.OnMove(x, y);
			if (callback != null)
				callback.a();
			return true;
		case MotionEvent.ACTION_UP:
			ink.OnUp(x, y);
			annotation = null;
			if (callback != null)
				callback.a();
			return true;
		}
		return true;
	}

	/**
	 * Handle touches for the 'rectangle' status.
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	private boolean handleRectTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		c_2 pos;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pos = new c_2();
			pos.a = ((int) (scrollX + x)) / pageSlot;
			pos.b = (int) (scrollX + x)
					- pos.a
					* pageSlot
					- (pageSlot - tiles[pos.a - currentPage].width) / 2;
			pos.c = (int) (scrollY + x)
					- (pageSlot - tiles[pos.a - currentPage].height) / 2;
			// Touch-down fixes one corner. Moves update lastX and lastY, which a(Canvas) draws as
			// the opposite corner.
			selection = pos;
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			if (callback != null)
				callback.a();
			return true;
		case MotionEvent.ACTION_MOVE:
			lastX = x;
			lastY = y;
			if (callback != null)
				callback.a();
			return true;
		case MotionEvent.ACTION_UP:
			lastX = x;
			lastY = y;
			b();
			return true;
		}
		return true;
	}

	/**
	 * Handle touches for the 'select' status
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	private boolean handleSelectTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// While the status is sta_sel_prepare, moves are ignored and release does not end the
			// mode. Only sta_sel reshapes the selection from the long-press anchor by the finger's
			// offset.
			if (status == STATUS.sta_sel && selection != null) {
				lastX = event.getX();
				lastY = event.getY();
				float[] pt = new float[2];
				float[] from = new float[2];
				pt[0] = selection.b;
				pt[1] = selection.c;
				from[0] = pt[0] + lastX - downX;
				from[1] = pt[1] + lastY - downY;
				tiles[selection.a - currentPage].moveSelection(pt, from);
				if (callback != null)
					callback.a();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (status == STATUS.sta_sel) {
				if (selection != null) {
					lastX = event.getX();
					lastY = event.getY();
					float[] pt = new float[2];
					float[] from = new float[2];
					pt[0] = selection.b;
					pt[1] = selection.c;
					from[0] = pt[0] + lastX - downX;
					from[1] = pt[1] + lastY - downY;
					tiles[selection.a - currentPage].moveSelection(pt,
							from);
					if (callback != null) {
						callback.a();
						callback.c(tiles[selection.a - currentPage]
								.getSelectionRange());
					}
				}
				status = STATUS.sta_none;
			}
			break;
		}
		return true;
	}

	/**
	 * Handle touches for the 'zoom' status.
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	private boolean handleZoomTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float px = event.getX(0) - event.getX(1);
				float py = event.getY(0) - event.getY(1);
				pinchDistance = FloatMath.sqrt((px * px + py * py));
				if (callback != null)
					callback.a();
			}
			break;
		case MotionEvent.ACTION_POINTER_1_UP:
		case MotionEvent.ACTION_UP:
			// The status is reset first because a(float, ...) refuses to zoom unless it is
			// sta_none. zoom * ratio / minZoom turns the pinch into a multiple of minZoom.
			// Example: zoom 1, minZoom 0.5 and ratio 1.5 give 3, which sets zoom 1.5.
			status = STATUS.sta_none;
			float px = event.getX(0) - event.getX(1);
			float py = event.getY(0) - event.getY(1);
			pinchDistance = FloatMath.sqrt((px * px + py * py));
			a(zoom * pinchDistance / (minZoom * pinchStartDistance), lastX,
					lastY, true);
			break;
		}
		return true;
	}

	public void scrollToSearchHit() {
		int pg = searcher.getFoundPage();
		if (pg < 0 || pg >= document.GetPageCount())
			return;
		float[] ds = searcher.getFoundRect();
		if (ds == null)
			return;
		float ty = ds[1];
		ds[0] *= zoom;
		// The vertical coordinate is flipped against the page height before scaling, so it is
		// measured from the page top like the view.
		ds[1] = (document.GetPageHeight(pg) - ty) * zoom;
		// The hit is placed a quarter of the view from the top-left corner. If the target lies
		// within half a view beyond the current scroll, that axis stays put. Example: viewWidth
		// 800 keeps scrollX when nx is under scrollX + 400, and otherwise subtracts 400.
		int psx = (int) ds[0] - viewWidth / 4;
		int psy = (int) ds[1] - viewHeight / 4;
		int nx = psx + pg * pageSlot;
		if (nx > scrollX)
			if (nx < scrollX + viewWidth - viewWidth / 4 * 2)
				nx = scrollX;
			else
				nx -= viewWidth - viewWidth / 4 * 2;
		if (psy > scrollY)
			if (psy < scrollY + viewHeight - viewHeight / 4 * 2)
				psy = scrollY;
			else
				psy -= viewHeight - viewHeight / 4 * 2;
		scrollTo(nx, psy);
		if (callback != null)
			callback.a();
	}
}
