/*
 * Fills a list with notice rows, each showing a title and a shortened creation date on a
 * background that alternates by position. Row views are inflated once and then reused through a
 * holder kept in the view's tag.
 */
package app.annotation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;

public class NoticeListAdapter extends ArrayAdapter<NoticeItem> {

    public NoticeListAdapter(Context context, List<NoticeItem> noticeList) {
        super(context, R.layout.view_listitem_notice, noticeList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so the lookups by id happen only
        // when the row is first inflated.
        if (convertView == null) {
            holder = new NoticeViewHolder();

            convertView = StringUtils.inflate(this, R.layout.view_listitem_notice, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.textview_date);
            holder.newBadge = convertView.findViewById(R.id.view_new);

            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        NoticeItem item = getItem(position);
        // The create date must have at least 10 characters, or substring throws.
        holder.titleView.setText(item.getTitle());
        // only the first 10 characters of the date are shown
        holder.dateView.setText(item.getCreateDate().substring(0, 10));
        // Even positions use color17 and odd positions use color2, so rows 0, 2 and 4 share one
        // shade.
        convertView.setBackgroundColor(position % 2 == 0 ? getContext().getResources().getColor(R.color.color17) : getContext().getResources().getColor(R.color.color2));
        return convertView;
    }

    class NoticeViewHolder {
        public TextView titleView;
        public TextView dateView;
        public View newBadge;
    }
}
