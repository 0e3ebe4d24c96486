/*
 * Tests DrawingController, which records pen strokes and exports them as a JSON array. A stroke
 * exported from one controller must import unchanged into another, clearing must empty it,
 * malformed JSON must import nothing, and the default colour must survive the round trip. It also
 * checks that destroying an XhtmlSinglePageView stops its controller's worker thread. Queued
 * stroke work is flushed with idle, while imports are awaited by polling with sleeps.
 */
package com.rensalor.android.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View.MeasureSpec;

import com.rensalor.android.ebook.epub.XhtmlSinglePageView;
import com.rensalor.android.ebook.epub.XhtmlSinglePageViewController;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawingControllerTest {

	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs every task queued on the controller's worker looper, so an export that follows sees the
	 * finished stroke.
	 */
	static void idle(DrawingController c) {
		shadowOf(c.mWorkerHandler.getLooper()).idle();
	}

	@Test
	public void penLinesExportAsJsonAndImportIntoAnotherPage() throws Exception {
		DrawingController pen = new DrawingController(context, 600, 800);
		pen.setStrokeColor(0xffff0000);
		// Start, two curve points and end make one stroke, which becomes one array element.
		pen.startDrawing(10, 10);
		pen.drawCurveTo(20, 25);
		pen.drawCurveTo(30, 45);
		pen.endDrawing(40, 60);
		idle(pen);
		String json = pen.exportDrawings();
		assertEquals(1, new JSONArray(json).length());

		DrawingController other = new DrawingController(context, 600, 800);
		other.importDrawings(json);
		// The import is awaited by polling: 100 tries of 20 ms, about two seconds at most.
		for (int i = 0; i < 100 && other.exportDrawings() == null; i++) Thread.sleep(20);
		// Exporting the imported stroke gives back the exact same JSON text.
		assertEquals(json, other.exportDrawings());

		other.clearDrawings();
		idle(other);
		// With no lines, export returns null rather than an empty array.
		assertNull(other.exportDrawings());
		other.importDrawings("not json");
		// A fixed pause gives the rejected import time to run; export must still be null
		// afterwards.
		Thread.sleep(100);
		assertNull(other.exportDrawings());
	}

	@Test
	public void defaultPenColorIsKeptThroughExportAndImport() throws Exception {
		DrawingController pen = new DrawingController(context, 600, 800);
		pen.startDrawing(10, 10);
		pen.drawCurveTo(20, 25);
		pen.drawCurveTo(30, 45);
		pen.endDrawing(40, 60);
		idle(pen);
		String json = pen.exportDrawings();
		// No colour was set, so the default pen colour is written in rgb() form, green here.
		assertEquals("rgb(0, 255, 0)", new JSONArray(json).getJSONObject(0).getString(DrawingController.KEY_PEN_COLOR));

		DrawingController other = new DrawingController(context, 600, 800);
		other.importDrawings(json);
		for (int i = 0; i < 100 && other.mLines.isEmpty(); i++) Thread.sleep(20);
		// Only the low 24 bits are compared, so alpha does not matter; 0x00FF00 is the green
		// exported above.
		assertEquals(0x00FF00, other.mLines.get(0).pen.strokeColor & 0xFFFFFF);
	}

	/** Destroying a page view, as the engine's onDestroy does, ends its drawing worker thread. */
	@Test
	public void destroyedPageViewEndsItsDrawingThread() throws Exception {
		XhtmlSinglePageView view = new XhtmlSinglePageView(context);
		view.setController(new XhtmlSinglePageViewController(view));
		view.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		view.initDrawingMode();
		Thread worker = null;
		// The worker is found by name; the test relies on the newest controller's thread carrying
		// the current sControllerCounter.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("DrawingController#" + DrawingController.sControllerCounter)) worker = t;
		view.destroy();
		// join waits at most 2000 ms; a null worker here would mean no thread had that name.
		worker.join(2000);
		assertFalse(worker.isAlive());
	}
}
