/*
 * Stores the tap and long-tap menu choices from the floating shortcut dialog for the viewer's raw
 * user id, then shows the floating menu again.
 */
package app.setting;

import java.util.List;

import app.viewer.dialog.FloatingShortcutDialog;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;

public class TagSaveListener implements FloatingShortcutDialog.OnConfirmListener {
    public final ViewerFragment owner;

    public TagSaveListener(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(List<String> tapMenus, List<String> longTapMenus) {
        ViewerDatabaseAdapter dao = owner.getDatabaseAdapter();
        // Both lists are saved in a single call with the numeric argument 0, before the menu is
        // shown again.
        dao.updateUserFloatingMenus(owner.getApplicationManager().getRawUserId(), 0, tapMenus, longTapMenus);

        //
        // Refresh the floating menu view with the new items.
        //
        ViewerFragment.showFloatingMenu(owner);
    }
}
