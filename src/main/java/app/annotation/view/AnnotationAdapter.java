/*
 * Shows highlight annotations, one row each with page number, section title, modified date,
 * selected text and a checkbox. Row data is the list given to the constructor; items holds only
 * the checked annotations, written by each row's AnnotationAdapterCheckListener and rewritten by
 * selectAll and clearItems. Rows whose page the e-book engine has no resource for are disabled and
 * drawn in gray.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.FixedLayoutEngine;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import app.setting.ViewerFragment;

import android.support.v4.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**										
 * 
 * 전체 화면 list layout 을 스크롤 하며 각각의 highlight를 기재하는 list view 와 연결된 adapter
 * 
 * 
 */
public class AnnotationAdapter extends ArrayAdapter<AnnotationItem> {

	/**
	 * Checked annotations only; getView reads it to set each row's checkbox.
	 */
	public List<AnnotationItem> items = new ArrayList<AnnotationItem>();
	
	/**
	 * Finds the viewer fragment whose page offsets decide whether a page number is shown.
	 */
	public FragmentManager viewer;


	class ViewHolder  {
		
		public TextView pageNumView;
		public TextView selectView;
		public TextView sectionTitleView;
		public TextView modifiedView;
		
		public CheckBox checkBox;

		public ViewHolder() {}
	}
	

	public AnnotationAdapter(Context context, List<AnnotationItem> objects, FragmentManager base) {
		super(context,  0, objects);
        this.viewer = base;
	}

	/**
	 * Returns the live selection list, so the check listeners change the adapter's selection
	 * through it.
	 */
	public static List getItemList(AnnotationAdapter adapter) {
		return adapter.items;
	}

	/**
	 * A row is clickable only when the engine holds a resource for its page; the cast requires the
	 * engine to be a FixedLayoutEngine.
	 */
	@Override
	public boolean isEnabled(int position) {
		
		return ((FixedLayoutEngine)AppManager.requireInstance().getEBookEngine()).hasResource( getItem(position).getPageNo() );
	}
	

	public void clearItems() {
		items.clear();

		// Redraws the rows so visible checkboxes turn unchecked.
		notifyDataSetChanged();
	}
	
	public List<AnnotationItem> getItems() {
		return items;
	}

	public void selectAll() {
		items.clear();

		// Copies every displayed entry into the selection, reading the adapter data rather than
		// items itself.
		for( int i = 0, count = getCount(); i < count; i++ )
		{
			AnnotationItem item = getItem(i);
			items.add(item);
		}

		notifyDataSetChanged();
	}	
	
		


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		int color = 0;
		View view = convertView;

		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_highlight, null);
		}
		
        ViewerFragment viewer = (ViewerFragment) this.viewer.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));		

		AnnotationItem item = getItem(position);

		TextView pageNumText = (TextView) view.findViewById(R.id.textview_page_num);
		TextView selectText = (TextView) view.findViewById(R.id.textview_select);
		
		TextView sectionTitleText = (TextView) view.findViewById(R.id.textview_section_title);
		TextView modifiedDateText = (TextView) view.findViewById(R.id.textview_modified);

		
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);

		
		Date date = EpubUtils.parseEpubDate(item.getModified());
		
		// Cleared first because a recycled row may still show the previous item's page, and the
		// text is set again only when the checks below pass.
		pageNumText.setText("");

		String pageNumStr = item.getPageNumber();
		
		
		// 페이지 번호가 비어있지 않고 - 로 시작하지 않으며, 앞쪽 페이지 이후의 페이지인 경우에만 페이지 번호를 표시한다 
		if ( TextUtils.isEmpty(pageNumStr) == false &&  ( pageNumStr.startsWith("-") == false)    ) {
			
			int pageNumInt = item.getPageNo();
			int introPageCount = viewer.getIntroPageCount();
			
			// Example: with start page 1 and 2 intro pages, page 4 shows its number and page 3
			// stays blank.
			if ( pageNumInt > viewer.getStartPageNumber() + introPageCount ) {
				
				pageNumText.setText( item.getPageNumber() + getContext().getResources().getString( R.string.view_unit_page));
			}
			
		} 
		
		sectionTitleText.setText(item.getSectionTitle());

		if( date != null ) {
			modifiedDateText.setText(new SimpleDateFormat("yyyy.MM.dd", getContext().getResources().getConfiguration().locale).format(date));
		} else {
			modifiedDateText.setText("");
		}

		selectText.setText(item.getSelectionText());

		// The old listener is detached before setChecked so that restoring a recycled row's state
		// does not add or remove the item that row showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked( items.indexOf(item) != -1 );
		checkBox.setOnCheckedChangeListener(new AnnotationAdapterCheckListener(this, item));
				
		if( (position % 2) == 0 ) {
			view.setBackgroundColor( getContext().getResources().getColor( R.color.color2) );
		}else {
			view.setBackgroundColor( Color.WHITE );
		}

		// Same test as isEnabled, so disabled rows are also drawn in light gray.
		if  (  ((FixedLayoutEngine)AppManager.requireInstance().getEBookEngine()).hasResource(item.getPageNo()) ) {
			color = getContext().getResources().getColor(R.color.color39);
		} else {
			color = Color.LTGRAY;
		}
    	
    	// text color 설정
    	pageNumText.setTextColor(color);
    	selectText.setTextColor(color);
    	
    	
    	sectionTitleText.setTextColor(color);
    	modifiedDateText.setTextColor(color);
    	
    	
		return view;
	}

}
