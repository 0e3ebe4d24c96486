/*
 * Shows a list of MenuState items as rows, each with an icon and a check button. Each item's
 * getIndex() is used as a drawable resource id for the icon, and its isSelected() sets the
 * button's selected state. Clicks on the button go through EasyMenuClickListener to the
 * EasyMenuItemClickListener set by setListener, which receives the view and position. The adapter
 * itself changes no item on click.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.model.MenuState;

@Deprecated
public class EasyMenuSettingAdapter extends ArrayAdapter<MenuState> {

	public EasyMenuViewHolder holder = null;

	public LayoutInflater inflater = null;
	public Context context = null;

	public ArrayList<MenuState> items;
	/**
	 * Null until setListener is called, so clicks before that do nothing.
	 */
	public EasyMenuItemClickListener listener;
	/**
	 * Set as the view tag of each row's check button on every bind.
	 */
	public String tag;

	public EasyMenuSettingAdapter(Context context, int resource, ArrayList<MenuState> items, String tag) {
		super(context, resource, items);

		inflater = LayoutInflater.from(context);
		this.context = context;
		this.tag=tag;
		this.items=items;
	}

	public interface EasyMenuItemClickListener {
		void onItemClick(View target, int position);
	}

	public void setListener(EasyMenuItemClickListener l) {
		listener = l;
	}

	public static EasyMenuSettingAdapter.EasyMenuItemClickListener getListener(EasyMenuSettingAdapter adapter) {
		return adapter.listener;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public MenuState getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (null == view) {
			holder = new EasyMenuViewHolder();

			view = inflater.inflate(R.layout.view_listitem_easymenu_setting, null);
			holder.checkButton = (ImageButton)view.findViewById(R.id.ib_easymenu_setting_btn_check);
			holder.iconView =  (ImageView) view.findViewById(R.id.iv_easymenu_setting_icon);

			view.setTag(holder);
		} else {
			holder = (EasyMenuViewHolder) view.getTag();
		}

		// Alternates row colours, e.g. position 0 white, 1 transparent, 2 white; it is set on each
		// bind so a recycled row takes the colour of its new position.
		view.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.TRANSPARENT);

		MenuState menuState = getItem(position);
		Drawable d;
		// Context.getDrawable exists only from API 21 (LOLLIPOP), so older devices go through the
		// Resources method instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			d = context.getDrawable(menuState.getIndex());
		} else {
			d = context.getResources().getDrawable(menuState.getIndex());
		}
		holder.iconView.setImageDrawable(d);
		holder.checkButton.setTag(tag);
		holder.checkButton.setSelected(menuState.isSelected());
		// A new listener per bind, because the position stored in it must match the item the row
		// now shows.
		holder.checkButton.setOnClickListener(new EasyMenuClickListener(this, position));

		return view;
	}

	class EasyMenuViewHolder {
		public ImageButton checkButton = null;
		public ImageView iconView = null;
	}
}
