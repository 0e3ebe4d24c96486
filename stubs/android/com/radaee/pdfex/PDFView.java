package com.radaee.pdfex;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import com.radaee.pdf.Document;
import com.radaee.pdf.Ink;
import com.radaee.pdf.Page;

/**
 * Stand-in for the Radaee PDF SDK's view interface and its helper types (not on any registry),
 * under the short names that the views in app.pdf.view implement and call. It renders nothing.
 */
public interface PDFView
{
	enum STATUS { sta_none, sta_hold, sta_scroll, sta_zoom, sta_sel, sta_sel_prepare, sta_ink, sta_rect, sta_annot }

	void a(Context context, Document doc, int a, int b);
	void a(int w, int h);
	boolean a(MotionEvent event);
	void a(Canvas canvas);
	int a();
	void a(String text, boolean a, boolean b);
	boolean a(String text);
	void a(a_2 listener);
	void a(e_2 listener);
	void a(boolean b);
	void a(boolean b, Context context);
	void a(c_2 pos);
	boolean a(float scale, float x, float y, boolean b);
	void a(float x1, float y1, float x2, float y2);
	boolean a(int page);
	void b();
	boolean b(String text);
	int b(int n);
	e_2 c();
	boolean c(String text);
	boolean c(int n);
	void d();
	void d(int page);
	void e();
	void f();
	void g();
	Document h();
	String i();
	RenderThread j();
	void k();
	float l();
	a_2 m();
	String n();
	String o();
	void p();
	void q();
	void r();
	c_2 s();

	/** A page position: a = page, b = x, c = y. */
	class c_2 { public int a; public int b; public int c; }

	/** What is drawn of one page: a = page number, b = canvas, c..f = its box, g = page or zoom, h = ready, i = state or text. */
	class b_2 { public int a; public Canvas b; public int c; public int d; public int e; public int f; public Object g; public boolean h; public Object i; }

	/** The annotation being drawn on the canvas a. */
	class d_2 { public Canvas a; }

	/** Receives the form fields that a tap opens. */
	interface a_2
	{
		void a();
		void b();
		void a(boolean hasAction, boolean hasPopup);
		void a(int type, String text, float size, float left, float top, float right, float bottom);
		void a(int sel, String[] items, float left, float top, float right, float bottom);
	}

	/** Receives what the view shows and opens. */
	interface e_2
	{
		void a();
		void b();
		void a(boolean b);
		void a(int page);
		void a(float x, float y);
		void a(b_2 page);
		void a(d_2 annot);
		void a(String path);
		void a(int[] params, String path);
		void a(String target, String para);
		void b(String path);
		void c(String text);
		void d(String uri);
		void e(String path);
	}

	/** A page's bitmap and text; nothing is rendered. */
	class PageRender
	{
		public Page page;
		public int width;
		public int height;
		public int status;
		public String text;

		public PageRender(Document doc, int pageno, float zoom, int width, int height) { this.width = width; this.height = height; }
		public PageRender(Document doc, int pageno, float zoom, int width) { this.width = width; }
		public void render() {}
		public void refresh() {}
		public void release() {}
		public void load() {}
		public void loadText() {}
		public boolean isPage(int pageno) { return false; }
		public boolean isBusy() { return false; }
		public boolean isEmpty() { return true; }
		public boolean isReady() { return false; }
		public boolean isRendered() { return false; }
		public boolean isRendering() { return false; }
		public void Draw(int bmp, int x, int y) {}
		public void draw(int bmp, int x, int y) {}
		public void drawTo(int bmp, int x, int y) {}
		public d_2 DrawSelection(int bmp, int x, int y) { return null; }
		public d_2 drawText(int bmp, int x, int y) { return null; }
		public d_2 getAnnotInfo(int bmp) { return null; }
		public Page.Annotation OnTap(float x, float y) { return null; }
		public Page.Annotation annotAt(int x, int y) { return null; }
		public float[] GetAnnotRect(float[] rect) { return rect; }
		public float[] ToPageRect(float[] rect) { return rect; }
		public float[] toPageRect(float[] rect) { return rect; }
		public float[] toViewRect(float[] rect) { return rect; }
		public void AddInk(Ink ink, int x, int y) {}
		public void addInk(Ink ink, int x, int y) {}
		public void AddRect(float[] rect, float width) {}
		public void addRect(float[] rect, float width) {}
		public void FindBegin() {}
		public void FindEnd(float[] from, float[] to) {}
		public void setSelect(float[] from, float[] to) {}
		public void moveSelection(float[] to, float[] from) {}
		public void deselect() {}
		public String getSelText() { return null; }
		public String getSelectedText() { return null; }
		public String getSelectionRange() { return null; }
		public String getText() { return null; }
		public boolean onKey(int keyCode) { return false; }
	}

	/** The background worker that renders pages and searches; it does nothing. */
	class RenderThread
	{
		public RenderThread(Handler handler) {}
		public void start() {}
		public void stop() {}
		public void destroy() {}
		public void startRender(PageRender page) {}
		public void endRender(PageRender page) {}
		public void rerender(PageRender page) {}
		public void submit(PageRender page) {}
		public void cancel(PageRender page) {}
		public void load(PageRender page) {}
		public void prepare(PageRender page) {}
		public void prepareText(PageRender page) {}
		public void startFind(PageCache finder) {}
		public void search(PageCache finder) {}
	}

	/** Text search over the document; it finds nothing. */
	class PageCache
	{
		public void setup(Document doc, int page, String text, boolean a, boolean b) {}
		public void findStart(Document doc, int page, String text, boolean a, boolean b) {}
		public int find(int dir) { return -1; }
		public int findNext(int dir) { return -1; }
		public void findEnd() {}
		public void close() {}
		public int getPageNo() { return -1; }
		public int getFoundPage() { return -1; }
		public float[] getFoundPos() { return null; }
		public float[] getFoundRect() { return null; }
		public void draw(int bmp, PageRender page, int x, int y) {}
		public void drawFound(int bmp, PageRender page, int x, int y) {}
	}

	/** Form editing around a page change. */
	class FormHelper
	{
		public FormHelper(Handler handler) {}
		public void begin() {}
		public void end() {}
	}
}
