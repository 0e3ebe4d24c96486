package kr.or.welrafen.dt2018.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.ViewerFragment2;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotePopupViewTest {

    /**
     * Builds {"project","api","callBack","parameters"} with callBack "on_" plus api (for example
     * "on_exit"), URL-encodes it once into the data query, and returns whether the WebView client
     * took over that URL.
     */
    private static boolean call(WebView web, String api, String params) throws Exception {
        String data = "{\"project\":\"p1\",\"api\":\"" + api + "\",\"callBack\":\"on_" + api + "\",\"parameters\":" + params + "}";
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "noteprotocol://request?data=" + URLEncoder.encode(data, "UTF-8"));
    }

    FragmentActivity activity;
    ViewerFragment2 viewer;
    WebView web;

    @Before
    public void openNoteFromTheViewerMenu() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only "note" is kept in the easy-menu preference; putStringSet2 is called as the code
        // names it.
        AppManager.getInstance(activity).getPreferences().putStringSet2("SmartEduViewer:Pref:EasyMenuItemList", Set.of("note"));
        BookFileManager.getInstance().init("user1");
        viewer = new ViewerFragment2("book1", "/tmp/book1", "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer, "viewer").commitNow();
        // Runs tasks posted to the main thread while the viewer was attached, before its menu is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals("note", viewer.mCircleMenuLayout.getMenuItem(2).getName());
        // Menu items are found by their index used as the view tag; index 2 was just checked to be
        // note.
        viewer.mCircleMenuLayout.findViewWithTag(2).performClick();
        NotePopupView note = viewer.fr_popup.findViewWithTag("DTPNoteView");
        web = note.getWebView();
        assertEquals(NotePopupView.indexUrl, shadowOf(web).getLastLoadedUrl());
        // The popup's presenter is expected to talk back through a WebViewBridge.
        assertTrue(note.presenter.listener instanceof WebViewBridge);
    }

    @Test
    public void configurationIsAnsweredInThePopupsWebViewAndExitClosesIt() throws Exception {
        // The client is expected to take over a noteprotocol URL, so the call returns true.
        assertTrue(call(web, "configuration", "{\"config\":{\"registExitHandler\":\"onExit\"}}"));
        String script = shadowOf(web).getLastLoadedUrl();
        String head = "javascript:on_configuration(\"";
        assertTrue(script, script.startsWith(head));
        // The head and the last three characters that close the call are cut away, and the payload
        // is decoded twice.
        String answer = URLDecoder.decode(URLDecoder.decode(script.substring(head.length(), script.length() - 3), "UTF-8"), "UTF-8");
        JSONObject response = new JSONObject(answer).getJSONObject("response");
        // appRoot is expected to be the note directory of "book1" in the app storage.
        assertEquals(AppManager.requireInstance().getStorage().getNoteDir("book1").getAbsolutePath(), response.getString("appRoot"));
        assertEquals("android", response.getString("platform"));

        // exit is expected to take the popup out of the viewer's popup frame.
        call(web, "exit", "{}");
        assertNull(viewer.fr_popup.findViewWithTag("DTPNoteView"));
    }

    @Test
    public void aCustomAssetIsPickedThroughTheViewerAndAnsweredWithItsPath() throws Exception {
        call(web, "configuration", "{\"config\":{}}");
        File picked = new File(activity.getCacheDir(), "sticker.png");
        // A real 4×4 PNG is written, so the picked file has content to copy.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        File stickers = new File(activity.getCacheDir(), "stickers");
        stickers.mkdirs();
        // savePath names the folder where the picked file is expected to be copied.
        call(web, "addCustomAsset", "{\"assetType\":\"sticker\",\"savePath\":\"" + stickers + "\"}");
        // The request first opens a chooser; picking its first row is expected to start
        // ACTION_PICK.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the pick result back with a file Uri pointing at sticker.png.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The answer comes asynchronously, so the test waits up to 5000 ms for the
        // on_addCustomAsset call.
        runUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:on_addCustomAsset"), 5000);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("sticker.png"));
        assertTrue(new File(stickers, "sticker.png").exists());
    }
}
