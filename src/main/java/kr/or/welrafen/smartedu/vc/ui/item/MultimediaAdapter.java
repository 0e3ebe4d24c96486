/*
 * Fills list rows for a book's media tags. Each row shows an icon chosen by the tag type, the tag
 * name, its section title and an optional page label. The page label depends on the viewer
 * fragment, which is looked up by tag through the FragmentManager given at construction. Rows get
 * alternating background colours.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.FragmentManager;

import com.rensalor.android.ebook.epub.EpubTagItem;

import app.util.StringUtils;

import app.setting.ViewerFragment;

import java.util.List;

import kr.or.welrafen.dt2018.R;

public class MultimediaAdapter extends ArrayAdapter<TagItem> {
	public FragmentManager viewerRegistry;

	public MultimediaAdapter(Context context, List<TagItem> data,
			FragmentManager viewerRegistry) {
		super(context, 0, data);
		this.viewerRegistry = viewerRegistry;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Row views are recycled, so a new layout is inflated only when there is no view to
			// reuse.
			convertView = StringUtils.inflate(this, R.layout.view_listitem_multimedia, null);
		}

		// A ViewerFragment must be registered under this tag whenever a row has a page number,
		// because its page counts are read in that branch.
		ViewerFragment vf = (ViewerFragment) viewerRegistry
				.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));

		TagItem item = getItem(position);

		ImageView icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
		TextView title = (TextView) convertView.findViewById(R.id.textview_title);
		TextView sectionTitle = (TextView) convertView.findViewById(R.id.textview_section_title);
		TextView pageNo = (TextView) convertView.findViewById(R.id.textview_page_num);

		// valueOf throws IllegalArgumentException if the stored type is not a TagType constant
		// name.
		EpubTagItem.TagType tagType = EpubTagItem.TagType.valueOf(item.getType());

		if (tagType.equals(EpubTagItem.TagType.IMAGE)) {
			icon.setImageResource(R.drawable.st_img);
		} else if (tagType.equals(EpubTagItem.TagType.VIDEO)) {
			icon.setImageResource(R.drawable.st_mov);
		} else if (tagType.equals(EpubTagItem.TagType.AUDIO)) {
			icon.setImageResource(R.drawable.st_audio);
		} 

		title.setText(item.getName());
		sectionTitle.setText(item.getSectionTitle());

		// The label is cleared first so that a recycled view does not show a page from an earlier
		// row.
		pageNo.setText("");
		// A page label is shown only for a non-empty, non-negative page beyond the start page plus
		// the intro pages. With start page 1 and 2 intro pages, page 4 shows its number and page 3
		// shows nothing.
		if (!TextUtils.isEmpty(item.getPageNo()) && !item.getPageNo().startsWith("-")) {
			int nowPageNumber = item.getPageNumber();
			int introPageNumber = vf.getIntroPageCount();
			if (nowPageNumber > vf.getStartPageNumber() + introPageNumber) {
				pageNo.setText(item.getPageNo() + getContext().getResources().getString(R.string.view_unit_page));
			}
		}
		// Even positions use color2 and odd positions use white, which gives striped rows.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.color2));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView sectionTitle;
		public TextView pageNum;
	}

}
