/*
 * Renders each class element as a list row showing the element's group name, with background and
 * text colour chosen by the element's own selected flag. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag, so the TextView is looked up only when a row is first
 * inflated. Selection is read from the items rather than kept in the adapter, so whoever changes
 * an item's isSelected value must call notifyDataSetChanged for the rows to repaint.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class ClassEleListAdapter extends ArrayAdapter<CmntMsgClassList.ClassEle> {
	/**
	 * Scratch holder that is reassigned on every getView call; it carries no state from one row to
	 * the next.
	 */
	private ViewHolder  holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	
	public ClassEleListAdapter (Context context, int textViewResourceId, ArrayList<CmntMsgClassList.ClassEle> objects) {
		super (context, textViewResourceId, objects);
		inflater = LayoutInflater.from (context);
		// Kept so getView can resolve colour resources.
		this.context = context;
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
	public CmntMsgClassList.ClassEle getItem (int position) {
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
			
			convertView = inflater.inflate (R.layout.dtp_listitem_wedorang_class, null);
			holder.title = (TextView) convertView.findViewById (R.id.tv_class_name);
			
			convertView.setTag (holder);
		} else {
			holder = (ViewHolder) convertView.getTag ();
		}
		
		CmntMsgClassList.ClassEle item = getItem (position);

		// Both branches set the background and the colour, because a recycled row still carries
		// the look of the item it showed before.
		if (item.isSelected ()) {
			convertView.setBackgroundResource (R.drawable.wedorang_share_class_list_item_bg_sel);
			holder.title.setTextColor (ContextCompat.getColor (context, R.color.text_color_selected_cell_wedorang_share_class));
		} else {
			convertView.setBackgroundResource (R.drawable.wedorang_share_class_list_item_bg_nor);
			holder.title.setTextColor (ContextCompat.getColor (context, R.color.text_color_normal_cell_wedorang_share_class));
		}
		
		holder.title.setText (item.getGroupName ());

		return convertView;
	}
	
	class ViewHolder {
		private TextView title = null;
	}
}
