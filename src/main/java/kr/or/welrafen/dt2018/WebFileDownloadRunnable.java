/*
 * Swaps the activity's main fragment for a new WebFragment2 and starts a single-file download
 * through it. The new fragment is stored in the activity's shared m_fragmentMain field, registered
 * with the activity as its event listener, and placed in fr_container under the tag "main" before
 * the download call.
 */
package kr.or.welrafen.dt2018;

/**
 * Replaces the main fragment with a new web fragment and downloads a file through it
 *
 */
public class WebFileDownloadRunnable implements Runnable {

    public WebFileDownloadRunnable(MainActivity activity, String url,
                                   String fileName, String savePath) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        activity.m_fragmentMain = new WebFragment2();
        activity.m_fragmentMain.setOnFragmentEventListener(activity);
        transaction.replace(R.id.fr_container, activity.m_fragmentMain, "main");
        transaction.commit();

        activity.m_fragmentMain.downloadSingleFile(url, fileName, savePath);
    }

    public final MainActivity activity;
    public final String url, fileName, savePath;
}
