/*
 * Hides whatever view it is attached to; FileItemClickListener uses it so a tap on the revealed
 * container hides it again.
 */
package app.annotation.view;

import android.view.View;

public class HideOnClickListener implements View.OnClickListener {
    public final FileItemClickListener owner;

    public HideOnClickListener(FileItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick (View view) {
        // GONE also takes the view out of layout, not only out of sight.
        view.setVisibility(View.GONE);
    }
}
