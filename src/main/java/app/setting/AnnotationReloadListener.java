package app.setting;

import app.viewer.dialog.FileManagerFragment;

/**
 * 파일 관리 대화상자의 결과에 따라 주석을 다시 불러오는 listener.
 */
public class AnnotationReloadListener implements FileManagerFragment.OnActionListener {

    public final ViewerFragment fragment;

    /**
     * {@link #AnnotationReloadListener}객체를 생성한다.
     *
     * @param viewer ViewerFragment
     */
    public AnnotationReloadListener(ViewerFragment viewer) {
        this.fragment = viewer;
    }

    /*
     * (non-Javadoc)
     * @see app.viewer.dialog.FileManagerFragment.OnActionListener#onResult(int)
     */
    @Override
    public void onResult(int action) {
        // Only action 0 reloads annotations in the engine. Every other result is ignored.
        switch (action) {
            case 0: {
                ViewerFragment.getEngine(fragment).reloadAnnotations();
            }
            break;
            default:
                break;
        }
    }
}
