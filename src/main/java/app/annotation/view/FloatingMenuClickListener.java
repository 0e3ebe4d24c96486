/*
 * Toggles the clicked floating menu item in the shortcut adapter, keyed by its title, then calls
 * notifyDataSetChanged so the list redraws the change.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;

public class FloatingMenuClickListener implements View.OnClickListener {
    public final ShortcutMenuAdapter adapter;
    public final FloatingMenuItem item;

    public FloatingMenuClickListener(ShortcutMenuAdapter adapter, FloatingMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.toggleItem(item.getTitle());
        adapter.notifyDataSetChanged();
    }
}
