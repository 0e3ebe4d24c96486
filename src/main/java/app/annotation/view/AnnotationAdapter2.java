/*
 * Lists annotation items with page, section title, modified date and title, and keeps a separate
 * list of checked items in annotations. Each bound row gets a checkbox listener that adds or
 * removes its item from that list, and a button listener that opens the item by row position. The
 * e-book engine decides per row whether its page has a resource; rows without one are drawn gray,
 * get a faded, disabled button and are reported as disabled.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.FixedLayoutEngine;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationAdapter2 extends ArrayAdapter<AnnotationItem> {
	public android.support.v4.app.FragmentManager viewer;
	/**
	 * Holds the checked items, not the rows shown; the rows live in the list given to the
	 * constructor. Starts empty.
	 */
	public List<AnnotationItem> annotations = new ArrayList<AnnotationItem>();
	
	public void clearAnnotations() {
		annotations.clear();
		notifyDataSetChanged();
	}
	
	public List<AnnotationItem> getAnnotationList() {
		return this.annotations;
	}
	
	/**
	 * The annotations parameter goes to ArrayAdapter as the row data and does not touch the
	 * checked-items field.
	 */
	public AnnotationAdapter2(Context context, List<AnnotationItem> annotations, android.support.v4.app.FragmentManager viewer) {
		super(context, 0, annotations);
		this.viewer = viewer;
	}
	
	/**
	 * Checks every row by copying each shown item into the checked list, then redraws so every
	 * checkbox binds as checked.
	 */
	public void selectAll() {
		this.annotations.clear();
		for(int i=0; i<this.getCount();i++) {
			AnnotationItem item = getItem(i);
			annotations.add(item); 
		}	
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AnnotationViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_memo_new, null);
			holder = new AnnotationViewHolder();
			holder.pageNum = (TextView)convertView.findViewById(R.id.textview_page_num);
			holder.select = (TextView)convertView.findViewById(R.id.textview_select);
			holder.sectionTitle = (TextView)convertView.findViewById(R.id.textview_section_title);
			holder.modified = (TextView)convertView.findViewById(R.id.textview_modified);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_select);
			holder.hyperlinkButton = (Button)convertView.findViewById(R.id.button_hyperlink);
			convertView.setTag(holder);
		}else {
			holder = (AnnotationViewHolder)convertView.getTag();
		}
		AnnotationItem item = getItem(position);
		Date timeOrigin = EpubUtils.parseEpubDate(item.getModified());
		String text = "";
		// A page number of "12" shows as 12 followed by the page unit string; an empty number, or
		// one starting with "-" such as "-1", leaves the text empty.
		if(!TextUtils.isEmpty(item.getPageNumber()) && !item.getPageNumber().startsWith("-")) {
			text = item.getPageNumber();	
			text =  text + getContext().getResources().getString(R.string.view_unit_page);
		}
		holder.pageNum.setText(text);
		holder.sectionTitle.setText(item.getSectionTitle());
		// A date that fails to parse gives null and an empty field; otherwise it is written as
		// year.month.day in the device locale.
		holder.modified.setText(timeOrigin != null ? new SimpleDateFormat("yyyy.MM.dd", getContext().getResources().getConfiguration().locale).format(timeOrigin) : "");
		holder.select.setText(item.getAnnoTitle());
		
		// The recycled checkbox still carries the previous row's listener; detaching it first
		// keeps setChecked from adding or removing the wrong item.
		holder.checkBox.setOnCheckedChangeListener(null);
		if(annotations.indexOf(item) != -1) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setOnCheckedChangeListener(new AnnotationCheckListener2(AnnotationAdapter2.this, item));
		holder.hyperlinkButton.setOnClickListener(new AnnotationOpenListener(AnnotationAdapter2.this, position));
		
		convertView.setBackgroundColor(position % 2 == 0 ? getContext().getResources().getColor(R.color.color2) : Color.WHITE);
		// Same engine check as isEnabled, so a row is drawn gray exactly when the list reports it
		// disabled.
		if(((FixedLayoutEngine)AppManager.requireInstance().getEBookEngine()).hasResource(item.getPageNo())) {
			int abc = getContext().getResources().getColor(R.color.color39);
			holder.pageNum.setTextColor(abc);
			holder.select.setTextColor(abc);
			holder.sectionTitle.setTextColor(abc);
			holder.modified.setTextColor(abc);
			holder.hyperlinkButton.setEnabled(true);
			holder.hyperlinkButton.setAlpha(1.0f);
		}else {
			holder.pageNum.setTextColor(Color.LTGRAY);
			holder.select.setTextColor(Color.LTGRAY);
			holder.sectionTitle.setTextColor(Color.LTGRAY);
			holder.modified.setTextColor(Color.LTGRAY);
			holder.hyperlinkButton.setEnabled(false);
			holder.hyperlinkButton.setAlpha(0.3f);
		}
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return ((FixedLayoutEngine)AppManager.requireInstance().getEBookEngine()).hasResource(getItem(position).getPageNo());
	}
	
	class AnnotationViewHolder {
		public TextView select;
		public TextView detail;
		public TextView sectionTitle;
		public TextView pageNum;
		public TextView modified;
		public CheckBox checkBox;
		public Button hyperlinkButton;
	}
	
	/**
	 * These static accessors let the listeners in this package reach the checked list and the
	 * fragment manager.
	 */
	public static List getAnnotations(AnnotationAdapter2 adapter) {
		return adapter.annotations;
	}
	
	public static android.support.v4.app.FragmentManager getViewer(AnnotationAdapter2 adapter) {
		return adapter.viewer;
	}
}
