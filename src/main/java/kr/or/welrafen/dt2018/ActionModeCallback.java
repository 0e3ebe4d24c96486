/*
 * Suppresses the contextual action bar for the web view gesture view: both setup callbacks empty
 * the menu and return false, and the platform then aborts the action mode.
 */
package kr.or.welrafen.dt2018;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class ActionModeCallback implements ActionMode.Callback {
    public final WebViewGestureView owner;

    public ActionModeCallback(WebViewGestureView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false from creation cancels the mode, so no copy or paste actions appear.
        menu.clear();
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Log.i("", "onPrepareActionMode");
        menu.clear();
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.i("", "onDestroyActionMode");
    }
}
