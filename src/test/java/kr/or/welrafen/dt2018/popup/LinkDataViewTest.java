/*
 * Opens the link-data editor through ViewerFragment2.showLinkDataView for a datalinkData
 * annotation. Adding a URL and saving is expected to answer the viewer page with a javascript call
 * to the callback name given, save the link with the annotation, and remove the editor. An empty
 * URL or a HEIC upload is expected to raise an alert instead. The setup method prepares the
 * activity, app storage, user, viewer and annotation in that order, and each test finds the editor
 * by its tag in the viewer's popup frame.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.ViewerFragment2;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

import static kr.or.welrafen.smartedu.vc.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkDataViewTest {
    /**
     * Set fresh before each test by the method below.
     */
    FragmentActivity activity;
    ViewerFragment2 viewer;
    LinkDataView editor;

    @Before
    public void openEditorFromTheViewer() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // App storage is obtained before BookFileManager is initialised for "user3".
        AppManager.getInstance(activity).getStorage();
        BookFileManager.getInstance().init("user3");
        viewer = new ViewerFragment2("book1", "/tmp/book1", "");
        // commitNow attaches the viewer at once, so its views exist before showLinkDataView is
        // called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer, "viewer").commitNow();
        UserDataAnnotation.AnnotationParam ann = new UserDataAnnotation.AnnotationParam();
        ann.annotationType = "datalinkData";
        ann.datalinkData = new UserDataAnnotation.DatalinkData();
        ann.datalinkData.subBookId = "book1";
        ann.datalinkData.timestamp = "d1";
        ann.datalinkData.pageNumber = "4";
        // "onLinkData" is the script function the saved answer is expected to call.
        viewer.showLinkDataView("onLinkData", ann);
        // The editor is expected to sit in the viewer's popup frame, tagged with its class name.
        editor = viewer.fr_popup.findViewWithTag(LinkDataView.class.getName());
    }

    @Test
    public void addedUrlIsSavedWithTheAnnotationAndAnsweredToTheViewerPage() throws Exception {
        editor.titleInput.setText("참고 자료");
        editor.urlInput.setText("example.org/lesson");
        editor.findViewById(R.id.b_linkdata_add_url).performClick();
        editor.saveButton.performClick();
        // Runs work queued on the main looper by the save, so the answer has been loaded into the
        // viewer's WebView before it is read.
        ShadowLooper.idleMainLooper();

        String script = shadowOf(viewer.webview).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onLinkData('"));
        // 23 is the length of "javascript:onLinkData('" and the last 2 characters are "')"; the
        // payload between them is expected to be URL-encoded twice, so it is decoded twice.
        String answer = URLDecoder.decode(URLDecoder.decode(script.substring(23, script.length() - 2), "UTF-8"), "UTF-8");
        JSONObject response = new JSONObject(answer).getJSONObject("response");
        assertEquals("save", response.getString("result"));
        assertEquals("d1", response.getString("timestamp"));
        assertNull(editor.getParent());
        // init runs again for the same user before the lookup, so the read goes through a fresh
        // initialisation, not the state the editor just used.
        BookFileManager.getInstance().init("user3");
        UserDataAnnotation.DatalinkData stored = BookFileManager.getInstance().getDatalinkData("book1", "d1");
        assertEquals("https://example.org/lesson", stored.attachedFileListV2.get(0).urlPath);
    }

    @Test
    public void emptyUrlAndHeicUploadAreRefusedWithAnAlert() throws Exception {
        // Pressing add with no URL typed is expected to show the empty-URL alert.
        editor.findViewById(R.id.b_linkdata_add_url).performClick();
        assertEquals(activity.getString(R.string.view_dialog_message_empty_shortcut_url), dialogText());
        // With nothing added, save is expected to stay disabled.
        assertTrue(!editor.saveButton.isEnabled());

        File photo = new File(activity.getCacheDir(), "photo.HEIC");
        // An empty file is enough, since this check concerns only the ".HEIC" name.
        new FileOutputStream(photo).close();
        editor.addAttachedFile(photo.getPath());
        // Row 0 is the file just attached; pressing its upload button is expected to raise the
        // HEIC alert.
        editor.attachmentAdapter.getView(0, null, editor.attachmentList).findViewById(R.id.ib_upload_linkdata_listitem).performClick();
        assertEquals(activity.getString(R.string.fail_can_not_support_heic_file), dialogText());
    }
}
