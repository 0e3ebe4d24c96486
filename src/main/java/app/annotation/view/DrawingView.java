/*
 * Paints finger strokes into an offscreen bitmap and draws that bitmap onto the screen. Touch
 * events go through private down, move and up helpers that grow one Path and draw it onto the
 * bitmap's Canvas with either the colour paint or a clearing eraser paint. The bitmap is created
 * or rescaled when the size changes and can be replaced from outside. It is exported only after
 * something has been drawn or set.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.DrawingToolView;

public class DrawingView extends View implements DrawingSurface {
	
	/**
	 * Minimum movement in pixels on either axis before a move adds a curve segment.
	 */
	public static final float TOUCH_TOLERANCE = 4.0f;
	public float lastX;
	public float lastY;
	public Bitmap bitmap;
	public Canvas canvas;
	public Paint bitmapPaint;
	public Path path = new Path();
	public Paint strokePaint;
	public Paint eraserPaint;
	public boolean eraserMode;
	public boolean drawingEnabled;
	/**
	 * Stays true until a move passes the tolerance or a bitmap is set; removeAll sets it back to
	 * true.
	 */
	public boolean bitmapEmpty;

	public DrawingView(Context context) {
		this(context, null);
	}
	
	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		strokePaint = new Paint();
		strokePaint.setColor(DrawingToolView.colorMap.get(R.id.radio_color1));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(DrawingToolView.widthMap.get(R.id.radio_thick1));

		// DST_IN scales destination pixels by the source alpha, and alpha 0 makes the bitmap
		// transparent wherever this paint draws.
		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraserPaint.setAlpha(0);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setStrokeWidth(DrawingToolView.widthMap.get(R.id.radio_thick1));
		
		eraserMode = false;
		drawingEnabled = true;
		bitmapEmpty = true;
	}
	
	/**
	 * Ends the stroke at the last accepted point and leaves that stroke in the bitmap.
	 */
	private void touchUp() {
		path.lineTo(lastX, lastY);
		
		// commit the path to our offscreen
		if (eraserMode) {
			canvas.drawPath(path, eraserPaint);
		} else {
			canvas.drawPath(path, strokePaint);
		}
		
		// kill this so we don't double draw
		path.reset();
		invalidate();
	}
	
	/**
	 * A move from (10,10) to (12,13) is under tolerance and adds nothing. A move to (15,10) adds a
	 * quadratic curve with control point (10,10) that ends at the midpoint (12.5,10), which
	 * smooths the line. Either way the path is redrawn onto the bitmap on every move.
	 */
	private void touchMove(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			bitmapEmpty = false;
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
		
		if (eraserMode) {
			canvas.drawPath(path, eraserPaint);
		} else {
			canvas.drawPath(path, strokePaint);
		}
		invalidate();
	}
	
	/**
	 * Starts a fresh path at the touch point and records it as the last accepted point.
	 */
	private void touchDown(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
		if (eraserMode) {
			canvas.drawPath(path, eraserPaint);
		} else {
			canvas.drawPath(path, strokePaint);
		}
		invalidate();
	}
	
	@Override
	public Bitmap getBitmapData() {
		// A bare tap never clears the empty flag, so this returns null until a real stroke is
		// drawn or setBitmapData is called.
		if (bitmapEmpty) {
			return null;
		}
		
		return bitmap;
	}

	public boolean getDrawingEnabled() {
		return drawingEnabled;
	}

	@Override
	public boolean getEraserState() {
		return eraserMode;
	}

	@Override
	public int getExportingType() {
		return EXPORT_TYPE_BITMAP;
	}

	@Override
	public String getStringData() {
		return null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	}
	
	/**
	 * The first size creates a blank ARGB bitmap of the view size. Later sizes scale the current
	 * drawing, with filtering, to the new size and point the canvas at it, so strokes stretch
	 * instead of being cropped.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		} else {
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (canvas == null) {
				canvas = new Canvas(bitmap);
			}
			canvas.setBitmap(bitmap);
		}
	}
	
	/**
	 * Returns true while drawing is enabled so the view keeps getting the rest of the gesture;
	 * other actions are consumed but ignored. When drawing is disabled, the default View handling
	 * applies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawingEnabled) {
			float x = event.getX();
			float y = event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				touchUp();
				break;
			}
			
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public void removeAll() {
		if (bitmap != null) {
			// Draws the eraser paint over the whole bitmap, which makes every pixel transparent.
			canvas.drawPaint(eraserPaint);
			invalidate();
			bitmapEmpty = true;
		}		
	}

	/**
	 * Takes a mutable ARGB copy because a Canvas can only draw into a mutable bitmap. If no canvas
	 * exists yet, the first onSizeChanged scales this copy to the view size.
	 */
	@Override
	public void setBitmapData(Bitmap bitmap) {
		bitmapEmpty = false;
		this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (canvas != null) {
			canvas.setBitmap(this.bitmap);
		}
		invalidate();
	}
	
	public void setDrawingEnabled(boolean drawingEnabled) {
		this.drawingEnabled = drawingEnabled;
	}

	@Override
	public void setEraser(boolean isEraser) {
		this.eraserMode = isEraser;
	}

	@Override
	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
	}

	/**
	 * The value is applied as a pixel width to both paints, so the eraser always matches the
	 * stroke size.
	 */
	@Override
	public void setStrokeWidth(int width) {
		strokePaint.setStrokeWidth(width);
		eraserPaint.setStrokeWidth(width);
	}
}
