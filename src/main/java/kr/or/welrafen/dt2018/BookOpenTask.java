/*
 * Opens a book when run: it records a book-open activity log entry, triggers the activity's log
 * upload, then puts a new viewer fragment for the given book into the activity's container with a
 * fade.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserActivityLogs;

public class BookOpenTask implements Runnable {
    public final MainActivity activity;
    public final String bookId;
    public final String bookPath;
    public final String bookName;

    public BookOpenTask(MainActivity activity, String bookId, String bookPath, String bookName) {
        this.activity = activity;
        this.bookId = bookId;
        this.bookPath = bookPath;
        this.bookName = bookName;
    }

    @Override
    public void run() {
        BookFileManager.getInstance().addAndSaveUserActivityLogs(UserActivityLogs.AC_BOOK_OPEN, bookId, "", "");

        activity.sendUserActivityLogs();

        android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The new fragment is stored on the activity and gets the activity as its event listener
        // before the commit, so the activity can reach the viewer and receive its events once it
        // is shown.
        activity.m_fragmentViewer = new ViewerFragment2(bookId, bookPath, bookName);

        activity.m_fragmentViewer.setOnFragmentEventListener(activity);
        ft.replace(R.id.fr_container, activity.m_fragmentViewer, "viewer");
        ft.commit();
    }
}
