/*
 * Forwards a tap to the grid adapter's listener as onPrimaryClick with the position fixed at
 * construction; nothing happens when the adapter has no listener.
 */
package app.annotation.view;

import android.view.View;

/**
 * The book primary item tap implementation.
 *
 */
public class PrimaryClickListener implements View.OnClickListener {

    public final BookGridAdapter owner;
    public final int position;

    public PrimaryClickListener(BookGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(BookGridAdapter.getListener(owner) != null) {
            BookGridAdapter.getListener(owner).onPrimaryClick(owner, position);
        }
    }
}
