/*
 * Smoothly scrolls a ClassListDialog's list to the position equal to the adapter's count, toward
 * the end; ClassListResultHandler posts it after setting the adapter.
 */
package kr.or.welrafen.dt2018.popup;

import app.annotation.view.DtpClassListAdapter;

public class ScrollToLastRunnable implements Runnable {

    public final ClassListResultHandler owner;
    public final DtpClassListAdapter adapter;

    public ScrollToLastRunnable(ClassListResultHandler owner, DtpClassListAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        ClassListDialog.getListView(owner.dialog).smoothScrollToPosition(adapter.getCount());
    }
}
