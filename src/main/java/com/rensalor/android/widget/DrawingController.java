package com.rensalor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <code>DrawingController</code> consists of Drawing Model and Drawing Actions to update
 * model.
 * Drawing model consists of one or multiple lines. Updated lines will be saved as <code>Path</code> and can be drawn on a <code>Canvas</code>.
 * 
 * <p /><em>Drawing Model</em><br />
 * Drawing model handles Lines. Lines can be controlled by Drawing actions.<br />
 * <ul>
 * <li><b><code>mLines</code></b><br />
 * Lines histroy. Each line consists of points and curve points.</li>
 * </ul>
 * 
 * <p /><em>Drawing Action</em><br />
 * <ul>
 * <li><b><code>startDrawing</code></b><br />
 * Signaled when drawing starts. A new line will be generated.</li>
 * <li><b><code>drawCurveTo</code></b><br />
 * Signaled when a new point is found. A line will be continued with a new point.</li>
 * <li><b><code>endDrawing</code></b><br />
 * Signaled when drawing ends. Current line will be finished. Curve line will be generated.</li>
 * <li><b><code>clearDrawings</code></b><br />
 * Signaled when all lines have to be removed.</li>
 * </ul>
 * 
 *
 */
public class DrawingController {
    public interface DrawingModel {}
    
    /**
     * A callback interface to update its view whenever member variables of drawing controller
     * are changed.
     */
    public interface DrawingView {
        /**
         * Called as soon as any member variable is updated. Overriding is needed to notify the changes.
         */
        void onDrawModelUpdated();
        /**
         * Get surface view's scale x
         * @return 1.0f as a normal scale.
         */
        float getDrawingScaleX();
        /**
         * Get surface view's scale y
         * @return 1.0f as a normal scale.
         */
        float getDrawingScaleY();
    }

    public enum PenMode {
        PEN,
        ERASER;
    }

    /**
     * Pen model with common attributes.
     */
    public class Pen {
        /**
         * pen mode.
         */
        public PenMode mode = PenMode.PEN;
        /**
         * Line width.
         */
        public int strokeWidth = PEN_STROKE_WIDTH_DEFAULT;
        /**
         * Line color.
         */
        public int strokeColor = PEN_STROKE_COLOR_DEFAULT;
    }
    
    /**
     * Line model consists of control points and points related with curve lines.<br />
     */
    public class Line {
        /**
         * Line pen.
         */
        public Pen pen;
        /**
         * Line's path.
         */
        public Path path;
        /**
         * Points related with curve lines.
         */
        public List<Point> points;
        /**
         * Each 2 control points will saved in an array.
         */
        public List<Point[]> controlPoints;
        
        /**
         * The pen is copied field by field, so later changes to the controller's pen leave
         * existing lines untouched.
         */
        public Line(Pen pen) {
            this.pen = new Pen();
            this.pen.mode = pen.mode;
            this.pen.strokeWidth = pen.strokeWidth;
            this.pen.strokeColor = pen.strokeColor;
            this.path = new Path();
            this.points = new ArrayList<Point>();
            this.controlPoints = new ArrayList<Point[]>();
        }
    }
    
    /**
     * A worker thread will process actions asynchronously. This class will invoke method.
     * 
     */
    private class WorkerHandlerCallback implements Handler.Callback {

