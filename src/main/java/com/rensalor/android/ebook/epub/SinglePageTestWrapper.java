/*
 * Hosts one XhtmlSinglePageView that fills this FrameLayout and is wired to an
 * XhtmlSinglePageViewController, so a single XHTML resource can be shown from a path alone. Every
 * constructor runs init, which builds the view, builds the controller over it, gives the
 * controller a client whose callbacks do nothing, hands the controller back to the view, and adds
 * the view. loadResource wraps the path in a minimal resource item and passes it to the
 * controller.
 */
package com.rensalor.android.ebook.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.SelectionInfo;
import com.rensalor.android.ebook.epub.model.Rendition;

public class SinglePageTestWrapper extends FrameLayout {
    public static final String TAG = "SinglePageTestWrapper";
    public EpubResItemImpl mResItem;
    public XhtmlSinglePageView mXhtmlView;
    public XhtmlSinglePageViewController mXhtmlViewController;

    /**
     * Minimal resource item that carries only a path. It always reports no media overlay, a null
     * rendition and no MathML.
     */
    private class EpubResItemImpl implements EpubResourceItem {
        /**
         * Written by loadResource just before each load; there is no other setter.
         */
        public String resPath;

        private EpubResItemImpl() {
        }

        @Override
        public String getResourcePath() {
            return this.resPath;
        }

        @Override
        public String getMediaOverlay() {
            return null;
        }

        @Override
        public Rendition getRendition() {
            return null;
        }

        @Override
        public boolean hasMathMl() {
            return false;
        }
    }

    /**
     * Client that ignores every view event. Its two boolean callbacks always return false.
     */
    private class XhtmlViewClientImpl implements XhtmlSinglePageViewController.XhtmlViewClient {
        private XhtmlViewClientImpl() {
        }

        @Override
        public void onAnnotationSelected(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController, EBookAnnoItemImpl eBookAnnoItem, SelectionInfo selection, EBookAnnotation.Action action) {
        }

        @Override
        public void onJsLibLoaded(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController) {
        }

        @Override
        public void onResourceLoaded(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController) {
        }

        /**
         * Returns false for every tap, whatever the hit-test type or action.
         */
        @Override
        public boolean onSingleTap(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController, int hitTestResultType, int action, XhtmlSinglePageViewController.In3HitTestResult hitTestResult) {
            return false;
        }

        /**
         * Returns false for every URL, without inspecting it.
         */
        @Override
        public boolean onLoadUrl(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController, String url) {
            return false;
        }

        @Override
        public void onSelectionUpdated(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController, SelectionInfoImpl selection) {
        }

        @Override
        public void onSelectionStarted(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController) {
        }

        @Override
        public void onSelectionClear(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController) {
        }

        @Override
        public void onMediaOverlaySelected(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController, String contentId) {
        }

        @Override
        public void onGoToNextPage(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController) {
        }

        @Override
        public void onGoToPrevPage(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController) {
        }

        @Override
        public void onShowFullScreenVideo(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController, View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideFullScreenVideo(XhtmlSinglePageView xhtmlSinglePageView, XhtmlSinglePageViewController xhtmlSinglePageViewController) {
        }
    }

    public SinglePageTestWrapper(Context context) {
        super(context);
        init();
    }

    public SinglePageTestWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SinglePageTestWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The controller is built over the view and given its client before the view receives the
     * controller, so the view is only ever linked to a controller that already has a client.
     */
    private void init() {
        this.mXhtmlView = new XhtmlSinglePageView(getContext());
        this.mXhtmlViewController = new XhtmlSinglePageViewController(this.mXhtmlView);
        this.mXhtmlViewController.setClient(new XhtmlViewClientImpl());
        this.mXhtmlView.setController(this.mXhtmlViewController);
        // Added with MATCH_PARENT in both dimensions, so the page view fills this wrapper.
        addView(this.mXhtmlView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Creates the resource item on the first call and reuses that same instance afterwards,
     * overwriting its path before every call to the controller's loadResource.
     */
    public void loadResource(String resPath) {
        if (this.mResItem == null) {
            this.mResItem = new EpubResItemImpl();
        }
        this.mResItem.resPath = resPath;
        this.mXhtmlViewController.loadResource(this.mResItem);
    }
}
