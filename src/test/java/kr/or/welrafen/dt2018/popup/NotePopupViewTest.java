package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.ViewerFragment2;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotePopupViewTest {

    private static boolean call(WebView web, String api, String params) throws Exception {
        String data = "{\"project\":\"p1\",\"api\":\"" + api + "\",\"callBack\":\"on_" + api + "\",\"parameters\":" + params + "}";
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "noteprotocol://request?data=" + URLEncoder.encode(data, "UTF-8"));
    }

    @Test
    public void noteMenuOpensTheEditorWhoseCallsTheBridgeAnswersInItsWebView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getInstance(activity).getPreferences().putStringSet2("SmartEduViewer:Pref:EasyMenuItemList", Set.of("note"));
        BookFileManager.getInstance().init("user1");
        ViewerFragment2 viewer = new ViewerFragment2("book1", "/tmp/book1", "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer, "viewer").commitNow();
        ShadowLooper.idleMainLooper();

        assertEquals("note", viewer.mCircleMenuLayout.getMenuItem(2).getName());
        viewer.mCircleMenuLayout.findViewWithTag(2).performClick();
        NotePopupView note = viewer.fr_popup.findViewWithTag("DTPNoteView");
        WebView web = note.getWebView();
        assertEquals(NotePopupView.indexUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(note.presenter.listener instanceof WebViewBridge);

        assertTrue(call(web, "configuration", "{\"config\":{\"registExitHandler\":\"onExit\"}}"));
        String script = shadowOf(web).getLastLoadedUrl();
        String head = "javascript:on_configuration(\"";
        assertTrue(script, script.startsWith(head));
        String answer = URLDecoder.decode(URLDecoder.decode(script.substring(head.length(), script.length() - 3), "UTF-8"), "UTF-8");
        JSONObject response = new JSONObject(answer).getJSONObject("response");
        assertEquals(AppManager.requireInstance().getStorage().getNoteDir("book1").getAbsolutePath(), response.getString("appRoot"));
        assertEquals("android", response.getString("platform"));

        call(web, "exit", "{}");
        assertNull(viewer.fr_popup.findViewWithTag("DTPNoteView"));
    }
}
