/*
 * Lists string titles with radio buttons, one checked row tracked in selectedPosition and
 * alternating row backgrounds. Checking a radio goes to RadioCheckListener, which stores the
 * position back here and asks the adapter to redraw all rows.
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

public class DtpClassListAdapter extends ArrayAdapter<String> {
	public int selectedPosition = -1;

	public DtpClassListAdapter(Context context, List<String> texts) {
		super(context, 0, texts);
	}

	public static int assignSelectedPosition(DtpClassListAdapter adapter, int position) {
		adapter.selectedPosition = position;
		return position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; rows already on screen keep their radio state until the adapter
	 * redraws them.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = StringUtils.inflate(this, R.layout.dtp_view_listitem_class, null);
		}

		TextView textTitle = (TextView) convertView.findViewById(R.id.textview_title);
		RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);

		textTitle.setText(getItem(position));

		radio.setOnCheckedChangeListener(null);
		radio.setChecked(selectedPosition == position);
		radio.setOnCheckedChangeListener(new RadioCheckListener(this, position));

		// Even positions use color2 and odd ones white, so row 0 is tinted and row 1 is white.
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
