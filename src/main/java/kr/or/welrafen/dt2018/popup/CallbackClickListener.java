/*
 * Forwards a click to the owning memo dialog's page-move listener, passing the path fixed at
 * construction; it does nothing when no listener is registered.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

public class CallbackClickListener implements View.OnClickListener {
    public final MemoSlideDialog.MemoPagerAdapter holder;
    public final String path;
    public CallbackClickListener(MemoSlideDialog.MemoPagerAdapter memoPagerAdapter, String path) {
        holder = memoPagerAdapter;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if (MemoSlideDialog.getPageMoveListener(holder.owner) != null) {
            MemoSlideDialog.getPageMoveListener(holder.owner).onPageMove(path);
        }
    }
}
