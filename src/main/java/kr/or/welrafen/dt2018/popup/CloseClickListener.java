/*
 * Click listener for a memo page that closes the dialog owning the pager adapter.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final MemoSlideDialog.MemoPagerAdapter holder;
    public CloseClickListener(MemoSlideDialog.MemoPagerAdapter memoPagerAdapter) {
        holder = memoPagerAdapter;
    }

    @Override
    public void onClick(View v) {
        // Every page closes through the owning dialog's dismiss().
        holder.owner.dismiss();
    }
}
