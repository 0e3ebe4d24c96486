/*
 * Action-mode callback for XWalkGestureView that clears the menu and returns false from creation
 * and preparation, so no contextual items are shown and item clicks are never handled.
 */
package kr.or.welrafen.dt2018;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class XWalkActionModeCallback implements android.view.ActionMode.Callback 
{
	public final XWalkGestureView  view;
	
	public XWalkActionModeCallback(XWalkGestureView a_view)
	{
		view = a_view;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
	{
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) 
	{
		menu.clear();
		// Returning false from onCreateActionMode makes the framework abort the action mode.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		Log.i("", "onDestroyActionMode");
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
	{
		Log.i("", "onPrepareActionMode");
		menu.clear();
		return false;
	}

}
