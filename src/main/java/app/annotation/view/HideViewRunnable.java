/*
 * Hides the owner's top toolbar at once when run, with no animation and no state-listener call.
 */
package app.annotation.view;

import android.view.View;

public class HideViewRunnable implements Runnable {
    public final ToolbarContainer owner;

    public HideViewRunnable(ToolbarContainer owner) {
        this.owner = owner;
    }

    public void run() {
        ToolbarContainer.getTopToolbarOf(owner).setVisibility(View.GONE);
    }
}
