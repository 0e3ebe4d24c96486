/*
 * Shows each string of the list as one text row, reusing recycled rows through a holder kept in
 * the view tag. No click handling or selection is done here.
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

@Deprecated
public class SendFolderAdapter extends ArrayAdapter<String> {

	/**
	 * Overwritten on each getView call with the holder of the row being bound.
	 */
	public SendFolderViewHolder holder = null;

	public LayoutInflater inflater = null;
	public Context context = null;

	public SendFolderAdapter(Context context, int resource, ArrayList<String> items ) {
		super(context, resource, items);

		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public String getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// With no row to reuse, one is inflated with no parent, so the layout root's own layout_
		// attributes are not applied.
		if (null == view) {
			holder = new SendFolderViewHolder();

			view = inflater.inflate(R.layout.dtp_listitem_file_send, null);
			holder.folderView =  (TextView)view.findViewById(R.id.tv_send_folder);

			view.setTag(holder);
		} else {
			holder = (SendFolderViewHolder)view.getTag();
		}

		// The string at this position is shown as is, replacing whatever a recycled row showed.
		holder.folderView.setText(getItem(position));

		return view;
	}

	class SendFolderViewHolder {
		public TextView folderView = null;
	}
}
