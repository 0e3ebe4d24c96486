/*
 * Shows a list of strings as rows, each with a title and a radio button, where only the row at
 * selectedPosition appears checked and rows alternate between two background colors. Check changes
 * go to a CheckedPositionListener built for each row.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;

public class ClassListAdapter extends ArrayAdapter<String> {

	/**
	 * Index of the checked row; -1 matches no position, so no radio starts checked.
	 */
	public int selectedPosition = -1;

	public ClassListAdapter(Context context, List<String> texts) {
		super(context, 0, texts);
	}

	public static int assignSelectedPosition(ClassListAdapter adapter, int position) {
		adapter.selectedPosition = position;
		return position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = StringUtils.inflate(this, R.layout.view_listitem_class, null);
		}

		TextView textTitle = (TextView) convertView.findViewById(R.id.textview_title);
		RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);

		textTitle.setText(getItem(position));

		// The listener is removed before setChecked so that restoring the state of a recycled row
		// does not fire the listener attached for its previous position.
		radio.setOnCheckedChangeListener(null);
		radio.setChecked(selectedPosition == position);
		radio.setOnCheckedChangeListener(new CheckedPositionListener(this, position));

		convertView.setBackgroundColor((position % 2 == 0) ?
				getContext().getResources().getColor(R.color.color2) :
				Color.WHITE);

		return convertView;
	}

	class ViewHolder {
		public TextView textTitle;
		public RadioButton radio;

		public ViewHolder() {}
	}

}
