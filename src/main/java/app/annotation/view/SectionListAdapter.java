/*
 * Shows section rows with a cover, a title and either a download area or, for rows whose isMyOwn
 * is "1", an optional update button and an edit-mode checkbox. The items field is the edit-mode
 * selection set, separate from the rows held by ArrayAdapter; selectAll and clearItems act only in
 * edit mode, and setEditMode always empties it. Owned rows are matched to serverItems by section
 * UUID against book UUID, and the update button appears when the server date is later. Download
 * and update taps go to SectionClickListener, and network availability is read once in the
 * constructor.
 */
package app.annotation.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.util.EpubUtils;
import com.rensalor.android.util.lazy.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import app.util.NetworkUtil;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

/**
 * The section list adapter.
 */
public class SectionListAdapter extends ArrayAdapter<UsersSectionItem> {

    /**
     * Selected rows in edit mode; ArrayAdapter keeps the full list passed to the constructor.
     */
    public List<UsersSectionItem> items = new ArrayList<>();
    /**
     * May be null or empty, in which case no row offers an update.
     */
    public List<ServerSectionItem> serverItems;
    public ImageLoader imageLoader;
    public SectionListener listener;
    /**
     * Cover size comes from dimension resources truncated to int pixels and is also the
     * ImageLoader's target size.
     */
    public int coverWidth;
    public int coverHeight;
    public boolean editMode;
    /**
     * Set in the constructor; getView reads this stored value rather than checking the network
     * again.
     */
    public boolean networkAvailable;

    public interface SectionListener {
        /**
         * When clicked on primary area of the section item.
         *
         * @param adapter  The source adapter for the notification.
         * @param position The section item index.
         */
        void onItemSelected(final SectionListAdapter adapter, final int position);

        /**
         * When clicked on secondary area of the section item.
         *
         * @param adapter  The source adapter for the notification.
         * @param position The section item index.
         */
        void onItemAction(final SectionListAdapter adapter, final int position);
    }

    public SectionListAdapter(Context context, List<UsersSectionItem> items, List<ServerSectionItem> serverItems) {
        super(context, R.layout.view_listitem_section, items);
        this.serverItems = serverItems;

        coverWidth = (int) context.getResources().getDimension(R.dimen.sectionitemview_width);
        coverHeight = (int) context.getResources().getDimension(R.dimen.sectionitemview_cover_height);

        imageLoader = new ImageLoader(context, coverWidth, coverHeight, -1);

        networkAvailable = NetworkUtil.isNetworkAvailable(context);
    }

    public SectionListAdapter(Context context, List<UsersSectionItem> items, List<ServerSectionItem> serverItems, SectionListener listener) {
        this(context, items, serverItems);
        this.listener = listener;
    }

    public static List<UsersSectionItem> itemsOf(SectionListAdapter adapter) {
        return adapter.items;
    }

    public static SectionListener listenerOf(SectionListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Deselects all rows; outside edit mode the call is ignored.
     */
    public void clearItems() {
        if (!editMode) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    /**
     * Entering or leaving edit mode drops every selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Sets isMyOwn to "0" on each selected item, which getView then draws as not owned, with the
     * download area. The returned list is the selection field itself.
     */
    public List<UsersSectionItem> resetSelections() {
        for (UsersSectionItem item : items) {
            item.setIsMyOwn("0");
        }
        return items;
    }

    /**
     * Selects every row, replacing the earlier selection; it does nothing outside edit mode.
     */
    public void selectAll() {
        if (!editMode) {
            return;
        }
        items.clear();
        for (int i = 0; i < getCount(); i++) {
            UsersSectionItem item = getItem(i);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Recycled views keep their ViewHolder in the tag, so findViewById runs only when a view
        // is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = StringUtils.inflate(this, R.layout.view_listitem_section, null);
            holder.cover = (ImageView) view.findViewById(R.id.imageview_cover);
            holder.title = (TextView) view.findViewById(R.id.textview_title);
            holder.downloadLayout = (RelativeLayout) view.findViewById(R.id.layout_download);
            holder.updateButton = (Button) view.findViewById(R.id.button_update);

            holder.selectLayout = (FrameLayout) view.findViewById(R.id.ll_select);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final UsersSectionItem item = getItem(position);

        holder.title.setText(item.getTitle());

        // Every optional part is hidden and the cover cleared first, so a recycled view shows
        // nothing left over from its earlier row.
        holder.downloadLayout.setVisibility(View.GONE);
        holder.selectLayout.setVisibility(View.GONE);
        holder.updateButton.setVisibility(View.GONE);
        holder.cover.setImageDrawable(null);

        // getIsMyOwn must be non-null; only "1" counts as owned, and any other value shows the
        // download area.
        if (item.getIsMyOwn().equals("1")) {
            if (!TextUtils.isEmpty(item.getCoverImagePath())) {
                imageLoader.DisplayImage(item.getCoverImagePath(), holder.cover);
            }

            // The listener is detached before the checked state is restored so that the old row's
            // listener does not fire.
            holder.checkBox.setOnCheckedChangeListener(null);

            // The select area is visible only in edit mode, where a checked box means the item is
            // in the selection set.
            if (editMode) {
                holder.selectLayout.setVisibility(View.VISIBLE);
                if (items.indexOf(item) != -1) { // return -1  없음.
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            // Tapping the area toggles the box through CheckToggleListener, and the resulting
            // change reaches UsersSectionCheckListener with this row's item.
            holder.selectLayout.setOnClickListener(new CheckToggleListener(this, holder));
            holder.checkBox.setOnCheckedChangeListener(new UsersSectionCheckListener(this, item));

            ServerSectionItem serverItem = findServerItem(item);
            if (serverItem != null) {
                Date updated = EpubUtils.parseEpubDate(item.getModified());
                Date updatedServer = EpubUtils.parseEpubDate(serverItem.getUpdated());
                // Both dates must parse, and the server date must be strictly later; equal dates
                // show no update button.
                if (updated != null && updatedServer != null && updatedServer.getTime() > updated.getTime()) {
                    holder.updateButton.setVisibility(View.VISIBLE);
                }
            }

        } else {
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

        // One listener per row serves both the update and download areas and is given the
        // position, not the item.
        SectionClickListener clickListener = new SectionClickListener(this, position);
        holder.updateButton.setOnClickListener(clickListener);
        holder.downloadLayout.setOnClickListener(clickListener);

        // Offline, both controls stay as shown but are disabled.
        if (networkAvailable) {
            holder.downloadLayout.setEnabled(true);
            holder.updateButton.setEnabled(true);
        } else {
            holder.downloadLayout.setEnabled(false);
            holder.updateButton.setEnabled(false);
        }

        return view;
    }

    /**
     * A linear search that returns the first server item whose book UUID equals the section UUID,
     * or null when the list is null, empty or has no match; getSectionUuid must be non-null.
     */
    private ServerSectionItem findServerItem(UsersSectionItem item) {
        ServerSectionItem serverItem = null;
        if (serverItems == null || serverItems.isEmpty()) {
            return serverItem;
        }

        for (ServerSectionItem sItem : serverItems) {
            if (item.getSectionUuid().equals(sItem.getBookUuid())) {
                serverItem = sItem;
                break;
            }
        }
        return serverItem;
    }

    class ViewHolder {
        public ImageView cover;
        public TextView title;
        public Button updateButton;
        public RelativeLayout downloadLayout;

        public FrameLayout selectLayout;
        public CheckBox checkBox;
    }
}
