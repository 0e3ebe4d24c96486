/*
 * Binds a list of category entries to single-line rows and tracks which category is selected by
 * its sequence string. getView inflates or reuses a row, shows the category name, marks the row
 * selected when its categorySeq equals selectedSeq, and attaches a CategoryClickListener. That
 * listener writes selectedSeq through the static accessors, calls the ItemClickListener, and asks
 * for a redraw so the highlight moves to the clicked row.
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

public class CategoryAdapter extends ArrayAdapter<CmntV3DataToJsonResponse.Result.ClassData.CategoryData> {

    /**
     * Holds the holder of the row bound most recently; each getView call overwrites it, so it only
     * means something inside that call.
     */
    public CategoryViewHolder holder = null;

    public LayoutInflater inflater = null;
	public Context context = null;

	public ArrayList<CmntV3DataToJsonResponse.Result.ClassData.CategoryData> items;
	public ItemClickListener listener;

	/**
	 * Null until the first click, and while null no row shows as selected.
	 */
	public String selectedSeq=null;

	public CategoryAdapter(Context context, int resource, ArrayList<CmntV3DataToJsonResponse.Result.ClassData.CategoryData> items, ItemClickListener listener ) {
        super(context, resource, items);

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items=items;
        this.listener=listener;
    }

	public static String getSelectedSeq(CategoryAdapter adapter) {
		return adapter.selectedSeq;
	}

	/**
	 * Returns the value just stored, so a caller can set and read it in one call.
	 */
	public static String setSelectedSeq(CategoryAdapter adapter, String selectedSeq) {
		adapter.selectedSeq = selectedSeq;
		return adapter.selectedSeq;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public CmntV3DataToJsonResponse.Result.ClassData.CategoryData getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder kept in the view tag for later reuse.
		if (null == view) {
			holder = new CategoryViewHolder();

			view = inflater.inflate(R.layout.dtp_listitem_send_wedorang, null);
			holder.titleView =  (TextView)view.findViewById(R.id.tv_send_wedorang_listitem_title);

			view.setTag(holder);
		} else {
			holder = (CategoryViewHolder)view.getTag();
		}

		CmntV3DataToJsonResponse.Result.ClassData.CategoryData item = getItem(position);

		holder.titleView.setText(item.categoryName);
		// A new listener is made on each bind because a recycled row now shows a different item
		// and position.
		holder.titleView.setOnClickListener(new CategoryClickListener(this, item, position));
		// Set on every bind, including to false, so a recycled row does not keep the highlight of
		// the item it showed before.
		holder.titleView.setSelected(selectedSeq != null && selectedSeq.equals(item.categorySeq));

		return view;
	}

	class CategoryViewHolder {
		public TextView titleView;
	}
}
