/*
 * Checks three list adapters by asking each one for row views directly with getView, with no
 * ListView involved. Notice rows must show the title and only the day part of the creation
 * timestamp. Class rows must keep a single checked radio button when their views are recycled.
 * File rows must pass taps on their open and save buttons to the listener, along with the file.
 */
package app.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.setting.DataListFragment;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    @Test
    public void noticeRowsShowTitleAndDayAndClassRowsKeepOneChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);

        NoticeItem notice = new NoticeItem();
        notice.setTitle("Server check");
        notice.setCreateDate("2026-12-01 09:30:00");
        // A plain LinearLayout is the parent, which is enough for inflating a row with layout
        // params.
        View row = new NoticeListAdapter(activity, Arrays.asList(notice)).getView(0, null, parent);
        assertEquals("Server check", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        // The time of day after the space is dropped and only the date part is expected.
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.textview_date)).getText().toString());

        ClassListAdapter classes = new ClassListAdapter(activity, Arrays.asList("1-1", "1-2"));
        View first = classes.getView(0, null, parent);
        View second = classes.getView(1, null, parent);
        ((RadioButton) second.findViewById(R.id.radio)).setChecked(true);
        assertEquals(1, classes.getSelectedPosition());
        // Passing the old view back as convertView rebinds it, and the first row must now show
        // unchecked because only one position may stay selected.
        classes.getView(0, first, parent);
        assertFalse(((RadioButton) first.findViewById(R.id.radio)).isChecked());
        assertTrue(((RadioButton) classes.getView(1, second, parent).findViewById(R.id.radio)).isChecked());
    }

    @Test
    public void classFileRowOpensOrSavesTheFileAsTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmntMsgDataList.FileEle pdf = new CmntMsgDataList.FileEle();
        pdf.fileExt = "pdf";
        pdf.fileName = "map.pdf";
        List<String> taps = new ArrayList<>();
        // The anonymous listener writes down each callback as a verb and the file's name.
        View row = new FileListAdapter(activity, Arrays.asList(pdf), null, new DataListFragment.FileActionListener() {
            public void onFileOpen(CmntMsgDataList.FileEle file) { taps.add("open " + file.getFileName()); }
            public void onFileSave(CmntMsgDataList.FileEle file) { taps.add("save " + file.getFileName()); }
        }).getView(0, null, new LinearLayout(activity));
        // The icon tap is expected to trigger no callback, so the list ends with only the open and
        // the save.
        row.findViewById(R.id.iv_icon).performClick();
        row.findViewById(R.id.btn_fileopen).performClick();
        row.findViewById(R.id.btn_filedown).performClick();
        assertEquals(Arrays.asList("open map.pdf", "save map.pdf"), taps);
    }
}
