package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.file.UserDataAnnotation;

public
class ShowRecordViewTask implements Runnable {
    public final ViewerFragment2 fragment;

    public final String jsCallback;

    public final UserDataAnnotation.AnnotationParam param;


    public ShowRecordViewTask(ViewerFragment2 viewerFragment2, String jsCallback, UserDataAnnotation.AnnotationParam param) {
        super();
        this.fragment = viewerFragment2;
        this.jsCallback = jsCallback;
        this.param = param;
        return;
    }

    /**
     * Holds the callback id and params so showRecordView can be posted and run later.
     */
    @Override
    public void run() {
        this.fragment.showRecordView(this.jsCallback, this.param);
    }
}
