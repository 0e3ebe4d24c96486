/*
 * Reacts to a sort choice by mapping the spinner label to key FS or RS, clearing the list and
 * storing the key. It then reloads data only while the fragment is visible to the user.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;

public class SortSpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final DataListFragment owner;

    public SortSpinnerListener(DataListFragment owner)
    {
        this.owner = owner;
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
        final String currentSortKey;
        String sortKey;

        // Only the label equal to the view_wedorang_sort_fs string maps to FS; every other label
        // maps to RS.
        String sortSelected = DataListFragment.getSortSpinner(owner).getSelectedItem().toString();
        if (owner.getResources().getString(R.string.view_wedorang_sort_fs).equals(sortSelected)) {
	        currentSortKey = DataListFragment.getSortKey(owner);
	        sortKey = "FS";
	        if (currentSortKey == "FS") return;
        } else {
	        currentSortKey = DataListFragment.getSortKey(owner);
	        sortKey = "RS";
	        if (currentSortKey == "RS") return;
        }
	        
        // The list is cleared and the key stored even when the fragment is hidden; only the load
        // is skipped then.
        owner.resetList();
        DataListFragment.setSortKey(owner, sortKey);

        AppLog.logError("setOnItemSelectedListener]loadDataList");
        // 보고있는 중에만 리로드.
        if (DataListFragment.isVisibleToUser(owner)) owner.loadDataList();
	}

	/**
	 * No selection leaves the key and the list unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}
}
