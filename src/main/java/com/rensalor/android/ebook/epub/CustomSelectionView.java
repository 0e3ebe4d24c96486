/*
 * Draws a text selection over a page view and lets the user drag its two end handles to resize it.
 * The page controller calls onSelectionStarted, onSelectionUpdated, onSelectionFinished and
 * onViewScaleChanged to hand over its view, controller and selection rects; this view paints those
 * rects and places the handles from the first and last rect. Touches are consumed only while
 * selecting: a down off both handles asks the controller to clear the selection, moves drag the
 * grabbed handle and send both caret positions back through reqUpdateSelection, and the up snaps
 * the handles to the new selection and notifies the controller. setCustomHandleResource must run
 * before anything is drawn or touched, since it creates the handles and the paint.
 */
package com.rensalor.android.ebook.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 텍스트 선택 뷰
 *  - 선택된 컨텐츠 정보 그리기
 *  - 선택을 위한 Handler 처리(선택시작,끝 , 크기조정)
 *
 */
public class CustomSelectionView extends View implements XhtmlSinglePageViewController.CustomSelectionClient {

    public static final String TAG = "CustomSelectionView";

    public static final int LEFT = Gravity.LEFT;
    public static final int RIGHT = Gravity.RIGHT;
    public static final int TOP = Gravity.TOP;
    public static final int BOTTOM = Gravity.BOTTOM;
    public static final int CENTER_HOR = Gravity.CENTER_HORIZONTAL;
    public static final int CENTER_VER = Gravity.CENTER_VERTICAL;
    public static final int HOR_MASK = Gravity.HORIZONTAL_GRAVITY_MASK;
    public static final int VER_MASK = Gravity.VERTICAL_GRAVITY_MASK;


    public ViewGroup mParentView;
    public XhtmlSinglePageView mView;
    public XhtmlSinglePageViewController mController;

    /**
     * When mSetHandle is true, the next onSelectionUpdated snaps the handles to the selection; it
     * is set on start and after a drag ends, and cleared once applied.
     */
    public boolean mIsSelecting, mSetHandle;
    public SelectionInfoImpl mSelInfo;
    public Paint mRectPaint;
    public SelectionHandle mLeftHandle, mRightHandle;
    /**
     * Set by the first move after a down, so onScrollStart runs once per drag.
     */
    public boolean mIsScrolling;
    /**
     * The handle grabbed at the first move, or null when the drag began off both handles; only
     * this handle follows the finger.
     */
    public SelectionHandle mMovingHandle;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while not selecting leaves touches to the views beneath.
        if (!mIsSelecting)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsScrolling = false;

                // A down off both handles ends the selection and returns false, so the gesture is
                // not consumed.
                if (!isOnHandle(event)) {
                    clearSelection();
                    return false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture decides which handle, if any, is dragged.
                if (!mIsScrolling) {
                    mIsScrolling = true;
                    onScrollStart(event);
                }

                onScroll(event);
                break;

            case MotionEvent.ACTION_UP:
                // An up with no move in between changes nothing, so tapping a handle leaves the
                // selection as it was.
                if (mIsScrolling)
                    onScrollEnd(event);
                break;
        }

