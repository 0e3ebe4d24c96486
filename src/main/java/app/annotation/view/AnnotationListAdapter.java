/*
 * Shows annotation items in a list, one row per item, with a page label, section title, modified
 * date, title, a select box and a play box. Two pieces of state drive each row: `annotations`
 * holds the items whose select box is checked, and `selectedPosition` marks the one row whose play
 * box is checked, with -1 meaning none. clearAnnotations, loadAnnotations and clearSelection
 * change that state and then call notifyDataSetChanged, so getView redraws each row from it. A row
 * whose page the engine reports no resource for is greyed out and gets a disabled play box, and
 * isEnabled makes that row unclickable.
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
import app.ebook.AudioPlayer;
import android.support.v4.app.FragmentManager;
import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * AnnotationItem List의 표시용 ListAdapter.
 */
public class AnnotationListAdapter extends ArrayAdapter<AnnotationItem> {

    /**
     * Items whose select box shows as checked; this list is separate from the adapter's own item
     * list, so clearing it leaves the rows in place.
     */
    public List<AnnotationItem> annotations = new ArrayList<>();
    public String bookId;
    public AudioPlayer selectionModel;
    /**
     * Row position whose play box is checked; -1 means no row, and the constructor starts it
     * there.
     */
    public int selectedPosition;
    public FragmentManager fragmentHost;

    public AnnotationListAdapter(Context context, String bookId, List<AnnotationItem> objects, FragmentManager fragmentHost) {
        super(context, 0, objects);
        this.bookId = bookId;
        this.selectionModel = new AudioPlayer();
        this.selectedPosition = -1;
        this.fragmentHost = fragmentHost;
    }

