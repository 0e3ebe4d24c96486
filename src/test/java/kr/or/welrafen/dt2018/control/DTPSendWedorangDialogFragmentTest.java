/*
 * Robolectric test of the send dialog fragment, which loads a bundled HTML page in its WebView and
 * talks to it in both directions. The test plays the page's side by passing "appcall?" messages
 * with URL-encoded JSON to the fragment's nativeCall bridge, and reads the fragment's replies as
 * the last "javascript:" URL loaded into the WebView. Choosing an area makes the fragment fetch
 * class groups and push them to the page; a send message enables the confirm button, whose click
 * reports class group, sub-kind and area to the file listener.
 */
package kr.or.welrafen.dt2018.control;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.core.AppManager;
import standin.Servers;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DTPSendWedorangDialogFragmentTest {
    /**
     * The Servers rule supplies the HTTP backends that the class-group lookup calls.
     */
    @Rule
    public final Servers servers = new Servers();

    /**
     * Feeds one page message into the bridge the way the page would, then runs the main-thread
     * work it causes.
     */
    private static void page(DTPSendWedorangDialogFragment dialog, String json) throws Exception {
        // URLEncoder writes spaces as "+", so these are turned into "%20" to match URL escaping.
        dialog.nativeCall.notify("appcall?" + URLEncoder.encode(json, "UTF-8").replace("+", "%20"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classGroupsOfTheAreaReachThePageAndTheChosenDestinationIsSent() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getInstance(activity.getApplication());
        // Signs in first so the class-group request carries a session.
        Servers.signIn(activity.getApplication());

        DTPSendWedorangDialogFragment dialog = DTPSendWedorangDialogFragment.newInstance(
                DTPSendWedorangDialogFragment.SelectType.FILE.getCode(), "worksheet.pdf");
        List<String> sent = new ArrayList<>();
        dialog.setFileListener((classGroupNo, subKindIndex, areaCode) -> sent.add(classGroupNo + "/" + subKindIndex + "/" + areaCode));
        dialog.show(activity.getSupportFragmentManager(), "send_wedorang_dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        // Showing the dialog loads the bundled send page from the app's assets.
        assertEquals("file:///android_asset/www_root/Wedorang/WedorangSend.html", shadowOf(dialog.webView).getLastLoadedUrl());
        // Confirm stays disabled until the page reports a sendable destination.
        assertFalse(dialog.popupConfirmButton.isEnabled());

        // Area code "01" is chosen, which the final send still carries.
        page(dialog, "{\"SOURCE\":\"#IN3_HTML_WEDORANG_AREA#\",\"AREACODE\":\"01\"}");
        // Waits up to 10000 ms, because the class-group lookup finishes asynchronously before the
        // page is called.
        runUntil(() -> shadowOf(dialog.webView).getLastLoadedUrl().startsWith("javascript:"), 10000);
        String call = shadowOf(dialog.webView).getLastLoadedUrl();
        // The call must be API_InitClassGroupInfo and must include class group 301.
        assertTrue(call, call.startsWith("javascript:API_InitClassGroupInfo('") && call.contains("301"));

        // A send message with CAN_SEND set to "yes" carries the chosen class group and sub-kind
        // index.
        page(dialog, "{\"SOURCE\":\"#IN3_HTML_WEDORANG_SEND#\",\"CAN_SEND\":\"yes\",\"CLASS_GROUP_NO\":\"301\","
                + "\"SUB_KIND_INDEX\":\"0\",\"CATEGORY_SEQ\":\"1\",\"SEQUENCE_NO\":\"\"}");
        // That message alone enables the confirm button.
        assertTrue(dialog.popupConfirmButton.isEnabled());
        dialog.popupConfirmButton.performClick();
        // The page's SUB_KIND_INDEX of "0" reaches the listener as 1, together with class group
        // 301 and the area "01" chosen earlier.
        assertEquals(List.of("301/1/01"), sent);
    }
}
