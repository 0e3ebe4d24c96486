/*
 * Lists annotation items as rows showing a page number, section title, modified date and a
 * checkbox. The selection is kept in selectedItems, which AnnotationCheckListener3 changes
 * directly when a row's checkbox is toggled. selectAll and clearSelection rebuild that list and
 * refresh the rows. A row is enabled only when the engine from AppManager, cast to
 * FixedLayoutEngine, has a resource for its page. getView also needs the viewer fragment to be
 * registered in the fragment manager under tag_fragment_viewer.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.FixedLayoutEngine;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import app.setting.ViewerFragment;
import android.support.v4.app.FragmentManager;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnnotationAdapter3 extends ArrayAdapter<AnnotationItem> {

	public FragmentManager fragmentManager;
	/**
	 * Membership is tested with indexOf, so it relies on AnnotationItem equality. getSelectedItems
	 * hands back this same list, not a copy.
	 */
	public List<AnnotationItem> selectedItems = new ArrayList<AnnotationItem>();
	
	public void clearSelection() {
		selectedItems.clear();
		notifyDataSetChanged();
	}
	
	public List<AnnotationItem> getSelectedItems() {
		return selectedItems;
	}
	
	public void selectAll() {
		selectedItems.clear();
		// Copies every item the adapter currently reports, in position order.
		for(int i=0; i<getCount(); i++) {
			AnnotationItem item = getItem(i);
			selectedItems.add(item);
		}
		notifyDataSetChanged();
	}
	
	public AnnotationAdapter3(Context context, List<AnnotationItem> objects, FragmentManager fm) {
		// The resource id 0 is never inflated, because getView inflates its own row layout.
		super(context, 0, objects);
		fragmentManager = fm;
	}
	
	class AnnotationViewHolder {
		public TextView pageNumberView;
		public TextView sectionTitleView;
		public TextView modifiedView;
		public CheckBox selectBox;
	}

	@Override
	public boolean isEnabled(int position) {
		// Throws ClassCastException if the current engine is not a FixedLayoutEngine.
		FixedLayoutEngine engine = (FixedLayoutEngine) AppManager.requireInstance().getEBookEngine();
		return engine.hasResource(getItem(position).getPageNo());
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			// A new view is inflated only when there is no recycled one. The child views are
			// looked up by id again on every call.
			contentView = StringUtils.inflate(this, R.layout.view_listitem_drawing, null);
		}

		// If no fragment has this tag, the page-number branch below fails with a
		// NullPointerException.
		ViewerFragment viewerFragment = (ViewerFragment) fragmentManager.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));
		AnnotationItem item = getItem(position);

		TextView pageNumberView = (TextView) contentView.findViewById(R.id.textview_page_num);
		TextView sectionTitleView = (TextView) contentView.findViewById(R.id.textview_section_title);
		TextView modifiedView = (TextView) contentView.findViewById(R.id.textview_modified);
		
		CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.checkbox_select);

		Date modifiedDate = EpubUtils.parseEpubDate(item.getModified());

		// Reset first, because a recycled row still holds the previous item's text.
		pageNumberView.setText("");
		if (!TextUtils.isEmpty(item.getPageNumber()) && !item.getPageNumber().startsWith("-")) {
			int pageNo = item.getPageNo();
			int introPageCount = viewerFragment.getIntroPageCount();
			// A page number shows only when it is non-empty, not negative, and past the start page
			// plus the intro pages. For example, with start page 1 and 2 intro pages, pages up to
			// 3 stay blank and page 4 shows "4" plus the page unit.
			if (pageNo > (viewerFragment.getStartPageNumber() + introPageCount )) {
				pageNumberView.setText(item.getPageNumber() + getContext().getResources().getString(R.string.view_unit_page));
			}
		}
		sectionTitleView.setText(item.getSectionTitle());
		modifiedView.setText("");
		if (modifiedDate != null) {
			// The date is shown as yyyy.MM.dd in the configuration locale. An unparsable date
			// leaves the field blank.
			modifiedView.setText(new SimpleDateFormat("yyyy.MM.dd", getContext().getResources().getConfiguration().locale).format(modifiedDate));
		}

		// The old listener is detached before setChecked. Otherwise, on a recycled row, the
		// previous item's listener would fire and add or remove the wrong item.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(selectedItems.indexOf(item) != -1);
		checkBox.setOnCheckedChangeListener(new AnnotationCheckListener3(this, item));
		
		// Rows alternate: even positions get color2 and odd positions get white.
		if (position % 2 == 0) {
			contentView.setBackgroundColor(getContext().getResources().getColor(R.color.color2));
		} else {
			contentView.setBackgroundColor(Color.WHITE);
		}
		
		FixedLayoutEngine engine = (FixedLayoutEngine) AppManager.requireInstance().getEBookEngine();
		int textColor;

		// Pages without a resource are shown greyed out
		textColor = engine.hasResource(item.getPageNo()) ? getContext().getResources().getColor(R.color.color39) : Color.LTGRAY;

		pageNumberView.setTextColor(textColor);
		sectionTitleView.setTextColor(textColor);
		modifiedView.setTextColor(textColor);

		return contentView;
	}
}
