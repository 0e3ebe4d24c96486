/*
 * Binds search matches to list rows that show the matched sentence, section title and page number,
 * reusing a recycled row view when one is given.
 */
package app.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.MatchItem;

import java.util.List;

import kr.or.welrafen.dt2018.R;

public class SearchResultAdapter extends ArrayAdapter<MatchItem> {
	public SearchResultAdapter(Context context, List<MatchItem> matches) {
		super(context, 0, matches);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The child views are looked up again on every bind, because no holder is stored in the
		// row tag.
		if(convertView == null) convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_search, null);
		MatchItem item = getItem(position);
		TextView contents = (TextView)convertView.findViewById(R.id.textview_contents);
		TextView sectionTitle = (TextView)convertView.findViewById(R.id.textview_section_title);
		TextView pageNum = (TextView)convertView.findViewById(R.id.textview_page_num);
		contents.setText(item.getSentence());
		sectionTitle.setText(item.getSectionTitle());
		// String.valueOf turns the page number into text before it is shown.
		pageNum.setText(String.valueOf(item.getPageNo()));
		return convertView;
	}
	
	class SearchResultViewHolder {
		public TextView contents;
		public TextView sectionTitle;
		public TextView pageNum;
	}
}
