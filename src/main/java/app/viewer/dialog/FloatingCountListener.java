/*
 * Keeps the shortcut dialog's selected count in step with checkbox changes. Each call moves the
 * count by one, redraws the count text against maxCount, and switches the adapter's editable flag.
 * It writes the dialog's package-private fields directly.
 */
package app.viewer.dialog;

import android.widget.TextView;

import kr.or.welrafen.dt2018.R;
import app.annotation.view.ShortcutMenuAdapter;

public class FloatingCountListener implements FloatingShortcutDialog.OnCountChangedListener {
  private final FloatingShortcutDialog dialog;

  public FloatingCountListener(FloatingShortcutDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCountChanged(boolean fixedChecked) {
    // For example, with 3 selected and maxCount 4, a check makes 4, which reaches the maximum and
    // turns editing off below. An uncheck makes 2, which turns it back on.
    int checkedValue = fixedChecked ?
        dialog.selectedCount + 1 : dialog.selectedCount - 1;
    dialog.selectedCount = checkedValue;
    TextView countView = dialog.countView;
    countView.setText(dialog.getString(R.string.view_dialog_title_floating_count
        , dialog.selectedCount
        , dialog.maxCount));

    ShortcutMenuAdapter adapter = (ShortcutMenuAdapter)dialog.listView.getAdapter();
    // The adapter is re-enabled whenever the count drops below the maximum, so the flag always
    // follows the latest count.
    if (dialog.selectedCount >= dialog.maxCount) {
      adapter.setEditable(false);
    } else {
      adapter.setEditable(true);
    }
  }
}
