package app.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import b.c.y.b.a_2;

/**
 * Only the home view's selected state is kept in step here: a(View) sets it and b(View) clears it.
 * It needs a custom action bar view with android.R.id.home.
 */
public class NavDrawerToggle extends a_2
{
    public final MainActivity2 host;

    public NavDrawerToggle(MainActivity2 host, Activity activity, DrawerLayout layout, int drawerImageResId, int openDrawerContentDescRes, int closeDrawerContentDescRes)
    {
        super(activity, layout, drawerImageResId, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.host = host;
    }

    @Override
    public void a(int newState)
    {
        // For states 1 and 2, the drawer menu re-selects the host's current menu id.
        if (1 == newState || 2 == newState)
        {
            MainActivity2.getDrawerMenuLayout(host).setSelected(MainActivity2.getCurrentMenuId(host));
        }
    }

    @Override
    public void a(View drawerView, float slideOffset)
    {
        super.a(drawerView, slideOffset);
    }

    @Override
    public void a(View drawerView)
    {
        host.getActionBar().getCustomView().findViewById(android.R.id.home).setSelected(true);
    }

    @Override
    public void b(View drawerView)
    {
        host.getActionBar().getCustomView().findViewById(android.R.id.home).setSelected(false);
    }
}
