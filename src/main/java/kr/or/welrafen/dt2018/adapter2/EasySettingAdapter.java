/*
 * Binds MenuNode items to single-text rows that show each node's getLink() text, with the row
 * drawn as selected when the node is expanded. A click on the text goes through
 * EasySettingClickListener to the EasySettingItemClickListener passed to the constructor, with the
 * view and row position. The adapter does not change the node itself.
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
import kr.or.welrafen.dt2018.model.MenuNode;

public class EasySettingAdapter extends ArrayAdapter<MenuNode> {

	public EasySettingViewHolder holder = null;

	public LayoutInflater inflater = null;
	public Context context = null;

	public ArrayList<MenuNode> items;
	/**
	 * May be null; EasySettingClickListener checks it before calling.
	 */
	public EasySettingItemClickListener listener;

	public EasySettingAdapter(Context context, int resource, ArrayList<MenuNode> items, EasySettingItemClickListener listener) {
		super(context, resource, items);

		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items=items;
		this.listener=listener;
	}

	public interface EasySettingItemClickListener {
		void onItemClick(View target, int position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public MenuNode getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// With no row to reuse, a new one is inflated and its holder kept in the view tag.
		if (null == view) {
			holder = new EasySettingViewHolder();

			view = inflater.inflate(R.layout.dtp_listitem_easy_setting, null);
			holder.titleView = (TextView) view.findViewById(R.id.tv_easy_setting_listitem_title);

			view.setTag(holder);
		} else {
			holder = (EasySettingViewHolder) view.getTag();
		}

		MenuNode node = getItem(position);
		holder.titleView.setText(node.getLink());
		// Recreated each bind so the stored position matches the node now shown.
		holder.titleView.setOnClickListener(new EasySettingClickListener(this, position));
		// Set on every bind so a recycled row drops the expanded state of its previous node.
		holder.titleView.setSelected(node.isExpanded());
		return view;
	}

	class EasySettingViewHolder {
		public TextView titleView;
	}
}
