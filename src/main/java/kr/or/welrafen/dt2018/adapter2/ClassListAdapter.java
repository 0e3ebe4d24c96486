/*
 * Shows class groups as rows of titles and tracks one selected group by its group number. Tapping
 * a title goes through ClassGroupClickListener, which stores that number in the adapter and
 * reports the tap to the ItemClickListener. It then calls notifyDataSetChanged, so getView
 * repaints every row and marks only the rows whose number matches.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class ClassListAdapter extends ArrayAdapter<CmntV3DataToJsonResponse.Result.ClassData> {
	private ViewHolder  holder = null;
	private LayoutInflater inflater = null;
	/**
	 * May be null; the click handler checks it before calling.
	 */
	ItemClickListener itemClickListener;
	/**
	 * Group number of the selected class. Any row with an equal classGroupNo shows as selected, so
	 * duplicate numbers select several rows.
	 */
	private String selectedNo;
	
	public ClassListAdapter (Context context, int textViewResourceId, ArrayList<CmntV3DataToJsonResponse.Result.ClassData> objects, ItemClickListener l) {
		super (context, textViewResourceId, objects);
		inflater = LayoutInflater.from (context);
		itemClickListener = l;
		selectedNo = "";
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount () {
		return super.getCount ();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public CmntV3DataToJsonResponse.Result.ClassData getItem (int position) {
		return super.getItem (position);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId (int position) {
		return super.getItemId (position);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder ();
			
			convertView = inflater.inflate (R.layout.dtp_listitem_send_wedorang, null);
			holder.title = (TextView) convertView.findViewById (R.id.tv_send_wedorang_listitem_title);
			
			convertView.setTag (holder);
		} else {
			holder = (ViewHolder) convertView.getTag ();
		}
		
		CmntV3DataToJsonResponse.Result.ClassData item = getItem (position);
		
		holder.title.setText (item.classGroupName);
		// A new listener on every bind ties a recycled title to the item and position it shows
		// now, not to the ones from its earlier use.
		holder.title.setOnClickListener(new ClassGroupClickListener(this, item, position));

		// Both branches set the state, because a recycled title may still be marked selected from
		// the row it showed before.
		if( selectedNo != null && selectedNo.equals(item.classGroupNo) ) {
			holder.title.setSelected(true);
		} else {
			holder.title.setSelected(false);
		}
		return convertView;
	}
	
	class ViewHolder {
		private TextView title;
	}

	String getSelectedNo(){ return selectedNo; }
	String setSelectedNo(String selectedNo){ this.selectedNo = selectedNo;  return selectedNo; }

	class ClassGroupClickListener implements View.OnClickListener{
		final ClassListAdapter adapter;
		final CmntV3DataToJsonResponse.Result.ClassData clz;
		final int position;

		ClassGroupClickListener(ClassListAdapter adapter, CmntV3DataToJsonResponse.Result.ClassData clz, final int position){
			this.adapter = adapter;
			this.clz = clz;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The number is stored before the callback so that getSelectedNo hands the listener
			// the new value. Repainting comes last, so the rows reflect the new selection.
			adapter.setSelectedNo(clz.classGroupNo);

			if(adapter.itemClickListener != null) {
				adapter.itemClickListener.onItemClick(v, position, adapter.getSelectedNo());
			}

			adapter.notifyDataSetChanged();
		}
	}
}