        /**
         * Runs on the worker thread. Returning false for unknown codes lets the Handler fall
         * through to its own handleMessage.
         */
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = true;
            synchronized (DrawingController.this) {
            switch (msg.what) {
            case MSG_SET_START_POINT:
                setStartPoint(msg.arg1, msg.arg2);
                break;
            case MSG_ADD_POINT:
                addPoint(msg.arg1, msg.arg2);
                break;
            case MSG_SET_END_POINT:
                setEndPoint(msg.arg1, msg.arg2);
                break;
            case MSG_CLEAR:
                removeAllLines();
                break;

            default:
                ret = false;
                break;
            }
            }
            return ret;
        }

    }
    
    private class ImportRunnable implements Runnable {
        public String data;
        public ImportRunnable(String data) {
            this.data = data;
        }
        
        @Override
        public void run() {
            try {
                JSONArray importedLines = new JSONArray(data);
                // An empty array leaves the already cleared state as it is and never calls
                // updateView.
                if (importedLines.length() == 0) return;
                
                List<Line> lines = new ArrayList<Line>(importedLines.length());
                for (int i = 0; i < importedLines.length(); i++) {
                    JSONObject jsonLine = importedLines.getJSONObject(i);
                    Line line = getLine(jsonLine);
                    if (line != null) lines.add(line);
                }
                // mLines is replaced as a whole list from this plain thread, under the controller
                // lock. Strokes recorded since the clear are kept after the imported lines.
                // Lines that getLine rejects are missing from mLines but stay in mJsonLines, so a
                // later export still carries them.
                synchronized (DrawingController.this) {
                    lines.addAll(mLines);
                    if (mJsonLines != null) {
                        for (int i = 0; i < mJsonLines.length(); i++) importedLines.put(mJsonLines.get(i));
                    }
                    mLines = lines;
                    mJsonLines = importedLines;
                }
                updateView();
            } catch (Exception e) {
                Log.e(TAG, "error occurs while loading drawing data. " + e);
            }
        }
    }

    /**
     * Drawing view.
     */
    public DrawingView mView;
    // Component properties
    /**
     * Context
     */
    public Context mCtx;
    /**
     * Drawing area.
     */
    public Rect mDrawingRect;
    // Drawing properties
    /**
     * Scaled Drawing area.
     */
    public Rect mScaledRect;
    /**
     * X axis's scale factor
     */
    public float mScaleX;
    /**
     * Y axis's scale factor
     */
    public float mScaleY;
    /**
     * Drawing pen
     */
    public Pen mCurrPen;
    /**
     * A list of lines.
     */
    public List<Line> mLines;
    // Passive Data
    /**
     * A drawing data with JSON array format
     */
    public JSONArray mJsonLines;
    // Active Data
    /**
     * The last line.
     */
    public Line mCurrLine;
    // Paints
    public Paint mDrawingPaint;
    public Paint mEraserPaint;
    public Paint mLayerPaint;
    // JSON properties
    /**
     * JSON object for a line
     */
    public JSONObject mCurrJsonLine;
    /**
     * JSON array for all points
     */
    public JSONArray mCurrJsonPoints;

    /**
     * A worker handler for processing coordinate.
     */
    public Handler mWorkerHandler;
    /**
     * A ui handler for updating UI from the worker thread.
     */
    public Handler mUiHandler;

    /**
     * Flag to show popup list. Intending to hide drawing view when popup list is shown up.
     */
    public boolean popupControl;

    /**
     * Create a controller whose drawing area is the display size.
     * @param context
     */
    public DrawingController(Context context) {
        mCtx = context;
        initialize();
    }

    /**
     * Create a controller with a drawing area of the given size.
     * @param context
     * @param width
     * @param height
     */
    public DrawingController(Context context, int width, int height) {
        this(context, new Rect(0, 0, width, height));
    }

    /**
     * Create a controller with the given drawing area.
     * @param context
     * @param rect drawing area
     */
    public DrawingController(Context context, Rect rect) {
        mCtx = context;
        // A copy, so later changes to the caller's Rect do not move the drawing area.
        mDrawingRect = new Rect(rect);
        initialize();
    }

    /**
     * @return <code>Rect</code> the current drawing rect.
     */
    public Rect getDrawingRect() {
        return mDrawingRect;
    }

    /**
     * Output drawing data as a form of JSON text.
     * @return <code>String</code> a data formatted with JSON
     */
    public String exportDrawings() {
        String ret = null;
        // Returns null, not the text of an empty array, when nothing has been recorded or after a
        // clear.
        if (mJsonLines != null && mJsonLines.length() != 0) {
            ret = mJsonLines.toString();
        }
        return ret;
    }

    /**
     * Get pen object
     * @return Pen object.
     */
    public Pen getPen() {
        // Created on first use, since mCurrPen starts null.
        if (mCurrPen == null) mCurrPen = new Pen();
        return mCurrPen;
    }

    /**
     * Import drawing data from JSON text.
     * @param data a drawing data with JSON format
     */
    public void importDrawings(String data) {
        // Clears on the calling thread before parsing starts. With null data the controller stays
        // empty.
        removeAllLines();
        if (data == null) return;
        
        new Thread(new ImportRunnable(data)).start();
    }

    /**
     * Show <code>Drawing View</code> or hide
     * @param active
     */
    public void onPopupControl(boolean active) {
        popupControl = active;
        updateView();
    }

    /**
     * Adjust drawing area
     * @param rect new drawing area
     */
    public void setDrawingRect(Rect rect) {
        // Copies the values; the caller's Rect is not kept.
        mDrawingRect.set(rect);
    }

    public void setDrawingView(DrawingView view) {
        mView = view;
    }

    /**
     * Set drawing pen mode
     * @param mode
     */
    public void setPenMode(PenMode mode) {
        getPen().mode = mode;
    }

    public void setScaleFactor(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        // Built from right and bottom, so a 1080 x 1920 area at scale 0.5 gives 540 x 960.
        mScaledRect.set(0, 0, Math.round(mDrawingRect.right * mScaleX), Math.round(mDrawingRect.bottom * mScaleY));
        updateView();
    }

    /**
     * Set drawing pen color
     * @param color int type color.
     */
    public void setStrokeColor(int color) {
        getPen().strokeColor = color;
    }

    /**
     * Set drawing pen size
     * @param width size which used to draw.
     */
    public void setStrokeWidth(int width) {
        Pen pen = getPen();
        // The eraser width is tripled based on the mode at call time, so setPenMode must come
        // before setStrokeWidth: width 5 becomes 15 for the eraser. Changing the mode afterwards
        // does not rescale the width.
        pen.strokeWidth = (PenMode.PEN == pen.mode)? width: width * 3;
    }

    /**
     * Start to draw from x and y point.
     * @param x
     * @param y
     */
    public void startDrawing(int x, int y) {
        // Drawing actions only post to the worker. With mUseWorkerThread false they have no
        // effect.
        if (mUseWorkerThread) {
            Message msg = mWorkerHandler.obtainMessage(MSG_SET_START_POINT, x, y);
            msg.sendToTarget();
        }
    }

    /**
     * Display the point with x and y. Smoothing will be applied when needed.
     * @param x
     * @param y
     */
    public void drawCurveTo(int x, int y) {
        if (mUseWorkerThread) {
            Message msg = mWorkerHandler.obtainMessage(MSG_ADD_POINT, x, y);
            msg.sendToTarget();
        }
    }

    /**
     * Finish to draw
     * @param x
     * @param y
     */
    public void endDrawing(int x, int y) {
        if (mUseWorkerThread) {
            Message msg = mWorkerHandler.obtainMessage(MSG_SET_END_POINT, x, y);
            msg.sendToTarget();
        }
    }

    /**
     * Clear all of drawings from its view.
     */
    public void clearDrawings() {
        if (mUseWorkerThread) {
            Message msg = mWorkerHandler.obtainMessage(MSG_CLEAR);
            msg.sendToTarget();
        }
    }

    /**
     * Quit the worker thread. Call when the drawing view is destroyed.
     */
    public void release() {
        if (mWorkerHandler != null) mWorkerHandler.getLooper().quit();
    }

    public void draw(Canvas canvas) {
        if (mUseCacheCanavs) {
            drawWithCache(canvas);
        } else {
            drawWithModel(canvas);
        }
    }

    /**
     * Create <code>Line</code> Object with JSON data.
     * @param jsonLine JSON object for a line.
     * @return <code>Line</code> a line with JSON data.
     */
    private Line getLine(JSONObject jsonLine) {
        Line line = null;

        try {
            // Any missing key or wrong type throws and is caught below, so one bad entry yields
            // null instead of aborting the whole import.
            Pen pen = new Pen();
            // Pen mode
            String type = jsonLine.getString(KEY_PEN_MODE);
            if (VAL_PEN_MODE.equals(type)) {
                pen.mode = PenMode.PEN;
            } else if (VAL_ERASER_MODE.equals(type)) {
                pen.mode = PenMode.ERASER;
            } else {
                return null;
            }
            // Line color
            type = jsonLine.getString(KEY_PEN_COLOR);
            if (type == null) return null;
            pen.strokeColor = getColor(type);
            // Line width
            pen.strokeWidth = jsonLine.getInt(KEY_PEN_WIDTH);

            line = new Line(pen);
            JSONArray jsonPoints = jsonLine.getJSONArray(KEY_POINTS);
            if (jsonPoints == null || jsonPoints.length() == 0) {
                return null;
            }

            JSONObject jsonPoint;
            Point point;
            for (int i = 0; i < jsonPoints.length(); i++) {
                jsonPoint = jsonPoints.getJSONObject(i);
                if (jsonPoint == null) return null;
                point = new Point(jsonPoint.getInt(KEY_POINT_X), jsonPoint.getInt(KEY_POINT_Y));
                line.points.add(point);
                // This is the same call order as live drawing (curveLine after each point, then
                // finishLine), so an imported line rebuilds the same path.
                curveLine(line);
            }
            finishLine(line);

            // Once the path is built the point lists are dropped. Imported lines, like finished
            // live lines, keep only pen and path, with points and controlPoints null.
            line.points.clear();
            line.points = null;
            line.controlPoints.clear();
            line.controlPoints = null;
        } catch (Exception e) {
            line = null;
        }
        
        return line;
    }

    /**
     * Smooth the last segment of a line with its last three points.
     * @param line line whose last segment will be curved.
     * @return <code>boolean</code> true if a segment was added to the path.
     */
    public static boolean curveLine(Line line) {
        // Must run exactly once after each point is appended. controlPoints then holds one pair
        // per point from the third on, which lets index - 1 below address the previous pair.
        if (line.points.size() < 3) return false;
        
        int index = line.points.size() - 3;
        Point point1 = line.points.get(index);
        Point point2 = line.points.get(index + 1);
        Point point3 = line.points.get(index + 2);
        Point[] pts = getControlPoints(point1, point2, point3, BEZIER_TENSION_VALUE);
        line.controlPoints.add(pts);
        // The first segment is a quadratic from point1 to point2. Later ones are cubics that join
        // smoothly by reusing the previous pair's outgoing control point. The path always ends at
        // the second-to-last point, and finishLine draws the rest.
        if (index == 0) {
            line.path.moveTo(point1.x, point1.y);
            line.path.quadTo(pts[0].x, pts[0].y, point2.x, point2.y);
        } else {
            Point[] prevPts = line.controlPoints.get(index - 1);
            line.path.cubicTo(prevPts[1].x, prevPts[1].y, pts[0].x, pts[0].y, point2.x, point2.y);
        }
        return true;
    }

    private void drawWithCache(Canvas canvas) {
    }

    /**
     * Draw lines to <code>Canvas</code>
     * @param canvas
     */
    private void drawWithModel(Canvas canvas) {
        // While a popup is shown, nothing is drawn.
        if (popupControl) return;
        Paint paint;
        
        float scale = mView.getDrawingScaleX();
        // Strokes go onto an offscreen layer so the eraser's DST_OUT removes only pixels of
        // strokes in this layer, not what lies under the view.
        int layerId = canvas.saveLayer(null, mLayerPaint, Canvas.ALL_SAVE_FLAG);
        // Both axes use the X scale. mLines holds unscaled coordinates (see addPoint), so this
        // maps them back to view size.
        canvas.scale(scale, scale);
        // Lines are drawn in list order, so an eraser stroke clears only lines made before it.
        synchronized (this) {
        for (Line line: mLines) {
            if (line.pen.mode == PenMode.PEN) paint = mDrawingPaint;
            else paint = mEraserPaint;
            paint.setStrokeWidth(line.pen.strokeWidth);
            // Only pen strokes take their color. The eraser stays white, and under DST_OUT only
            // its alpha matters.
            if (line.pen.mode == PenMode.PEN) paint.setColor(line.pen.strokeColor);
            canvas.drawPath(line.path, paint);
        }
        }
        canvas.restoreToCount(layerId);
    }

    /**
     * Finishes the last segment of a line.
     * @param line line to be finished.
     * @return <code>boolean</code> true if the line had enough points to be finished.
     */
    public static boolean finishLine(Line line) {
        // With fewer than 3 points nothing was curved and nothing is drawn here either, so a tap
        // or a two-point stroke leaves an empty path.
        if (line.points.size() < 3) return false;
        int start = line.points.size() - 2;
        Point point1 = line.points.get(start);
        Point point2 = line.points.get(start + 1);
        // controlPoints has size points.size() - 2 here, so start - 1 is the last pair, computed
        // around the second-to-last point.
        Point[] pts = line.controlPoints.get(start - 1);
        // The final segment is drawn backwards, from the last point to the second-to-last, bending
        // through that pair's outgoing control point.
        line.path.moveTo(point2.x, point2.y);
        line.path.quadTo(pts[1].x, pts[1].y, point1.x, point1.y);
        return true;
    }

    /**
     * Get integer color based on RGB string. 
     * @param rgb a string of color
     * @return color as integer type
     */
    public static int getColor(String rgb) {
        if (rgb == null) return 0;
        // rgb(4, 0, 255)
        int ret = 0;
        if (rgb.startsWith("rgb(") && rgb.endsWith(")")) {
            String[] spRgb = rgb.substring(4, rgb.length() - 1).split("\\s*,\\s*");
            if (spRgb.length != 3) {
                return ret;
            }
            try {
                // Alpha is fixed at 0xCC, matching the keys of getColorTable: "rgb(4, 0, 255)"
                // gives 0xCC0400FF. Null, any other format, a wrong component count or a
                // non-number yields 0.
                ret = 0xCC000000
                    | (Integer.parseInt(spRgb[0]) << 16)
                    | (Integer.parseInt(spRgb[1]) << 8)
                    | Integer.parseInt(spRgb[2]);
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    public static SparseArray<String> getColorTable() {
        // Built on first use. Its keys carry alpha 0xCC, so colors parsed by getColor find their
        // strings.
        if (sRgbTable == null) {
            synchronized (DrawingController.class) {
                if (sRgbTable == null) {
                    SparseArray<String> table = new SparseArray<String>(10);
                    table.put(0xCCA417E6, "rgb(164, 23, 230)");
                    table.put(0xCC052EA4, "rgb(5, 46, 164)");
                    table.put(0xCC018FE9, "rgb(1, 143, 233)");
                    table.put(0xCC529913, "rgb(82, 153, 19)");
                    table.put(0xCCFFD200, "rgb(255, 210, 0)");
                    table.put(0xCCFF5C03, "rgb(255, 92, 3)");
                    table.put(0xCCFF1C1C, "rgb(255, 28, 28)");
                    table.put(0xCCFFFFFF, "rgb(255, 255, 255)");
                    
                    table.put(0xCC000000, "rgb(0, 0, 0)");
                    sRgbTable = table;
                }
            }
        }
        return sRgbTable;
    }

    /**
     * Calculates control points with 3 points. It is needed to smooth(curve) a line.
     * @param point1 The previous point
     * @param point2 The current point
     * @param point3 The next point
     * @param bezierValue Degree to control curve between two points
     * @return An array is have 2 points which need to express curve. 
     */
    public static Point[] getControlPoints(Point point1, Point point2, Point point3, float bezierValue) {
        Point[] ret = null;
        // calculate distance between 3 points.
        double dist1 = Math.sqrt(Math.pow(point2.x - point1.x, 2) + Math.pow(point2.y - point1.y, 2));
        double dist2 = Math.sqrt(Math.pow(point3.x - point2.x, 2) + Math.pow(point3.y - point2.y, 2));
        // The two control points sit on either side of point2, along the direction from point1 to
        // point3, split by the ratio of the two distances. Example: (0,0), (10,0), (20,0) with
        // tension 0.2 give dist1 = dist2 = 10 and distRatio = 0.1, so the points are (8,0) and
        // (12,0).
        double distRatio = bezierValue * dist1 / (dist1 + dist2);
        double distRatioInv = bezierValue - distRatio;
        // two control points
        ret = new Point[2];
        ret[0] = new Point();
        ret[0].x = (int) Math.round(point2.x + distRatio * (point1.x - point3.x));
        ret[0].y = (int) Math.round(point2.y + distRatio * (point1.y - point3.y));
        ret[1] = new Point();
        ret[1].x = (int) Math.round(point2.x - distRatioInv * (point1.x - point3.x));
        ret[1].y = (int) Math.round(point2.y - distRatioInv * (point1.y - point3.y));
        return ret;
    }

    /**
     * Get RGB string according to specific integer color.
     * @param color integer color.
     * @return a RGB string according to input color.
     */
    public static String getRgb(int color) {
        SparseArray<String> colorTable = getColorTable();
        // Colors in the table use its strings. Any other value, including
        // PEN_STROKE_COLOR_DEFAULT, is exported from its red, green and blue components.
        String rgb = colorTable.get(color);
        if (rgb != null) return rgb;
        return "rgb(" + ((color >> 16) & 0xFF) + ", " + ((color >> 8) & 0xFF) + ", " + (color & 0xFF) + ")";
    }

    /**
     * Initialize Drawing Controller
     */
    private void initialize() {
        if (mDrawingRect == null) {
            DisplayMetrics dm = mCtx.getResources().getDisplayMetrics(); 
            mDrawingRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }
        mScaledRect = new Rect(mDrawingRect);
        mScaleX = 1.0f;
        mScaleY = 1.0f;
        
        mLines = new ArrayList<Line>(5);
        
        mDrawingPaint = new Paint();
        mDrawingPaint.setStyle(Paint.Style.STROKE);
        mDrawingPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawingPaint.setStrokeCap(Paint.Cap.ROUND);
        
        mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mEraserPaint.setColor(0xFFFFFFFF);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        
        mLayerPaint = new Paint(Paint.DITHER_FLAG);
        
        // Field initializers run before the constructor body, so mUseWorkerThread is already true
        // here. Changing it later does not create or stop the thread.
        if (mUseWorkerThread) {
            // Each controller starts its own HandlerThread, and the drawing actions are serialized
            // on it. mUiHandler brings view updates back to the main thread.
            HandlerThread thread = new HandlerThread("DrawingController#" + (++sControllerCounter));
            thread.start();
            mWorkerHandler = new Handler(thread.getLooper(), new WorkerHandlerCallback());
            mUiHandler = new Handler(mCtx.getMainLooper());
        }

    }

    /**
     * Check the threshold. If a point is closer then a specific value, it will not display the point.
     * @param x
     * @param y
     * @return true if the point is far enough from the last point.
     */
    private boolean checkThreshold(int x, int y) {
        if (mCurrLine.points.size() == 0) return true;

        Point point = mCurrLine.points.get(mCurrLine.points.size() - 1);
        // This is Manhattan distance. From (10,10), the point (14,14) gives 8 and is dropped,
        // while (15,14) gives 9 and is kept.
        int diff = Math.abs(point.x - x) + Math.abs(point.y - y);
        if (diff >= POINT_DIST_THRESHOLD) return true;

        return false;
    }

    /**
     * Method is called after all lines are removed.
     */
    private void onCleared() {
        // Dropping the JSON makes exportDrawings return null until new lines are drawn.
        mJsonLines = null;
    }

    /**
     * Method is called after a current line is completed.
     */
    private void onLineCompleted() {
        mCurrJsonLine = null;
        mCurrJsonPoints = null;
    }

    /**
     * Create a containner to save a new line.
     */
    private void onNewLine() {
        try {
            JSONObject jsonLine = new JSONObject();
            // The JSON entry is appended to mJsonLines when the line starts, so an export during a
            // stroke includes it with the points so far. If building it fails, the current JSON
            // fields are null and onPointAdded records nothing, while the stroke is still drawn.
            String penMode = PenMode.PEN == mCurrLine.pen.mode? VAL_PEN_MODE: VAL_ERASER_MODE;
            jsonLine.put(KEY_PEN_MODE, penMode);
            jsonLine.put(KEY_PEN_COLOR, getRgb(mCurrLine.pen.strokeColor));
            jsonLine.put(KEY_PEN_WIDTH, mCurrLine.pen.strokeWidth);
            JSONArray jsonPoints = new JSONArray();
            jsonLine.put(KEY_POINTS, jsonPoints);

            if (mJsonLines == null) mJsonLines = new JSONArray();
            mJsonLines.put(jsonLine);
            mCurrJsonLine = jsonLine;
            mCurrJsonPoints = jsonPoints;
        } catch (Exception e) {
            Log.e(TAG, "Error occurs while generating a JSONObject for new line. " + e);
            mCurrJsonLine = null;
            mCurrJsonPoints = null;
        }
    }

    /**
     * Method is called after a new point is added to current line.
     */
    private void onPointAdded(int x, int y) {
        if (mCurrJsonLine != null && mCurrJsonPoints != null) {
            try {
                JSONObject point = new JSONObject();
                point.put(KEY_POINT_X, x);
                point.put(KEY_POINT_Y, y);
                mCurrJsonPoints.put(point);
            } catch (Exception e) {
                StringUtils.logError("error occurs while generation a JSONObject for new point. ", e, TAG);
            }
        }
    }

    private void removeAllLines() {
        synchronized (this) {
            mLines.clear();
            onCleared();
        }
        updateView();
    }

    private void setStartPoint(int x, int y) {
        mCurrLine = new Line(getPen());
        mLines.add(mCurrLine);
        // The JSON entry must exist before the first point so that onPointAdded has a target.
        onNewLine();
        addPoint(x, y);
    }

    private void addPoint(int x, int y) {
        if (mCurrLine == null) return;
        
        int newX = x;
        int newY = y;
        if (mScaleX != 1.0f || mScaleY != 1.0f) {
            // Points are stored in unscaled drawing coordinates. With a scale of 2.0, x = 100 is
            // stored as 50, and the threshold below is checked in these units.
            newX = Math.round(x / mScaleX);
            newY = Math.round(y / mScaleY);
        }
        if (!checkThreshold(newX, newY)) return;

        Point point = new Point(newX, newY);
        mCurrLine.points.add(point);
        onPointAdded(newX, newY);
        // The view is refreshed only when a segment was added, which happens from the third point
        // on.
        if (curveLine(mCurrLine)) {
            updateView();
        }
        
    }

    private void setEndPoint(int x, int y) {
        if (mCurrLine == null) return;

        // The end coordinates are not added as a point; the stroke ends at the last point that
        // passed the threshold.
        finishLine(mCurrLine);
        // Point data is released once the path is final. Setting mCurrLine to null makes later
        // addPoint calls no-ops until the next start.
        mCurrLine.controlPoints.clear();
        mCurrLine.controlPoints = null;
        mCurrLine.points.clear();
        mCurrLine.points = null;
        mCurrLine = null;
        onLineCompleted();
        updateView();
    }

    /**
     * Share data updated. Update view.
     */
    private void updateView() {
        if (mView == null) return;
        
        if (mUseWorkerThread) {
            // From the worker thread the callback is posted to the main looper, so
            // onDrawModelUpdated runs on the UI thread.
            mUiHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    mView.onDrawModelUpdated();
                }
            });
        } else {
            mView.onDrawModelUpdated();
        }
    }
    
    /** Whether to use CacheCanvasController or not. **/
    public boolean mUseCacheCanavs = false;
    /** Whether to use a worker thread to order mLines or not. **/
    public boolean mUseWorkerThread = true;
    public static final boolean FLAG_USE_CACHE_CANVAS = false;
    public static final boolean FLAG_USE_WORKER_THREAD = true;
    /** Pen stroke default color. **/
    public static final int PEN_STROKE_COLOR_DEFAULT = 0xFF00FF00;
    /** Pen stroke default width. **/
    public static final int PEN_STROKE_WIDTH_DEFAULT = 3;
    /** Tension value for calculating Bezier Curve.<p/>Big value will make Bezier curve more curvy.</br>Value should be over 0 and less then 1.0. **/
    public static final float BEZIER_TENSION_VALUE = 0.2f;
    /** Counter used to name worker threads. **/
    public static int sControllerCounter;
    /** Constant value for a handler message to set start point **/
    public static final int MSG_SET_START_POINT = 1;
    /** Constant value for a handler message to appoint a point to draw a curve to **/
    public static final int MSG_ADD_POINT = 2;
    /** Constant value for a handler message to set end point **/
    public static final int MSG_SET_END_POINT = 3;
    /** Constant value for a handler message to clear drawing data. **/
    public static final int MSG_CLEAR = 4;
    /** Constant values for JSON format. The methods should have right form of JSON object **/
    public static final String KEY_PEN_MODE = "m";
    public static final String KEY_PEN_COLOR = "c";
    public static final String KEY_PEN_WIDTH = "w";
    public static final String KEY_POINTS = "p";
    public static final String KEY_POINT_X = "x";
    public static final String KEY_POINT_Y = "y";
    public static final String VAL_PEN_MODE = "p";
    public static final String VAL_ERASER_MODE = "e";
    /** Threshold distance between points. **/
    public static final int POINT_DIST_THRESHOLD = 9;
    /** Color table **/
    public static volatile SparseArray<String> sRgbTable;
    
    /** App log tag **/
    public static final String TAG = "DrawingController";
    
}
