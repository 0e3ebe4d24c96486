/*
 * Drives one note editor inside Robolectric through a simulated long press and a simulated page
 * request, then checks what each one produces. A signed-in user and a committed host fragment are
 * set up first, and only then is the NoteEditorView built and its NoteWebView taken. The clipboard
 * text must be appended to the editable element as escaped HTML by the single paste action. A JSON
 * outputFile request sent as a noteprotocol URL must leave the file written and a javascript
 * callback loaded.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.note.webview.NoteEditorView;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

/** The new note editor's WebView: a long press offers paste only, pasted text goes in as escaped HTML, and the page's API calls reach the bridge. */
@RunWith(RobolectricTestRunner.class)
public class NoteWebViewTest {

    @Test
    public void longPressPastesTheClipboardIntoTheEditor() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserItem user = new UserItem();
        user.setUserId("student1");
        AppManager.getInstance(activity).setUserSession(true, user, null);
        Fragment host = new Fragment();
        // commitNow runs the transaction synchronously, so the fragment is already attached when
        // the editor receives it as its host.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        NoteEditorView editor = new NoteEditorView(host, "note1", "B1");
        activity.addContentView(editor, new ViewGroup.LayoutParams(-1, -1));
        NoteWebView web = editor.webView;
        // The clip holds characters that need escaping for both HTML and a single-quoted
        // JavaScript string: angle brackets, a newline, two leading spaces and an apostrophe.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("t", "a<b>\n  it's"));

        // Robolectric's WebView does not run performLongClick, so the press reaches the listener directly
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // The menu comes from the action mode that the long press opened, and the paste label is
        // expected to be its only item.
        Menu menu = web.actionMode.getMenu();
        assertEquals(1, menu.size());
        assertEquals("붙여넣기", menu.getItem(0).getTitle().toString());
        web.actionCallback.onActionItemClicked(web.actionMode, menu.getItem(0));
        // Traced from the clip "a<b>\n  it's": < and > become &lt; and &gt;, the newline becomes
        // <br />, the two spaces become a space plus &emsp;, and the apostrophe becomes \' so the
        // quoted string stays closed; the result is appended with += to the innerHTML.
        assertEquals("javascript:document.querySelector('[texteditor][contenteditable]').innerHTML += 'a&lt;b&gt;<br /> &emsp;it\\'s'",
                shadowOf(web).getLastEvaluatedJavascript());
        // Handling the item clears actionMode, so the menu does not stay open after pasting.
        assertNull(web.actionMode);

        // the page's API request, parsed by name and parameters, reaches the note bridge
        File out = new File(activity.getFilesDir(), "n/index.html");
        String data = "{\"project\":\"p\",\"api\":\"outputFile\",\"callBack\":\"cb\",\"parameters\":{\"dest\":\"" + out
                + "\",\"content\":\"<p>Roots</p>\",\"option\":{\"encoding\":\"utf8\"}}}";
        // Uri.encode percent-encodes the JSON so that its quotes and braces pass intact as the
        // data query of the URL handed to the WebViewClient.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "noteprotocol://call?data=" + Uri.encode(data));
        // The file holds exactly the content parameter when read back as UTF-8, matching the utf8
        // encoding option.
        assertEquals("<p>Roots</p>", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        // The reply is a javascript: URL that calls the callBack name from the request, here cb.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:cb("));
    }
}
