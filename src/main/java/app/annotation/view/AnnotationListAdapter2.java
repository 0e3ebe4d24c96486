/*
 * Draws annotation rows with a page number, section title, modified date and checkbox, and keeps
 * the checked rows in the public items list. getView looks up the viewer fragment by tag for its
 * intro page count and start page number. It also asks the fixed-layout engine whether each row's
 * page has a resource: rows without one are greyed out, and isEnabled turns them off. Checkbox
 * changes go to an AnnotationCheckListener built with this adapter and the row's item.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * The Annotation Adapter
 */
public class AnnotationListAdapter2 extends ArrayAdapter<AnnotationItem> {

    /**
     * Checked annotations only; the list given to the constructor is kept by ArrayAdapter as the
     * full set of rows.
     */
    public List<AnnotationItem> items = new ArrayList<AnnotationItem>();
    public FragmentManager fragmentManager;

    public AnnotationListAdapter2(final Context context, final List<AnnotationItem> items, final FragmentManager fragmentManager) {
        super(context, 0, items);
        this.fragmentManager = fragmentManager;
    }

    public static List<AnnotationItem> itemsOf(AnnotationListAdapter2 adapter) {
        return adapter.items;
    }

    public List<AnnotationItem> getItems() {
        return items;
    }

    /**
     * Unchecks every row: with the set empty, each redrawn checkbox renders unchecked.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Checks every row by copying all adapter rows into the selection set, replacing whatever it
     * held.
     */
    public void refreshItems() {
        items.clear();
        for (int i = 0; i < getCount(); i++) {
            AnnotationItem item = getItem(i);
            items.add(item);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = StringUtils.inflate(this, R.layout.view_listitem_bookmark, null);
        }

        // Looked up on each getView call; the fragment must be present under this tag whenever a
        // row with a page number is drawn, because it is used below without a null check.
        ViewerFragment viewerFragment = (ViewerFragment) fragmentManager.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));

        final AnnotationItem item = getItem(position);
        final TextView pageNumView = (TextView) view.findViewById(R.id.textview_page_num);
        final TextView titleView = (TextView) view.findViewById(R.id.textview_section_title);
        final TextView modifiedView = (TextView) view.findViewById(R.id.textview_modified);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);

        // When parsing gives null, the date text is left empty below.
        Date modified = EpubUtils.parseEpubDate(item.getModified());

        pageNumView.setText("");
        // Empty numbers and ones starting with "-" show nothing. With 2 intro pages and start page
        // 1, only pageNo values above 3 show, e.g. "12" plus the page unit.
        if (!TextUtils.isEmpty(item.getPageNumber()) && !item.getPageNumber().startsWith("-")) {
            // Page numbers are shown only past the leading pages
            int introPageCount = viewerFragment.getIntroPageCount();
            if (item.getPageNo() > (introPageCount + viewerFragment.getStartPageNumber())) {
                pageNumView.setText(item.getPageNumber() + getContext().getResources().getString(R.string.view_unit_page));
            }
        }

        titleView.setText(item.getSectionTitle());

        if (modified != null) {
            // The date is shown as year.month.day in the configuration locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd", getContext().getResources().getConfiguration().locale);
            modifiedView.setText(df.format(modified));
        } else {
            modifiedView.setText("");
        }

        // The old listener is removed before setChecked so that restoring a recycled view's state
        // does not change the previous row's selection.
        checkBox.setOnCheckedChangeListener(null);
        if (items.indexOf(item) != -1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new AnnotationCheckListener(this, item));


        int bgColor;
        // Even positions use color2 and odd positions white, giving alternating stripes.
        if (position % 2 == 0) {
            bgColor = getContext().getResources().getColor(R.color.color2);
        } else {
            bgColor = Color.WHITE;
        }
        view.setBackgroundColor(bgColor);

        int color = Color.LTGRAY;
        // Rows whose page has no resource in the engine stay light grey; the cast requires the
        // engine to be a FixedLayoutEngine.
        boolean validPage = ((FixedLayoutEngine) AppManager.requireInstance().getEBookEngine()).hasResource(item.getPageNo());
        if (validPage) {
            color = getContext().getResources().getColor(R.color.color39);
        }

        pageNumView.setTextColor(color);
        titleView.setTextColor(color);
        modifiedView.setTextColor(color);

        return view;
    }

    /**
     * The same resource check turns off rows whose page is missing, so they cannot be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        AnnotationItem item = getItem(position);
        return ((FixedLayoutEngine) AppManager.requireInstance().getEBookEngine()).hasResource(item.getPageNo());
    }

    class ViewHolder {
        public TextView pageNumView;
        public TextView titleView;
        public TextView modifiedView;
        public CheckBox checkBox;
    }
}
