/*
 * Extends WebView with hooks for the EPUB engine. It keeps a reference to an engine and to the
 * IncubeWebViewInterface that links itself back in during setWebView, and it forwards hit-tests to
 * that interface. It also swallows WebView's default long-press and context menu handling. With
 * DEBUG on, touch actions are logged by name and some calls show a toast.
 */
package com.rensalor.android.ebook.epub.legacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.rensalor.android.util.IN3Log;

public class IncubeWebView extends WebView {

    public static final String TAG = "In3WebView";

    public Rect testRect;
    
    /**
     * This is a compile-time true constant, so every DEBUG branch below runs in every build.
     */
    public static final boolean DEBUG = true;
    
    public IncubeEPubEngine mEPubEngine = null;
    
    public IncubeWebViewInterface mWebViewInterface = null;
    
    public IncubeWebView(Context context) {
        super(context);
    }
    
    public IncubeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public IncubeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    public void testTextSelect(Rect rect){
        this.testRect = rect;
    }
    
    public void setIncubeWebViewInterface(IncubeWebViewInterface incubeWebViewInterface) {
        this.mWebViewInterface = incubeWebViewInterface;
    }

    /**
     * Hit-tests the given position through the attached web view interface.
     *
     * @return object which has detailed hit-test result, or {@code null}
     * if no web view interface is attached.
     */
    public IncubeEPubEngine.WebViewHittestResult hittest(
            final int posX, final int posY, IncubeEPubEngine.WebViewHittestResult mHittestResult) {
        // Returns null without contacting the page when no interface is attached. Otherwise the
        // call blocks for as long as IN3_Hittest waits, which is up to about one second.
        if (mWebViewInterface != null) {
            return mWebViewInterface.IN3_Hittest(posX, posY, mHittestResult, IncubeWebView.this);
        } else {
            return null;
        }

    }

    
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
    
    public boolean hasEngine() {
        // The Boolean constants are unboxed to the primitive result, so this is only a null check
        // on mEPubEngine.
        return (mEPubEngine == null) ? Boolean.FALSE : Boolean.TRUE;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DEBUG) {
            String actionStr;
            // Only the four common actions get a name; pointer actions and all others are logged
            // as OTHERS.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionStr = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                actionStr = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                actionStr = "ACTION_UP";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionStr = "ACTION_CANCEL";
                break;
            default:
                actionStr = "OTHERS";
                break;
            }
            IN3Log.d(TAG, "onTouchEvent:"+actionStr);


        }

        // Logging never changes handling, because the event always goes on to WebView's own touch
        // processing.
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean showContextMenuForChild(View originalView) {
        if (DEBUG) {
            Toast.makeText(getContext(), "showContextMenuForChild", Toast.LENGTH_LONG).show();
        }
        
        // Returns true without calling super, so the request counts as handled and no context menu
        // is built for the child.
        return true;
    }

    
    @Override
    public boolean performLongClick() {
        if (DEBUG) {
            IN3Log.d(TAG, "performLongClick");
        }
        
        // Consumes every long click without calling super, so WebView's own long-press behavior
        // never runs here.
        return true;
    }
    
    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        IN3Log.i("INCUBE", "showFindDialog");
        Toast.makeText(getContext(), "showFindDialog", Toast.LENGTH_LONG).show();
        // Always returns false after the log and toast, which reports that no find dialog was
        // shown.
        return false;
    }
    
    private void initControl() {
    }
    
    public void setEPubEngine(IncubeEPubEngine engine) {
        this.mEPubEngine = engine;
    }
}
