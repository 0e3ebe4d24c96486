/*
 * List adapter for books offered for import, drawing each row as a title and a checkbox. Selection
 * lives in the items list, apart from the displayed data given to the superclass;
 * BookImportCheckListener updates it as boxes change, while selectAll and clearItems rewrite it
 * and redraw. Row clicks are meant to arrive through toggleCheck, because the checkbox takes no
 * touches itself.
 */
package app.annotation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;

/**
 * 가져올 e교과서 목록 어댑터
 */
public class BookImportAdapter extends ArrayAdapter<BookImportItem> {

	/**
	 * Selected books only, a subset of the adapter's data; getItems and getSelectedItems both
	 * return this same list.
	 */
	public List<BookImportItem> items;

	/**
	 * 기본 생성자
	 * 
	 * @param context
	 *            Context
	 * @param objects
	 *            List
	 */
	public BookImportAdapter(Context context, List<BookImportItem> objects) {
		super(context, 0, objects);
		items = new ArrayList<BookImportItem>();
	}

	/**
	 * 목록에 표시되는 제목
	 * 
	 * @param item
	 *            BookImportItem
	 * @return String
	 */
	public static String getDisplayTitle(BookImportItem item) {
		// A blank title falls back to the last path segment of the uuid, e.g. "books/abc" becomes
		// "abc" where the separator is "/", and to a fixed label when the uuid is null too.
		String title = item.getTitle();
		if (title == null || title.trim().length() == 0) {
			title = item.getUuid();
			if (title != null) {
				int index = title.lastIndexOf(File.separator);
				if (index >= 0) {
					title = title.substring(index + 1);
				}
			} else {
				title = "제목 없음";
			}
		}
		return title;
	}

	public static List getItems(BookImportAdapter adapter) {
		return adapter.items;
	}

	/**
	 * 초기화
	 */
	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = StringUtils.inflateView(this,
					R.layout.view_listitem_book_import, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_check);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.textview_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookImportItem item = getItem(position);
		holder.titleText.setText(getDisplayTitle(item));

		// A recycled row still holds the listener for its previous item; detaching it first stops
		// setChecked from adding or removing that other item.
		holder.checkBox.setOnCheckedChangeListener(null);
		// Neither focusable nor clickable, so the row keeps receiving the click and toggleCheck
		// flips the box.
		holder.checkBox.setFocusable(false);
		holder.checkBox.setClickable(false);
		holder.checkBox.setChecked(items.indexOf(item) != -1);
		holder.checkBox.setOnCheckedChangeListener(new BookImportCheckListener(
				this, item));

		// Rows alternate two colors by position parity: even positions use color17, odd ones
		// color18.
		convertView
				.setBackgroundColor(position % 2 == 0 ? getContext()
						.getResources().getColor(R.color.color17)
						: getContext().getResources().getColor(R.color.color18));
		return convertView;
	}

	class ViewHolder {
		public CheckBox checkBox;
		public TextView titleText;
	}

	/**
	 * @param v
	 *            View
	 */
	public void toggleCheck(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.checkBox.setChecked(!holder.checkBox.isChecked());
	}

	/**
	 * @return List
	 */
	public List<BookImportItem> getSelectedItems() {
		return items;
	}

	/**
	 * 전체 선택
	 */
	public void selectAll() {
		// Cleared before refilling so each item appears once, whatever was selected before.
		items.clear();
		for (int i = 0; i < getCount(); i++) {
			items.add(getItem(i));
		}
		notifyDataSetChanged();
	}

}
