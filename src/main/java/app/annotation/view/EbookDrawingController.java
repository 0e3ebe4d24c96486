/*
 * Adapts the DrawingSurface interface to an EBookEngine: pen, eraser and stroke settings are
 * passed to the engine, and the chosen DrawingMode is mirrored in a field so the getters answer
 * without asking the engine. Turning either pen or eraser off switches to TRANS_MODE and disables
 * drawing, so afterwards both getters report false. The bitmap and string data methods hold no
 * data here.
 */
package app.annotation.view;

import android.graphics.Bitmap;

import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.epub.EpubWebViewInterface.DrawingMode;

public class EbookDrawingController implements DrawingSurface {

    /**
     * Null until a setter runs, so both state getters start out false.
     */
    public DrawingMode drawingMode;
    public EBookEngine engine;

    public EbookDrawingController(EBookEngine engine) {

        this.engine = engine;
    }


    @Override
    public void setEraser(boolean eraser) {

        // Eraser mode also enables the engine's drawable, since setDrawable receives the same
        // flag.
        DrawingMode drawingMode = eraser ? DrawingMode.ERASER_MODE : DrawingMode.TRANS_MODE;

        engine.setDrawable(eraser);

        engine.setDrawingMode(drawingMode);

        this.drawingMode = drawingMode;
    }

    @Override
    public boolean getEraserState() {
        return DrawingMode.ERASER_MODE == drawingMode;
    }

    @Override
    public void setDrawingEnabled(boolean enable) {

        DrawingMode drawingMode = enable ? DrawingMode.PEN_MODE : DrawingMode.TRANS_MODE;

        engine.setDrawable(enable);

        engine.setDrawingMode(drawingMode);

        this.drawingMode = drawingMode;
    }

    @Override
    public void removeAll() {

        engine.clearDrawings();

    }

    @Override
    public boolean getDrawingEnabled() {

        return DrawingMode.PEN_MODE == drawingMode;
    }

    @Override
    public void setBitmapData(Bitmap data) {

    }

    @Override
    public String getStringData() {
        return null;
    }

    @Override
    public Bitmap getBitmapData() {
        return null;
    }

    @Override
    public int getExportingType() {
        return 1;
    }

    @Override
    public void setStrokeWidth(int width) {

        engine.setDrawingStrokeWidth(width);
    }

    @Override
    public void setStrokeColor(int color) {

        engine.setDrawingStrokeColor(color);
    }
}
