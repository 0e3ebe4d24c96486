/*
 * Dismiss listener that clears the selected state of the icon view in MainActivity2's custom
 * action bar when a popup window closes.
 */
package app.main;

import android.widget.PopupWindow;

public class PopupDismissHandler implements PopupWindow.OnDismissListener
{
    public final MainActivity2 host;

    public PopupDismissHandler(MainActivity2 host)
    {
        this.host = host;
    }

    @Override
    public void onDismiss()
    {
        this.host.getActionBar().getCustomView().findViewById(android.R.id.icon).setSelected(false);
    }
}
