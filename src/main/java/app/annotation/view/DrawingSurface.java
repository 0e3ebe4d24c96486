/*
 * Contract for a drawable annotation surface: callers switch drawing, eraser, colour and width,
 * clear it, load a bitmap, and read its content through the getter that getExportingType names.
 */
package app.annotation.view;

import android.graphics.Bitmap;

public interface DrawingSurface {
	public Bitmap getBitmapData();
	public String getStringData();
	public int getExportingType();
	public void setBitmapData(Bitmap bitmap);
	public void setDrawingEnabled(boolean enabled);
	public boolean getDrawingEnabled();
	public void setEraser(boolean isEraser);
	public boolean getEraserState();
	public void setStrokeColor(int color);
	public void setStrokeWidth(int index);
	public void removeAll();
	public static final int EXPORT_TYPE_BITMAP = 1;
	public static final int EXPORT_TYPE_STRING = 2;
}
