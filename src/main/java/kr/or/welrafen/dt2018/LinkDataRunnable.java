/*
 * Runnable that carries a JS callback id and annotation parameters, so the viewer fragment's link
 * data view can be shown later from a posted message.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.file.UserDataAnnotation;

public class LinkDataRunnable implements Runnable {
    public final ViewerFragment2 fragment;
    public final UserDataAnnotation.AnnotationParam annotationParam;
    public final String jsCallback;

    public LinkDataRunnable(final ViewerFragment2 fragment, String jsCallback, UserDataAnnotation.AnnotationParam annotationParam) {
        this.fragment = fragment;
        this.jsCallback = jsCallback;
        this.annotationParam = annotationParam;
    }

    @Override
    public void run() {
        fragment.showLinkDataView(jsCallback, annotationParam);
    }
}
