/*
 * Opens the link-data slides with two attachments: a titled web link and a local path to a file
 * that does not exist. Tapping the link page is expected to start an ACTION_VIEW intent for its
 * URL. The page for the missing file is expected to show its info text.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkDataSlideDialogTest {

    @Test
    public void linkPageOpensItsUrlAndAMissingFileSaysSo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<UserDataAnnotation.AttachedFileV2> files = new ArrayList<>();
        // The first entry gives a title and a URL with an empty third value; the second gives only
        // a path that does not exist on disk.
        files.add(new UserDataAnnotation.AttachedFileV2("참고", "https://example.org/lesson", ""));
        files.add(new UserDataAnnotation.AttachedFileV2("", "", "/no/such/photo.jpg"));
        LinkDataSlideDialog slides = LinkDataSlideDialog.newInstance(files, "onLink", "book1", "d1");
        slides.show(activity.getSupportFragmentManager(), "linkdata_slide");
        activity.getSupportFragmentManager().executePendingTransactions();
        // Each attachment gets one page, so two attachments give a count of 2.
        assertEquals(2, slides.adapter.getCount());

        View link = (View) slides.adapter.instantiateItem(slides.viewPager, 0);
        link.findViewById(R.id.rl_linkdata_content).performClick();
        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // returns the one this click started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/lesson", opened.getDataString());

        // Page 1 is built for the attachment whose file is missing.
        View missing = (View) slides.adapter.instantiateItem(slides.viewPager, 1);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.tv_linkdata_content_info).getVisibility());
    }
}