    /**
     * Static accessors that read or write the fields of a given adapter; setSelectedPosition
     * returns the value it stored.
     */
    public static int setSelectedPosition(AnnotationListAdapter adapter, int selectedPosition) {
        adapter.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static List getAnnotations(AnnotationListAdapter adapter) {
        return adapter.annotations;
    }

    public static int getSelectedPosition(AnnotationListAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static AudioPlayer getSelectionModel(AnnotationListAdapter adapter) {
        return adapter.selectionModel;
    }

    public static String getBookId(AnnotationListAdapter adapter) {
        return adapter.bookId;
    }

    /**
     * The player is stopped before the play selection is dropped, so no audio keeps going for a
     * row that no longer shows as playing.
     */
    public void clearAnnotations() {

        // 재생 중인 항목을 중지한다.
        selectionModel.stop();
        selectedPosition = -1;

        annotations.clear();
        this.notifyDataSetChanged();
    }

    public List<AnnotationItem> getAnnotations() {
        return annotations;
    }

    /**
     * Copies every item now in the adapter into `annotations`, which makes every row's select box
     * show as checked on the next redraw; clearing first keeps items from being added twice.
     */
    public void loadAnnotations() {
        annotations.clear();

        for (int i = 0; i < getCount(); i++) {
            AnnotationItem item = getItem(i);

            annotations.add(item);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns at once when no row is selected (-1), skipping both the stop call and the redraw.
     */
    public void clearSelection() {
        if (selectedPosition == -1) {
            return;
        }

        selectionModel.stop();
        selectedPosition = -1;

        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row layout is inflated on each call, and the holder built below lives only for
        // this call.
        View view = StringUtils.inflateLayout(this, R.layout.view_listitem_record, null);
        // The viewer fragment is looked up by its tag string; its intro page count and start page
        // number decide below whether the page label is shown.
        ViewerFragment viewerFragment = (ViewerFragment) fragmentHost.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));

        AnnotationItem item = getItem(position);

        final ViewHolder holder = new ViewHolder();
        holder.pageNumView = (TextView) view.findViewById(R.id.textview_page_num);
        holder.selectView = (TextView) view.findViewById(R.id.textview_select);
        holder.sectionTitleView = (TextView) view.findViewById(R.id.textview_section_title);
        holder.modifiedView = (TextView) view.findViewById(R.id.textview_modified);
        holder.selectCheckBox = (CheckBox) view.findViewById(R.id.checkbox_select);
        holder.playCheckBox = (CheckBox) view.findViewById(R.id.checkbox_play);

        Date date = EpubUtils.parseEpubDate(item.getModified());


        holder.pageNumView.setText("");
        // The label shows only when the page number string is non-empty, doesn't start with "-",
        // and the numeric page is past intro count plus start page. Example: with 4 intro pages
        // and start page 1 the threshold is 5, so page 5 gets no label and page 6 shows its page
        // number string followed by the page unit string.
        if (!TextUtils.isEmpty(item.getPageNumber()) && !item.getPageNumber().startsWith("-")) {

            int notationPageNum = item.getPageNo();
            int page = viewerFragment.getIntroPageCount();

            if (notationPageNum > page + viewerFragment.getStartPageNumber()) {

                holder.pageNumView.setText(item.getPageNumber() + getContext().getResources().getString(R.string.view_unit_page));
            }
        }
        holder.sectionTitleView.setText(item.getSectionTitle());

        // When parsing yields null, the modified field is left as the layout sets it; otherwise
        // the date is formatted as year.month.day using the device locale.
        if (date != null) {
            String modified = new SimpleDateFormat("yyyy.MM.dd", getContext().getResources().getConfiguration().locale).format(date);
            holder.modifiedView.setText(modified);
        }

        holder.selectView.setText(item.getAnnoTitle());

        // Listeners are detached before setChecked so that setting a row's state doesn't fire
        // earlier listeners as if the user had toggled the box.
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        holder.playCheckBox.setOnCheckedChangeListener(null);

        // An item counts as selected when indexOf finds it in `annotations`, which matches by
        // equals.
        if (annotations.indexOf(item) != -1) {
            holder.selectCheckBox.setChecked(true);
        } else {
            holder.selectCheckBox.setChecked(false);
        }


        // Only the row at selectedPosition shows its play box checked; -1 never matches a real
        // position.
        if (selectedPosition != -1 && position == selectedPosition) {
            holder.playCheckBox.setChecked(true);
        } else {
            holder.playCheckBox.setChecked(false);
        }

        // New listeners are attached only after both boxes show their state; each gets this
        // adapter and the item, and the play listener also gets the holder and row position.
        holder.selectCheckBox.setOnCheckedChangeListener(new AnnotationListCheckListener(AnnotationListAdapter.this, item));
        holder.playCheckBox.setOnCheckedChangeListener(new HighlightCheckListener(AnnotationListAdapter.this, item, holder, position));

        // Even positions get the coloured background and odd ones white, giving alternating
        // stripes.
        if (position % 2 == 0) {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.color2));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }

        // The current engine is cast to the fixed-layout type; hasResource on the item's numeric
        // page decides whether the row is shown active or greyed out with its play box disabled.
        FixedLayoutEngine engine = (FixedLayoutEngine) AppManager.requireInstance().getEBookEngine();
        if (engine.hasResource(item.getPageNo())) {
            int color = getContext().getResources().getColor(R.color.color39);
            holder.pageNumView.setTextColor(color);
            holder.selectView.setTextColor(color);
            holder.sectionTitleView.setTextColor(color);
            holder.modifiedView.setTextColor(color);
            holder.playCheckBox.setEnabled(true);
        } else {
            holder.pageNumView.setTextColor(Color.LTGRAY);
            holder.selectView.setTextColor(Color.LTGRAY);
            holder.sectionTitleView.setTextColor(Color.LTGRAY);
            holder.modifiedView.setTextColor(Color.LTGRAY);
            holder.playCheckBox.setEnabled(false);
        }

        return view;
    }

    /**
     * Uses the same hasResource test as getView, so greyed rows can't be clicked in the list.
     */
    @Override
    public boolean isEnabled(int position) {
        FixedLayoutEngine engine = (FixedLayoutEngine) AppManager.requireInstance().getEBookEngine();
        AnnotationItem item = getItem(position);

        return engine.hasResource(item.getPageNo());
    }

    /**
     * Holds the views of one row while getView fills them in.
     */
    class ViewHolder {
        public TextView pageNumView;
        public TextView selectView;
        public TextView sectionTitleView;
        public TextView modifiedView;
        public CheckBox selectCheckBox;
        public CheckBox playCheckBox;
    }
}
