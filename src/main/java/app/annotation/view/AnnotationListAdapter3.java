/*
 * Lists annotation items, showing each one's page number, section title, modified date and
 * annotation title, plus a selection checkbox and a hyperlink button whose icon follows the item's
 * hyperlink type. Selection is kept in selectedItems. The checkbox and link button get listener
 * objects built from this adapter and the row's item. The static accessors hand those listeners
 * the selection, the hyperlink fields, the FragmentManager and the dialog call. Rows and link
 * buttons are disabled and grayed out when the fixed-layout engine from AppManager has no resource
 * for the item's page.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.epub.FixedLayoutEngine;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import app.setting.ViewerFragment;
import app.viewer.dialog.HyperlinkDialogFragment;

import android.support.v4.app.FragmentManager;

import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationListAdapter3 extends ArrayAdapter<AnnotationItem> { 

	public AnnotationItem.OnAnnotationSelectListener selectListener;
	/**
	 * Membership is tested with indexOf, so items are matched by equals; getView reads this list
	 * to set each row's checkbox.
	 */
	public List<AnnotationItem> selectedItems = new ArrayList<AnnotationItem>();
	
	/**
	 * This manager is used to look up the viewer fragment by tag in getView and also to host the
	 * hyperlink dialog, so it must stay usable while rows are bound and dialogs are shown.
	 */
	public FragmentManager viewer;
	public String hyperlinkTitle;
	public String hyperlinkUrl;
	
	public AnnotationListAdapter3(Context context, List<AnnotationItem> list, 
			AnnotationItem.OnAnnotationSelectListener selectListener, FragmentManager viewer) {
		super(context, 0, list); 
		this.selectListener = selectListener;
		this.viewer = viewer;
	}
	
	/**
	 * Does the same as the four-argument constructor and also keeps a hyperlink title and URL for
	 * the static accessors; the other constructor leaves both fields null.
	 */
	public AnnotationListAdapter3(Context context, List<AnnotationItem> itemList, 
			AnnotationItem.OnAnnotationSelectListener selectListener, FragmentManager viewer,
			String _title, String _url
			) {
		super(context, 0, itemList); 
		this.selectListener = selectListener;
		this.viewer = viewer;
		this.hyperlinkTitle = _title;
		this.hyperlinkUrl = _url;
	}

	// Accessors used by the item listeners
	public static List getSelectedList(AnnotationListAdapter3 adapter) {
		return adapter.selectedItems;
	}

	public static void openDialog(AnnotationListAdapter3 adapter, String link, String title, String id) {
		adapter.showDialog(link, title, id);
	}

	public static String getHyperlinkTitle(AnnotationListAdapter3 adapter) {
		return adapter.hyperlinkTitle;
	}

	public static String getHyperlinkUrl(AnnotationListAdapter3 adapter) {
		return adapter.hyperlinkUrl;
	}

	public static FragmentManager fragmentHostOf(AnnotationListAdapter3 adapter) {
		return adapter.viewer;
	}
	
	public void clearSelection() {
		selectedItems.clear();
		notifyDataSetChanged();
	}
	
	public List<AnnotationItem> getSelectedItems() {
		return selectedItems;
	}
	
	public void selectAll() {
		// Clearing first keeps repeated calls from adding duplicates; every item is then copied in
		// adapter order and the list redraws so all checkboxes turn on.
		selectedItems.clear();
		for (int i = 0; i < getCount(); i++) {
			AnnotationItem itemObj = getItem(i);
			selectedItems.add(itemObj);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Switches on the enum's ordinal, not on named constants: ordinals 0 to 8 each pick their own
	 * drawable and any other ordinal gets st_etc. Reordering or inserting constants in
	 * HyperlinkType therefore changes which icon a row shows.
	 */
	public static int getHyperlinkIcon(EBookAnnotation.HyperlinkType type) {
		int ret = R.drawable.st_etc;
		switch (type.ordinal()) {
		case 0:
			ret = R.drawable.st_web;
			break;
		case 1:
			ret = R.drawable.st_audio;
			break;
		case 2:
			ret = R.drawable.st_img;
			break;
		case 3:
			ret = R.drawable.st_mov;
			break;
		case 4:
			ret = R.drawable.st_pdf;
			break;
		case 5:
			ret = R.drawable.st_pro_excel;
			break;
		case 6:
			ret = R.drawable.st_pro_hangul;
			break;
		case 7:
			ret = R.drawable.st_pro_ppt;
			break;
		case 8:
			ret = R.drawable.st_pro_word;
			break;
		default:
			ret = R.drawable.st_etc;
			break;
		}
		return ret;
	}


	/**
	 * Rows whose page has no resource in the engine report disabled, so the list ignores taps on
	 * them; the cast requires the current engine to be a FixedLayoutEngine.
	 */
	@Override
	public boolean isEnabled(int position) {
		return ((FixedLayoutEngine) AppManager.requireInstance().getEBookEngine())
				.hasResource(getItem(position).getPageNo());
	}

	@Override
	public View getView(final int position, View convView, ViewGroup parent) {
		if (convView == null) {
			// A view is inflated only when no recycled one is given; every child is looked up
			// again on each call because no holder is stored.
			convView = StringUtils.inflate(this, R.layout.view_listitem_hyperlink, null);
		}
		// The fragment registered under tag_fragment_viewer must be present whenever a row's page
		// number passes the first check below, because its intro count and start page are read.
		ViewerFragment viewer = (ViewerFragment) this.viewer.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));
		TextView pageNumView = (TextView) convView.findViewById(R.id.textview_page_num);
		TextView selectView = (TextView) convView.findViewById(R.id.textview_select);
		TextView sectionTitleView = (TextView) convView.findViewById(R.id.textview_section_title);
		TextView modifiedView = (TextView) convView.findViewById(R.id.textview_modified);
		CheckBox checkBox = (CheckBox) convView.findViewById(R.id.checkbox_select);
		Button linkButton = (Button) convView.findViewById(R.id.button_hyperlink);
		
		final AnnotationItem item = getItem(position);
		Date modified = EpubUtils.parseEpubDate(item.getModified());
		pageNumView.setText("");
		// The page label appears only for a non-empty page number that does not start with a minus
		// sign and whose numeric page is past the intro pages plus the start page number. With 3
		// intro pages and start 1, page 5 shows its label and page 4 stays blank.
		if (!TextUtils.isEmpty(item.getPageNumber()) && !item.getPageNumber().startsWith("-")) {
			int intPageNo = item.getPageNo();
			int introPageNum = viewer.getIntroPageCount();
			if (intPageNo > introPageNum + viewer.getStartPageNumber() ) {
				pageNumView.setText(item.getPageNumber() + getContext().getResources().getString(R.string.view_unit_page));
			}
		}
		sectionTitleView.setText(item.getSectionTitle());
		// A date that parseEpubDate cannot read leaves the field blank; a readable one is shown as
		// year.month.day in the configuration's locale.
		if (modified != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy.MM.dd",
					getContext().getResources().getConfiguration().locale);
			modifiedView.setText(sdf.format(modified));
		} else {
			modifiedView.setText("");
		}
		selectView.setText(item.getAnnoTitle());
		// The old listener is detached before setChecked so that restoring this row's state on a
		// recycled view does not fire the previous row's listener with its item.
		checkBox.setOnCheckedChangeListener(null);
		if (selectedItems.indexOf(item) != -1) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		checkBox.setOnCheckedChangeListener(
				new AnnotationItemCheckListener(this, item));
		linkButton.setBackgroundResource(
				getHyperlinkIcon(item.getHyperlinkType()));
		linkButton.setOnClickListener(
				new AnnotationLinkClickListener(this, item));
		// Even positions use color2 and odd positions white, giving alternating stripes.
		if (position % 2 == 0) {
			convView.setBackgroundColor(getContext().getResources().getColor(R.color.color2));
		} else {
			convView.setBackgroundColor(Color.WHITE);
		}
		// Gray out if resource not available
		int itemColor = Color.LTGRAY;
		float alpha = 0.3f;

		// Uses the same resource check as isEnabled; without a resource the texts stay light gray
		// and the link button is disabled and drawn at 30% opacity.
		if (((FixedLayoutEngine) AppManager.requireInstance().getEBookEngine()).hasResource(item.getPageNo())) {
			itemColor = getContext().getResources().getColor(R.color.color39);
			alpha = 1f;
		}
		pageNumView.setTextColor(itemColor);
		selectView.setTextColor(itemColor);
		sectionTitleView.setTextColor(itemColor);
		modifiedView.setTextColor(itemColor);
		linkButton.setEnabled(alpha == 1f);
		linkButton.setAlpha(alpha);
		return convView;
	}

	class AnnotationViewHolder {
		public TextView pageNumView;
		public TextView selectView;
		public TextView sectionTitleView;
		public TextView modifiedView;
		public CheckBox checkBox;
		public Button linkButton;
	}

	/**
	 * Shows a new HyperlinkDialogFragment on viewer under the tag_dialog_notice tag; the static
	 * openDialog and showAnnotationDialogFor both route here.
	 */
	private void showDialog(
			String link,
			String title,
			String id
	) {
		HyperlinkDialogFragment
				.newInstance(link, title, id)
				.show(viewer, getContext().getString(R.string.tag_dialog_notice));
	}

	static void showAnnotationDialogFor(AnnotationListAdapter3 adapter, String link, String title, String id) {
		adapter.showDialog(link, title, id);
	}
}
