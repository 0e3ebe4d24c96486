/*
 * Adapts floating shortcut menu items into rows with checkboxes, tracking selection by title in
 * string lists. checkedNames drives the checkboxes, and the fixed names from the constructor start
 * out checked. fixedCheckedNames and addedNames record toggles of fixed and non-fixed titles. Each
 * toggle that changes checkedNames is reported to the count listener, with true for a check and
 * false for an uncheck. The editable flag blocks toggles that would add a title.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ebook.FloatingMenuConfig;
import app.viewer.dialog.FloatingShortcutDialog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;

public class ShortcutMenuAdapter extends ArrayAdapter<FloatingMenuItem> {
	public List<String> fixedNames = new ArrayList<String>();
	public List<String> checkedNames = new ArrayList<String>();
	public List<String> addedNames = new ArrayList<String>();

	public List<String> fixedCheckedNames = new ArrayList<String>();

	public FloatingShortcutDialog.OnCountChangedListener changeListener;
	public boolean editable = true;

	public ShortcutMenuAdapter(Context context, List<FloatingMenuItem> objects,
			String[] fixed, FloatingShortcutDialog.OnCountChangedListener listener) {
		super(context, 0, objects);
		this.changeListener = listener;
		// Every fixed name is both remembered as fixed and checked from the start.
		for (String fix : fixed) {
			fixedNames.add(fix);
			checkedNames.add(fix);
		}
	}

	/**
	 * Only checkedNames is emptied; the added and fixed-checked lists keep their entries, and no
	 * count change is reported.
	 */
	public void clearSelection() {
		checkedNames.clear();
		notifyDataSetChanged();
	}

	/**
	 * Example with fixed {"A"} and editable: toggle("A") adds A to fixedCheckedNames, then finds A
	 * already checked, removes it and reports false. A second toggle("A") removes it from
	 * fixedCheckedNames, checks it again and reports true.
	 */
	public void toggleItem(String title) {
		if (fixedNames.contains(title)) {
			if (!fixedCheckedNames.contains(title)) {
				fixedCheckedNames.add(title);
			} else {
				if (!editable)
					return;
				fixedCheckedNames.remove(title);
			}
		} else {
			if (!addedNames.contains(title)) {
				if (!editable)
					return;
				addedNames.add(title);
			} else {
				addedNames.remove(title);
			}
		}
		// The count listener must be non-null by this point, or the toggle throws.
		if (checkedNames.contains(title)) {
			checkedNames.remove(title);
			changeListener.onCountChanged(false);
		} else {
			// When not editable, unchecking still goes through, but checking stops here.
			if (!editable)
				return;
			checkedNames.add(title);
			changeListener.onCountChanged(true);
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public List<String> getAddedNames() {
		return addedNames;
	}

	public List<String> getFixedCheckedNames() {
		return fixedCheckedNames;
	}

	/**
	 * Afterwards fixedCheckedNames equals fixedNames while checkedNames is empty, so no box shows
	 * as checked. No count change is reported.
	 */
	public void resetSelection() {
		addedNames.clear();
		fixedCheckedNames.clear();
		checkedNames.clear();
		fixedCheckedNames.addAll(fixedNames);
		notifyDataSetChanged();
	}

	/**
	 * Checks every item's title, replacing the earlier selection, without touching the added or
	 * fixed lists or reporting counts.
	 */
	public void selectAll() {
		checkedNames.clear();
		for (int i = 0; i < getCount(); i++) {
			FloatingMenuItem item = getItem(i);
			checkedNames.add(item.getTitle());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShortcutViewHolder holder;
		if (convertView == null) {
			convertView = StringUtils.inflate(this,
					R.layout.view_listitem_floating_shortcut, null);
			holder = new ShortcutViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_left);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_select);
			holder.iconView = convertView.findViewById(R.id.view_icon);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_menu);
			convertView.setTag(holder);
		} else {
			holder = (ShortcutViewHolder) convertView.getTag();
		}
		FloatingMenuItem item = getItem(position);
		// Checkbox state is looked up by title, so items that share a title also share their
		// checked state.
		holder.checkBox.setChecked(checkedNames.contains(item.getTitle()));
		holder.layout.setOnClickListener(new FloatingMenuClickListener(this,
				item));
		holder.iconView.setBackgroundResource(FloatingMenuConfig.getDrawableId(
				getContext(), item.getIcon()));
		holder.titleView.setText(FloatingMenuConfig.getStringId(getContext(),
				item.getTitle()));
		// Rows alternate backgrounds: even positions use color2 and odd positions white.
		convertView
				.setBackgroundColor(position % 2 == 0 ? getContext()
						.getResources().getColor(R.color.color2) : Color.WHITE);
		return convertView;
	}

	class ShortcutViewHolder {
		public LinearLayout layout;
		public CheckBox checkBox;
		public View iconView;
		public TextView titleView;

		public ShortcutViewHolder() {
		}
	}
}
