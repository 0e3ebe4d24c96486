package app.setting;

import android.content.DialogInterface;

/**
 * Each dialog click, whatever its index, leads to SettingFragment.logout on the held fragment and
 * nothing else.
 */
public class PopupCancelListenerD implements DialogInterface.OnClickListener {

  public final SettingFragment owner;
  
  public PopupCancelListenerD(SettingFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    SettingFragment.logout(owner);
  }

}
