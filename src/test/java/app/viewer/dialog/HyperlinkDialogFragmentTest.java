/*
 * Checks the pager that HyperlinkDialogFragment shows for one hyperlink note's attachments. Rows
 * are stored through ViewerDatabaseAdapter under a user, book and note id, and the dialog loads
 * them by those three keys. Tapping an attachment calls the host activity through
 * OnHyperlinkSelectedListener. Reader records each call so the test can compare the order and
 * values.
 */
package app.viewer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;

/** The attachment pager of a hyperlink note: a picture on the device and a web address, paged with previous/next and handed to the reader. */
@RunWith(RobolectricTestRunner.class)
public class HyperlinkDialogFragmentTest {

    /** The reader's host as the dialog needs it (ViewerActivity2 also starts the reader, whose engine can't run here). */
    public static class Reader extends FragmentActivity implements HyperlinkDialogFragment.OnHyperlinkSelectedListener {
        /**
         * Holds the attachedFile of each selection in the order the dialog reports them.
         */
        final List<String> opened = new ArrayList<>();

        public void onHyperlinkSelected(AnnoHyperLinkFilesItem link) {
            opened.add(link.getAttachedFile());
        }
    }

    @Test
    public void attachmentsArePagedAndTheChosenOneGoesToTheReader() {
        Reader reader = Robolectric.buildActivity(Reader.class).setup().get();
        String[][] files = {{"IMAGE", "/sdcard/rivers.png"}, {"WEB", "www.example.org/rivers"}};
        // Each row's type comes from the first column. The index column follows array order, which
        // fixes the page order: the image on page 0 and the web address on page 1.
        for (int i = 0; i < files.length; i++) {
            AnnoHyperLinkFilesItem file = new AnnoHyperLinkFilesItem();
            file.setUserId("u1");
            file.setBookUuid("b1");
            file.setAnnoId("h1");
            file.setAnnoType(files[i][0]);
            file.setAnnoTitle("");
            file.setAttachedFile(files[i][1]);
            file.setIndex(String.valueOf(i));
            ViewerDatabaseAdapter.obtain(reader).insertAnnoHyperLinkFile(file);
        }
        HyperlinkDialogFragment dialog = HyperlinkDialogFragment.newInstance("u1", "b1", "h1");
        dialog.show(reader.getSupportFragmentManager(), "links");
        // Showing the dialog only queues the fragment transaction, so the main looper is idled
        // before the pager and buttons are read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, dialog.viewPager.getAdapter().getCount());
        // Previous is hidden on the first page, and next is hidden on the last.
        assertEquals(View.INVISIBLE, dialog.prevButton.getVisibility());
        dialog.itemHolders.get(0).view.findViewById(R.id.link_image).performClick();

        dialog.nextButton.performClick();
        assertEquals(1, dialog.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, dialog.nextButton.getVisibility());
        TextView url = dialog.itemHolders.get(1).view.findViewById(R.id.link_url);
        assertEquals("http://www.example.org/rivers", url.getText().toString());
        url.performClick();
        assertEquals(Arrays.asList("/sdcard/rivers.png", "www.example.org/rivers"), reader.opened);

        dialog.getView().findViewById(R.id.button_close).performClick();
        // The close button's removal is queued as well, so the looper runs again before the tag
        // lookup can return null.
        ShadowLooper.idleMainLooper();
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("links"));
    }
}
