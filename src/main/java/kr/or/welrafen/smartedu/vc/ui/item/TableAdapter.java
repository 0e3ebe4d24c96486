/*
 * Fills list rows from TagItem entries with name, section title and, for pages past the intro, a
 * page label. getView reuses a recycled row when given one and looks up the viewer fragment
 * through the FragmentManager passed in at construction. It then uses that fragment's intro page
 * count and start page number to decide whether the page label is shown.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import android.support.v4.app.FragmentManager;

import app.setting.ViewerFragment;

import app.util.StringUtils;

import java.util.List;

import kr.or.welrafen.dt2018.R;

public class TableAdapter extends ArrayAdapter<TagItem> {
	class ViewHolder {
		public TextView	title;
		public TextView	sectionTitle;
		public TextView	pageNum;

		public ViewHolder() {}
	}
	
	public FragmentManager registry;
	
	public TableAdapter(Context context, List<TagItem> datas, FragmentManager registry) {
		super(context, 0, datas);
		this.registry = registry;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		

		if (v == null) {
			v = StringUtils.inflate(this, R.layout.view_listitem_table, null);
		}
		
		ViewerFragment vf = (ViewerFragment)registry.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));
		
		TagItem item = this.getItem(position);
		TextView title = (TextView)v.findViewById(R.id.textview_title);
		TextView sectionTitle = (TextView)v.findViewById(R.id.textview_section_title);
		TextView pageNum = (TextView)v.findViewById(R.id.textview_page_num);
		title.setText(item.getName());
		sectionTitle.setText(item.getSectionTitle());
		// Cleared first because a recycled row may still show the previous item's page label.
		pageNum.setText("");
		if ( !TextUtils.isEmpty(item.getPageNo()) && !item.getPageNo().startsWith("-") ) {
			int pageNo = item.getPageNumber();
			int introPageCount = vf.getIntroPageCount();
			
			// Shown only past the intro pages: with 2 intro pages and start page 1, page "4" shows
			// as 4 plus the unit string, while page "3" stays blank.
			if ( pageNo > introPageCount+vf.getStartPageNumber() ) {
				pageNum.setText(item.getPageNo() + getContext().getResources().getString(R.string.view_unit_page));
			}
		}

		// Even positions get color2 and odd ones white; this is set on every call because recycled
		// rows keep their old color.
		v.setBackgroundColor(position%2==0?getContext().getResources().getColor(R.color.color2):Color.WHITE);
	    
		return v;
	}

}
