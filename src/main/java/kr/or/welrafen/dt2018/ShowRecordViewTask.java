package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.file.UserDataAnnotation;

public
class ShowRecordViewTask implements Runnable {
    public final ViewerFragment2 fragment;

    public final String recordId;

    public final UserDataAnnotation.AnnotationParam param;


    public ShowRecordViewTask(ViewerFragment2 viewerFragment2, String s, UserDataAnnotation.AnnotationParam param2) {
        super();
        this.fragment = viewerFragment2;
        this.recordId = s;
        this.param = param2;
        return;
    }

    /**
     * Holds the record id and params so showRecordView can be posted and run later.
     */
    @Override
    public void run() {
        this.fragment.showRecordView(this.recordId, this.param);
    }
}
