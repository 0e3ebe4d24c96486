/*
 * Signs student1 in and walks through the notices. It covers the popup shown at start, the notice
 * list in the slide fragment, and a notice page in ViewerActivity with its previous and next
 * buttons. It ends with a plain web page in the same browser fragment. Robolectric's WebView
 * shadow records what was loaded, and the asserts read it back.
 */
package app.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.MainActivity2;
import app.main.ViewerActivity;
import app.viewer.dialog.NoticeDialogFragment;
import kr.or.welrafen.dt2018.R;
import org.junit.Rule;
import standin.Servers;
import kr.or.welrafen.smartedu.vc.Screens;

/** Notices of a signed-in user: the unread popup on start, the list, the notice page with previous/next, the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void unreadPopupListAndNoticePageWithPreviousNext() throws Exception {
        MainActivity2 main = ServerBookFragmentTest.student();
        String popupTag = main.getString(R.string.tag_dialog_notice);
        Screens.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag(popupTag) != null, 30000);
        NoticeDialogFragment popup = (NoticeDialogFragment) main.getSupportFragmentManager().findFragmentByTag(popupTag);
        // The popup's order is not fixed, so the two titles are compared as a set.
        String first = popup.titleView.getText().toString();
        popup.getView().findViewById(R.id.bt_next).performClick();
        String second = popup.titleView.getText().toString();
        // A TreeSet sorts and drops duplicates. The two titles must therefore differ and, joined
        // by a space, give exactly this string.
        assertEquals("New textbooks for 2018 Service check on Saturday", String.join(" ", new java.util.TreeSet<>(java.util.Arrays.asList(first, second))));
        popup.getView().findViewById(R.id.btn_ok).performClick();

        // The notice entry on the main screen puts NoticeFragment in the fragment tagged slide.
        main.findViewById(R.id.ll_notice).performClick();
        Screens.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("slide") instanceof NoticeFragment, 30000);
        NoticeFragment notices = (NoticeFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
        Screens.runUntil(() -> notices.listView.getAdapter() != null && notices.listView.getAdapter().getCount() == 2, 30000);
        ListView list = notices.listView;
        assertEquals(2, list.getAdapter().getCount());
        // Clicking position 1 starts the viewer with that notice's sequence number, here "1", as a
        // string extra.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("SmartEduViewer:Key:Seq"));
        // The captured intent is replayed into a built ViewerActivity, which shows the notice in a
        // NoticeBrowserFragment.
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, open).setup().get();
        NoticeBrowserFragment page = (NoticeBrowserFragment) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Screens.runUntil(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null, 30000);
        String one = "Mathematics 3-1 and Science 4-1 can now be downloaded.";
        assertEquals(one, shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
        // icon2 moves to the next notice and icon1 moves back. Each loads the new body as data, so
        // the test waits for the loaded data to change.
        viewer.getActionBar().getCustomView().findViewById(android.R.id.icon2).performClick();
        Screens.runUntil(() -> !one.equals(shadowOf(page.webView).getLastLoadDataWithBaseURL().data), 30000);
        assertEquals("The book store is closed from 02:00 to 04:00.", shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
        viewer.getActionBar().getCustomView().findViewById(android.R.id.icon1).performClick();
        Screens.runUntil(() -> one.equals(shadowOf(page.webView).getLastLoadDataWithBaseURL().data), 30000);
        assertEquals(one, shadowOf(page.webView).getLastLoadDataWithBaseURL().data);

        ViewerActivity web = Robolectric.buildActivity(ViewerActivity.class, new Intent().putExtra("SmartEduViewer:Key:FragmentType", 5)
                .putExtra("SmartEduViewer:Key:Title", "Web").putExtra("SmartEduViewer:Key:Url", "127.0.0.1/page")).setup().get();
        NoticeBrowserFragment browser = (NoticeBrowserFragment) web.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("http://127.0.0.1/page", shadowOf(browser.webView).getLastLoadedUrl());
    }
}
