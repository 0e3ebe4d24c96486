/*
 * Builds a NoteView on a plain fragment host and plays the editor page by calling its JavaScript
 * bridge's methods through reflection with JSON commands. It checks that the editor loads its page
 * URL and answers the script-loaded notice with an init call. It also checks that a modified note
 * is saved into AnnotationTable under the signed-in user and the book id. Finally it checks that
 * getCurrNote returns the note sent later through onJsReturn.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.annotation.view.NoteView;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

/** The viewer's note panel: the editor page is loaded with its bridge, and the page's IN3 commands reach the notes. */
@RunWith(RobolectricTestRunner.class)
public class HtmlNoteEditorTest {

    /** What the page sends through IN3JSBridge. */
    private static void send(Object bridge, String method, String cmd, String param) throws Exception {
        // The bridge's class is found at runtime; setAccessible lets the call through even if that
        // class is not public.
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        // Builds the message the page would post: SOURCE and CMD_CODE each time, and PARAM,
        // inserted as raw JSON, only when one is given.
        m.invoke(bridge, "{\"SOURCE\":\"#IN3_HTML_NOTE_EDITOR#\",\"CMD_CODE\":\"" + cmd + "\"" + (param == null ? "" : ",\"PARAM\":" + param) + "}");
    }

    private static void call(Object bridge, String method, String cmd, String param) throws Exception {
        send(bridge, method, cmd, param);
        // Bridge calls can post work to the main thread, so the looper is idled before results are
        // checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editorPageCommandsSaveAndListTheBooksNotes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserItem user = new UserItem();
        user.setUserId("student1");
        AppManager.getInstance(activity).setUserSession(true, user, null);
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        NoteView panel = new NoteView(host, "B1", "epub");
        activity.addContentView(panel, new ViewGroup.LayoutParams(-1, -1));
        // Lets the panel finish attaching, so the editor has loaded its page before the checks.
        ShadowLooper.idleMainLooper();

        HtmlNoteEditor editor = panel.editor;
        assertEquals(HtmlNoteEditor.EDITOR_PAGE_URL, shadowOf(editor).getLastLoadedUrl());
        // The bridge object is fetched by the name the editor registered it under.
        Object bridge = shadowOf(editor).getJavascriptInterface(HtmlNoteEditor.JS_BRIDGE_NAME);
        call(bridge, "onJsNotify", "IN3_ScriptLoadCompleted", null);
        assertTrue(shadowOf(editor).getLastLoadedUrl().startsWith("javascript:IN3_InitConfiguration('{\\\"interfaceType\\\""));
        // The base path appears with each slash escaped, as it must inside a JSON string inside
        // the script call.
        assertTrue(shadowOf(editor).getLastLoadedUrl().contains(editor.getBasePath().replace("/", "\\\\/")));

        call(bridge, "onJsNotify", "IN3_CallbackNoteModified", "{\"id\":\"n1\",\"title\":\"Plants\",\"note\":\"Roots drink water\"}");
        // The note is saved under the signed-in user and the book id given to NoteView.
        assertTrue(AnnotationTable.query(activity, "student1", "B1", "n1"));
        assertEquals("Roots drink water", AnnotationTable.annoText);
        // the page asks for its notes (from the table, under the base path), then the panel fits it to the screen
        call(bridge, "onJsNotify", "IN3_InitConfiguration", null);
        assertTrue(shadowOf(editor).getLastLoadedUrl().startsWith("javascript:IN3_ResizeNoteWindow("));

        // a command that waits for the page's answer
        new Thread(() -> {
            try {
                Thread.sleep(300);
                send(bridge, "onJsReturn", "IN3_GetCurrNote", "{\"id\":\"n1\",\"title\":\"Plants 2\",\"imageList\":[{\"src\":\"a.png\",\"url\":\"u\"}]}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        // Returns the note parsed from the PARAM of the onJsReturn answer, including its image
        // list.
        HtmlNoteEditor.NoteData current = editor.getCurrNote();
        assertEquals("Plants 2", current.title);
        assertEquals("a.png", current.imageList.get(0).src);
    }
}
