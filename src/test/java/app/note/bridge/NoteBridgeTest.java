package app.note.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.net.URLDecoder;

import app.note.webview.NoteEditorView;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The old viewer's note editor calls NoteBridge through its page's noteprotocol:// requests; each answers through the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class NoteBridgeTest {
	FragmentActivity activity;
	NoteEditorView editor;
	int calls;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserItem user = new UserItem();
		user.setUserId("u1");
		AppManager.getInstance(activity).setUserSession(true, user, null);
		Fragment host = new Fragment();
		activity.getSupportFragmentManager().beginTransaction().add(host, "viewer").commitNow();
		editor = new NoteEditorView(host, "book-1", "EPUB");
	}

	/** Sends a request as the editor page does; returns its callback's name. */
	String send(String api, String params) {
		String cb = "cb" + ++calls;
		String data = "{\"project\":\"p1\",\"api\":\"" + api + "\",\"callBack\":\"" + cb + "\",\"parameters\":" + params + "}";
		shadowOf(editor.webView).getWebViewClient().shouldOverrideUrlLoading(editor.webView, "noteprotocol://call?data=" + Uri.encode(data));
		return cb;
	}

	/** What the page's callback is called with (null if it is not called). */
	JSONObject answer(String cb) throws Exception {
		String head = "javascript:" + cb + "([\"";
		for (int i = 0; i < 300 && !shadowOf(editor.webView).getLastLoadedUrl().startsWith(head); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String js = shadowOf(editor.webView).getLastLoadedUrl();
		return js.startsWith(head) ? new JSONObject(URLDecoder.decode(js.substring(head.length(), js.length() - 3), "UTF-8")) : null;
	}

	JSONObject call(String api, String params) throws Exception {
		return answer(send(api, params));
	}

	static String q(Object s) {
		return JSONObject.quote(String.valueOf(s));
	}

	@Test
	public void fileCallsWorkUnderTheNoteRoot() throws Exception {
		JSONObject conf = call("configuration", "{\"_pobj\":\"o\",\"config\":{\"registExitHandler\":\"onExit\"}}").getJSONObject("response");
		File root = new File(conf.getString("appRoot"));
		assertEquals(new File(root, "temp").getPath(), conf.getString("tempRoot"));
		File a = new File(root, "a"), page = new File(a, "n.html");
		assertEquals("", call("mkdirs", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}").get("response"));
		assertTrue(a.isDirectory());
		call("outputFile", "{\"_pobj\":\"o\",\"dest\":" + q(page) + ",\"content\":\"<p>하나</p>\",\"option\":{\"encoding\":\"utf8\"}}");
		assertEquals("<p>하나</p>\n", call("readFile", "{\"_pobj\":\"o\",\"pathString\":" + q(page) + ",\"option\":{\"encoding\":\"utf8\"}}").get("response"));
		assertEquals("true", call("exists", "{\"_pobj\":\"o\",\"pathString\":" + q(page) + "}").get("response"));
		String copy = "{\"_pobj\":\"o\",\"src\":" + q(page) + ",\"dest\":" + q(new File(root, "b/n.html")) + ",\"option\":{\"clobber\":\"false\"}}";
		assertEquals("", call("copy", copy).get("response"));
		assertTrue(call("copy", copy).has("error"));
		assertEquals("", call("move", "{\"_pobj\":\"o\",\"src\":" + q(new File(root, "b")) + ",\"dest\":" + q(new File(root, "c")) + "}").get("response"));
		assertTrue(new File(root, "c/n.html").exists() && !new File(root, "b").exists());
		assertEquals("", call("compress", "{\"_pobj\":\"o\",\"config\":{\"dest\":" + q(root) + ",\"bulk\":{\"cwd\":" + q(new File(root, "c")) + "}}}").get("response"));
		assertTrue(new File(root, "c.zip").length() > 0);
		call("remove", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}");
		assertFalse(a.exists());
		assertTrue(call("readFile", "{\"_pobj\":\"o\",\"pathString\":" + q(page) + ",\"option\":{\"encoding\":\"utf8\"}}").has("error"));
		editor.finishExit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(editor.webView).getLastLoadedUrl().startsWith("javascript:onExit("));
	}

	/** Saves a note whose jik holds a manifest and a _save folder, as the editor page writes it; returns the save's answer. */
	JSONObject save(File root, String project, String title) throws Exception {
		String base = q(new File(root, "temp/" + project));
		String dest = call("getSaveAsInformation", "{\"_pobj\":\"o\",\"config\":{\"saveMode\":\"true\",\"accept\":\"jik\",\"old\":\"\",\"project\":\"" + project
				+ "\",\"defaultSaveName\":\"\"}}").getJSONObject("response").getString("path");
		String create = "{\"m\":{\"name\":\"manifest.json\",\"origin\":" + q(new File(root, "temp/" + project + "/manifest.json")) + ",\"encoding\":\"utf8\",\"data\":" + q("{\"project\":\"" + project + "\"}")
				+ "},\"p\":{\"name\":\"" + project + "\",\"origin\":" + q(new File(root, "temp/" + project + "/_save/" + project + "/" + project)) + ",\"encoding\":\"utf8\",\"data\":"
				+ q("{\"savePath\":\"\",\"publishPath\":\"\",\"documents\":[]}") + "}}";
		return call("save", "{\"_pobj\":\"o\",\"config\":{\"dest\":" + q(dest) + ",\"base\":" + base + ",\"project\":\"" + project + "\",\"title\":\"" + title
				+ "\",\"legacy\":\"\",\"newTitle\":\"\",\"tasks\":{\"remove\":{},\"create\":" + create + ",\"archive\":{}}}}");
	}

	@Test
	public void projectCallsSaveListOpenCopyAndRemoveNotes() throws Exception {
		File root = new File(call("configuration", "{\"_pobj\":\"o\",\"config\":{\"registExitHandler\":\"\"}}").getJSONObject("response").getString("appRoot"));
		JSONObject saved = save(root, "p1", "Rivers").getJSONObject("response");
		File jik = new File(root, "p1/default.jik");
		assertEquals("Rivers", saved.getString("title"));
		assertEquals(jik.getPath(), saved.getJSONArray("files").getString(0));
		JSONObject open = call("open", "{\"_pobj\":\"o\",\"config\":{\"source\":" + q(jik) + ",\"dest\":" + q(new File(root, "temp/open")) + ",\"dataFolderName\":\"_save\"}}");
		assertTrue(open.getJSONObject("response").getJSONObject("files").getString("p1").contains("documents"));
		assertEquals("", call("saveAsNewNote", "{\"_pobj\":\"o\",\"project\":\"p1\",\"newTitle\":\"Rivers 2\"}").get("response"));
		JSONArray list = call("getProjectList", "{}").getJSONArray("response");
		assertEquals(2, list.length());
		String removed = send("removeProject", "{\"_pobj\":\"o\",\"projects\":[\"p1\"]}");
		ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
		assertTrue(answer(removed).getJSONObject("response").getBoolean("p1"));
		assertFalse(jik.exists());
		list = call("getProjectList", "{}").getJSONArray("response");
		assertEquals(1, list.length());
		assertEquals("Rivers 2", list.getJSONObject(0).getString("title"));
	}
}
