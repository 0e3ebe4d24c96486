/*
 * Robolectric tests that drive the share-file list adapter row by row: getView builds or rebinds a
 * row, a click on a row's file icon marks that file as the open one, and rebinding the row reveals
 * its single-file panel with download and folder-open buttons. Button clicks reach a
 * FileActionListener, which the tests record as "download name" or "open name" strings so the
 * order and target file of each call can be asserted. The second test checks that a recycled row
 * view takes on the buttons of the file it now shows.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareFileListAdapterTest {

    @Test
    public void tappingAPdfOpensItsButtonsAndTheDownloadButtonAsksForThatFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmntMsgShareFileList.FileEl pdf = new CmntMsgShareFileList.FileEl();
        pdf.fileName = "unit1.pdf";
        pdf.originalFileName = "Unit 1.pdf";
        ArrayList<CmntMsgShareFileList.FileEl> files = new ArrayList<>(List.of(pdf));
        // The list passed in holds the single pdf element, so position 0 is that file.
        ShareFileListAdapter adapter = new ShareFileListAdapter(activity, 0, files);
        List<String> asked = new ArrayList<>();
        adapter.setActionListener(new ShareFileListAdapter.FileActionListener() {
            public void onDownload(CmntMsgShareFileList.FileEl fileEl) { asked.add("download " + fileEl.fileName); }
            public void onOpen(CmntMsgShareFileList.FileEl fileEl) { asked.add("open " + fileEl.fileName); }
        });
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter build a fresh row for position 0.
        View row = adapter.getView(0, null, parent);
        // The click only marks the file as open; the row's panel is checked after the next bind.
        row.findViewById(R.id.iv_wedorang_share_data_ico).performClick();
        // Binding again into the same row view is what applies the open state to the panel.
        row = adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_singlefile).getVisibility());
        row.findViewById(R.id.ib_filedown).performClick();

        // Only the download callback fires, with the element's fileName rather than its
        // originalFileName.
        assertEquals(List.of("download unit1.pdf"), asked);
    }

    @Test
    public void anOpenFileShownInARecycledRowGetsItsOwnButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CmntMsgShareFileList.FileEl> files = new ArrayList<>();
        for (String name : new String[] {"a.pdf", "b.pdf"}) {
            CmntMsgShareFileList.FileEl file = new CmntMsgShareFileList.FileEl();
            file.fileName = file.originalFileName = name;
            files.add(file);
        }
        ShareFileListAdapter adapter = new ShareFileListAdapter(activity, 0, files);
        List<String> asked = new ArrayList<>();
        adapter.setActionListener(new ShareFileListAdapter.FileActionListener() {
            public void onDownload(CmntMsgShareFileList.FileEl fileEl) { asked.add("download " + fileEl.fileName); }
            public void onOpen(CmntMsgShareFileList.FileEl fileEl) { asked.add("open " + fileEl.fileName); }
        });
        FrameLayout parent = new FrameLayout(activity);
        // Each position gets its own row view first, so both icons exist to be clicked.
        View rowA = adapter.getView(0, null, parent);
        View rowB = adapter.getView(1, null, parent);
        // b.pdf is opened first and a.pdf second, so a.pdf ends up as the open file.
        rowB.findViewById(R.id.iv_wedorang_share_data_ico).performClick();
        rowA.findViewById(R.id.iv_wedorang_share_data_ico).performClick();

        // a.pdf, now the open one, scrolls back in through the row that showed b.pdf
        View row = adapter.getView(0, rowB, parent);
        // The panel shows even though this view last showed the unopened... rather, the view last
        // showed b.pdf, which is no longer the open file.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_singlefile).getVisibility());
        row.findViewById(R.id.ib_filedown).performClick();
        row.findViewById(R.id.ib_folderopen).performClick();

        // Both calls name a.pdf, so the buttons act on the element bound now, not on the one the
        // view was first built for.
        assertEquals(List.of("download a.pdf", "open a.pdf"), asked);
    }
}
