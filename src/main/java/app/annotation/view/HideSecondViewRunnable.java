/*
 * Hides the owner's bottom toolbar at once when run, with no animation and no state-listener call.
 */
package app.annotation.view;

import android.view.View;

public class HideSecondViewRunnable implements Runnable {
    public final ToolbarContainer owner;

    public HideSecondViewRunnable(ToolbarContainer owner) {
        this.owner = owner;
    }

    public void run() {
        ToolbarContainer.getBottomToolbarOf(owner).setVisibility(View.GONE);
    }
}
