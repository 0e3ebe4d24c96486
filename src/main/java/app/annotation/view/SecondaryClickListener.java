/*
 * Forwards a tap to the grid adapter's listener as onSecondaryClick with the position fixed at
 * construction; nothing happens when the adapter has no listener.
 */
package app.annotation.view;

import android.view.View;

/**
 * The book secondary action item implementation.
 *
 */
public class SecondaryClickListener implements View.OnClickListener {

    public final BookGridAdapter owner;
    public final int position;

    public SecondaryClickListener(BookGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (BookGridAdapter.getListener(owner) != null) {
            BookGridAdapter.getListener(owner).onSecondaryClick(owner, position);
        }
    }

}