        return true;
    }

    public CustomSelectionView(Context context, ViewGroup parent) {
        super(context);
        this.mParentView = parent;
    }

    private void clearSelection() {
        mController.reqClearSelection();
    }

    /**
     * Walks the rects keeping one pending rect in cur: when cur contains the following rect, only
     * the inner one is drawn and cur restarts empty; otherwise cur is drawn and the following rect
     * becomes pending. Example: for A, B, C where B contains C, A and C are drawn and B is not.
     * With no rects nothing is drawn.
     */
    private void drawRects(Canvas canvas) {
        // Page-view coordinates become this view's by adding the larger of the page view's left
        // edge and the parent's scroll; reqSelectionSet and setHandleToSelection use the same
        // offset so the conversions match.
        final int offX = Math.max(mView.getLeft(), mParentView.getScrollX());
        final int offY = Math.max(mView.getTop(), mParentView.getScrollY());

        Rect cur = new Rect();
        int i = 0;

        while (true) {
            Rect[] rects = mSelInfo.rects;
            int nextIndex;
            Rect next;

            if (i < rects.length) {
                nextIndex = i + 1;
                next = rects[i];
            } else {
                nextIndex = i;
                next = null;
            }

            // An empty pending rect just takes the next one without drawing, so an empty rect in
            // the array is skipped.
            if (cur.isEmpty()) {
                if (next == null)
                    return;

                cur.set(next);
            } else {
                // no next rect left: the pending rect is drawn and the loop ends
                final boolean intersects = next == null || intersect(cur, next);
                canvas.drawRect(offX + cur.left, offY + cur.top,
                        offX + cur.right, offY + cur.bottom,
                        mRectPaint);

                if (intersects) {
                    cur.setEmpty();
                    if (nextIndex >= mSelInfo.rects.length)
                        return;
                } else {
                    cur.set(next);
                }
            }

            i = nextIndex;
        }
    }

    /**
     * True only when r1 contains r2 entirely; r1 is then overwritten with r2's bounds, so the
     * caller's pending rect becomes the inner one.
     */
    private boolean intersect(Rect r1, Rect r2) {
        if (r1.contains(r2)) {
            r1.left = r2.left;
            r1.top = r2.top;
            r1.right = r2.right;
            r1.bottom = r2.bottom;
            return true;
        }

        return false;
    }

    private boolean isOnHandle(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Hit-tests the handle bitmaps' rects in this view's coordinates.
        return mLeftHandle.contains(x, y) || mRightHandle.contains(x, y);
    }

    private Bitmap loadBitmap(int drawableId) {
        Bitmap bmp = null;

        try {
            bmp = BitmapFactory.decodeResource(getResources(), drawableId);
        } catch (Exception e) {
            // A decode that throws is logged and null is returned.
            Log.i(TAG, "fail to load bitmap. e=" + e);
        }

        return bmp;
    }

    private boolean onScroll(MotionEvent event) {
        // Moves only the handle picked at scroll start, then asks the controller to reselect
        // between both carets on every move event.
        if (mMovingHandle != null) {
            mMovingHandle.onScroll((int) event.getX(), (int) event.getY());
            reqSelectionSet();
            return true;
        } else
            return false;
    }

    private void onScrollEnd(MotionEvent event) {
        if (mMovingHandle != null) {
            mMovingHandle.onScrollEnd((int) event.getX(), (int) event.getY());
            mMovingHandle = null;

            // Both handles snap to the selection's ends, and mSetHandle makes the next
            // onSelectionUpdated snap them again after the controller reacts.
            setHandleToSelection();
            mSetHandle = true;
            mController.notifySelectionSet();
        }
    }

    private boolean onScrollStart(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The left handle is tested first, so where the two handle rects overlap the left one
        // wins.
        if (mLeftHandle.contains(x, y))
            (mMovingHandle = mLeftHandle).onScrollStart(x, y);
        else if (mRightHandle.contains(x, y))
            (mMovingHandle = mRightHandle).onScrollStart(x, y);
        else
            mMovingHandle = null;

        return mMovingHandle != null;
    }

    private void reqSelectionSet() {
        final int offX = Math.max(mView.getLeft(), mParentView.getScrollX());
        final int offY = Math.max(mView.getTop(), mParentView.getScrollY());

        // Carets go back to page-view coordinates by subtracting the offset that drawing adds.
        mController.reqUpdateSelection(mLeftHandle.getCaretX() - offX,
                mLeftHandle.getCaretY() - offY,
                mRightHandle.getCaretX() - offX,
                mRightHandle.getCaretY() - offY);
    }

    private void setHandleToSelection() {
        final int offX = Math.max(mView.getLeft(), mParentView.getScrollX());
        final int offY = Math.max(mView.getTop(), mParentView.getScrollY());

        // Needs at least one rect, as rects[0] throws on an empty array; the left caret goes to
        // the first rect's left edge and the right caret to the last rect's right edge, each
        // spanning that rect's top and bottom.
        Rect firstRect = mSelInfo.rects[0];
        Rect lastRect = mSelInfo.rects[mSelInfo.rects.length - 1];

        mLeftHandle.setTo(firstRect.left + offX, firstRect.top + offY, firstRect.bottom + offY);
        mRightHandle.setTo(lastRect.right + offX, lastRect.top + offY, lastRect.bottom + offY);
        invalidate();
    }


    ////////////////////////////////////////////////////////////////////////
    // 오버라이딩
    ////////////////////////////////////////////////////////////////////////

    public boolean isSelecting() {
        return mIsSelecting;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mIsSelecting)
            return;

        drawRects(canvas);
        mLeftHandle.draw(canvas);
        mRightHandle.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered for each dimension whatever the spec mode, so the overlay
        // fills its allotted area.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSelectionFinished(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
        // A finish from any page view other than the bound one is ignored, so it cannot clear the
        // current selection.
        if (mView != view) return;
        mIsSelecting = false;
        mView = null;
        mController = null;
        mMovingHandle = null;
        invalidate();
    }

    @Override
    public void onSelectionStarted(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
        mView = view;
        mController = controller;

        mIsSelecting = true;
        // Makes the first onSelectionUpdated place the handles.
        mSetHandle = true;
    }

    @Override
    public void onSelectionUpdated(XhtmlSinglePageView view, XhtmlSinglePageViewController controller,
                                   SelectionInfoImpl selInfo) {
        mView = view;
        mController = controller;

        mIsSelecting = true;
        this.mSelInfo = selInfo;

        // During a drag mSetHandle is false, so the dragged handle keeps following the finger
        // while only the rects change.
        if (mSetHandle) {
            setHandleToSelection();
            mSetHandle = false;
        }
    }

    @Override
    public void onViewScaleChanged(XhtmlSinglePageView view,
                                   XhtmlSinglePageViewController controller, float scale) {

        if (!mIsSelecting || mView == null || mSelInfo == null)
            return;

        // The selection scales its own rects, and the handles are then re-snapped from those rects
        // rather than scaled themselves.
        mSelInfo.scale(scale);
        setHandleToSelection();
    }

    public void setCustomHandleResource(int lhGravity, int leftHandle, int rhGravity, int rightHandle) {
        // Both handles start at the origin until the first selection update places them.
        mLeftHandle = new SelectionHandle(lhGravity, loadBitmap(leftHandle));
        mRightHandle = new SelectionHandle(rhGravity, loadBitmap(rightHandle));

        mRectPaint = new Paint();
        // A translucent fill keeps the selected text visible under the highlight.
        mRectPaint.setColor(0x8F85CEFF);
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * A draggable bitmap whose caret, the point reported to the controller, sits caretOffset from
     * the bitmap's top-left; align, a Gravity combination, sets where the bitmap sits against the
     * selection edge.
     */
    private class SelectionHandle {

        public Bitmap bmp;
        public int align, currX, currY;
        public int startOffsetX, startOffsetY;
        public int caretOffsetX, caretOffsetY;
        public boolean isScrolling;
        public Rect rect;

        public SelectionHandle(int align, Bitmap bitmap) {
            this.align = align;
            rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.bmp = bitmap;
        }

        public boolean contains(int x, int y) {
            return rect.contains(x, y);
        }

        public void draw(Canvas canvas) {
            canvas.drawBitmap(bmp, rect.left, rect.top, null);
        }

        public int getCaretX() {
            // currX is the last finger position and startOffsetX the finger-to-caret distance
            // captured at drag start, so their sum is the caret's position.
            return currX + startOffsetX;
        }

        public int getCaretY() {
            return currY + startOffsetY;
        }

        public void onScroll(int x, int y) {
            if (shouldDiscard(x, y))
                return;

            this.currX = x;
            this.currY = y;

            // The bitmap's left becomes finger + startOffset - caretOffset, which keeps the caret
            // at finger + startOffset throughout the drag.
            rect.offsetTo(x + startOffsetX - caretOffsetX, y + startOffsetY - caretOffsetY);
            invalidate();
        }

        public void onScrollEnd(int x, int y) {
            isScrolling = false;
        }

        public void onScrollStart(int x, int y) {
            isScrolling = true;
            // Example: bitmap left 100, caretOffsetX 20, finger at 110 gives startOffsetX 10, so
            // the caret stays 10 px right of the finger.
            startOffsetX = rect.left + caretOffsetX - x;
            startOffsetY = rect.top + caretOffsetY - y;
        }

        public void scale(float scale) {
            rect.left *= scale;
            rect.top *= scale;
            rect.right *= scale;
            rect.bottom *= scale;

            caretOffsetX *= scale;
            caretOffsetY *= scale;
        }

        public void setTo(int left, int top, int bottom) {
            int x = 0, y = 0;

            // Example with a 40 px wide bitmap: RIGHT sets caretOffsetX 40 and puts the bitmap at
            // left - 40, so its right edge meets the given x; CENTER_HOR puts the caret 20 px in.
            switch (align & HOR_MASK) {
                case LEFT:
                    caretOffsetX = 0;
                    x = left - caretOffsetX;
                    break;
                case RIGHT:
                    caretOffsetX = rect.width();
                    x = left - caretOffsetX;
                    break;
                case CENTER_HOR:
                    caretOffsetX = (int) (rect.width() / 2f);
                    x = left - caretOffsetX;
                    break;
                default:
                    caretOffsetX = 0;
                    // Without horizontal gravity the bitmap keeps its x and the caret sits on its
                    // left edge.
                    x = rect.left;
                    break;
            }

            switch (align & VER_MASK) {
                case TOP:
                    // TOP hangs the bitmap below the line, starting at its bottom, with the caret
                    // half a line height above, at the line's vertical middle.
                    caretOffsetY = -(int) ((bottom - top) / 2f);
                    y = bottom;
                    break;
                case BOTTOM:
                    // BOTTOM puts the bitmap right above the line; top - height + height + half
                    // the line again lands the caret at the line's middle.
                    caretOffsetY = rect.height() + (int) ((bottom - top) / 2f);
                    y = top - rect.height();
                    break;
                case CENTER_VER:
                    caretOffsetY = (int) (rect.height() / 2f);
                    // The caret lands at the line's middle here too: the midpoint minus
                    // caretOffsetY plus caretOffsetY.
                    y = (int) ((top + bottom) / 2f) - caretOffsetY;
                    break;
                default:
                    // Without vertical gravity the bitmap keeps its y and caretOffsetY keeps its
                    // old value.
                    y = rect.top;
                    break;
            }

            rect.offsetTo(x, y);
            // Recomputed so that getCaretX and getCaretY, which add these to the last finger
            // position, return the new caret point without a drag in progress.
            startOffsetX = rect.left + caretOffsetX - currX;
            startOffsetY = rect.top + caretOffsetY - currY;
        }

        public boolean shouldDiscard(int x, int y) {
            return false;
        }
    }
}
