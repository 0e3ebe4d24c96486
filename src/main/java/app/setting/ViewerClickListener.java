/*
 * Shows the viewer fragment's floating menu on any click of the view this listener is set on.
 */
package app.setting;

import android.view.View;

public class ViewerClickListener implements View.OnClickListener {
    public final ViewerFragment viewer;

    public ViewerClickListener(ViewerFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        ViewerFragment.showFloatingMenu(viewer);
    }
}
