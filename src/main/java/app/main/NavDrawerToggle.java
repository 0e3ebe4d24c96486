/*
 * Drawer toggle for MainActivity2 that keeps the drawer menu's selection and the action bar's home
 * view state in step with the drawer. It reaches the menu layout and the current menu id through
 * MainActivity2's static accessors.
 */
package app.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import android.support.v4.app.ActionBarDrawerToggle;

public class NavDrawerToggle extends ActionBarDrawerToggle
{
    public final MainActivity2 host;

    public NavDrawerToggle(MainActivity2 host, Activity activity, DrawerLayout layout, int drawerImageResId, int openDrawerContentDescRes, int closeDrawerContentDescRes)
    {
        super(activity, layout, drawerImageResId, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.host = host;
    }

    @Override
    public void onDrawerStateChanged(int newState)
    {
        // In DrawerLayout, state 1 is dragging and state 2 is settling, so the current menu gets
        // highlighted as soon as the drawer starts to move, not only once it is idle.
        if (1 == newState || 2 == newState)
        {
            MainActivity2.getDrawerMenuLayout(host).setSelected(MainActivity2.getCurrentMenuId(host));
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset)
    {
        super.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        // The home view in the custom action bar stays selected while the drawer is open, and
        // onDrawerClosed clears it again.
        host.getActionBar().getCustomView().findViewById(android.R.id.home).setSelected(true);
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        host.getActionBar().getCustomView().findViewById(android.R.id.home).setSelected(false);
    }
}
