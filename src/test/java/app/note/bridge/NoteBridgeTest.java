package app.note.bridge;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.annotation.view.ClassListAdapter;
import app.note.webview.NoteEditorView;
import app.setting.BookshelfFragment;
import app.viewer.dialog.ClassPickerDialog;
import com.rensalor.android.ebook.TestBooks;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.LibraryItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.NoteWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Servers;

/** The old viewer's note editor calls NoteBridge through its page's noteprotocol:// requests; each answers through the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class NoteBridgeTest {
	FragmentActivity activity;
	NoteEditorView editor;
	/**
	 * Counts requests so every callback name is unique within a test. A reused name could match an
	 * earlier answer that is still the last loaded URL.
	 */
	int calls;
	/**
	 * The user is kept so a test can change its id after it was put into the session.
	 */
	UserItem user;
	@Rule
	public final Servers servers = new Servers(false);

	@Before
	public void open() {
		// setup() takes the activity through create, start and resume, so its fragment manager can
		// commit.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		user = new UserItem();
		user.setUserId("u1");
		// The session is signed in as u1 with no library. The export test replaces it with a
		// session that has one.
		AppManager.getInstance(activity).setUserSession(true, user, null);
		Fragment host = new Fragment();
		// commitNow attaches the host fragment before it is handed to NoteEditorView on the next
		// line.
		activity.getSupportFragmentManager().beginTransaction().add(host, "viewer").commitNow();
		editor = new NoteEditorView(host, "book-1", "EPUB");
	}

	/** Sends a request as the editor page does; returns its callback's name. */
	String send(String api, String params) {
		// Pre-increment makes the first callback cb1, the second cb2, and so on.
		String cb = "cb" + ++calls;
		// params is spliced in raw, so it must already be valid JSON. That is why file paths go
		// through q.
		String data = "{\"project\":\"project-1\",\"api\":\"" + api + "\",\"callBack\":\"" + cb + "\",\"parameters\":" + params + "}";
		// The request goes straight to the client's shouldOverrideUrlLoading, the hook a page
		// navigation to that URL reaches. Its return value is ignored because the answer comes
		// back as a later loadUrl.
		shadowOf(editor.webView).getWebViewClient().shouldOverrideUrlLoading(editor.webView, "noteprotocol://call?data=" + Uri.encode(data));
		return cb;
	}

	/** What the page's callback is called with (null if it is not called). */
	JSONObject answer(String cb) throws Exception {
		// An answer is a javascript: URL that calls cb with one URL-encoded argument. It starts
		// with this head and ends with three closing characters after the payload.
		String head = "javascript:" + cb + "([\"";
		// runUntil gives up after 40000 ms. If the callback never came, the last URL still lacks
		// the head and null is returned.
		runUntil(() -> shadowOf(editor.webView).getLastLoadedUrl().startsWith(head), 40000);
		String js = shadowOf(editor.webView).getLastLoadedUrl();
		// The code drops the head and the last three characters, then URL-decodes once to get the
		// JSON object.
		return js.startsWith(head) ? new JSONObject(URLDecoder.decode(js.substring(head.length(), js.length() - 3), "UTF-8")) : null;
	}

	JSONObject call(String api, String params) throws Exception {
		return answer(send(api, params));
	}

	/**
	 * Quotes any value as a JSON string literal, escaping quotes and backslashes, so a File or
	 * path can be spliced into params.
	 */
	static String q(Object s) {
		return JSONObject.quote(String.valueOf(s));
	}

	@Test
	public void setsThePlatformOnceThePageHasLoaded() {
		NoteWebView page = editor.webView;
		// Building the editor loads baseUrl, and resetEditor loads it again.
		assertEquals(NoteEditorView.baseUrl, shadowOf(page).getLastLoadedUrl());
		editor.resetEditor();
		assertEquals(NoteEditorView.baseUrl, shadowOf(page).getLastLoadedUrl());
		List<String> loads = new ArrayList<>();
		// The replacement records loadUrl calls instead of loading them, which shows where the
		// platform script goes.
		editor.webView = new NoteWebView(activity, null) {
			@Override
			public void loadUrl(String url) {
				loads.add(url);
			}
		};
		// The event fires on the old page's client, yet the script lands in the replacement:
		// onPageFinished writes to editor.webView as it is at that moment.
		shadowOf(page).getWebViewClient().onPageFinished(page, NoteEditorView.baseUrl);
		assertEquals("javascript:window.notePlatform = 'androidMobile'", loads.get(0));
	}

	@Test
	public void fileCallsWorkUnderTheNoteRoot() throws Exception {
		// registExitHandler names the page function that finishExit calls back at the end of this
		// test.
		JSONObject conf = call("configuration", "{\"_pobj\":\"o\",\"config\":{\"registExitHandler\":\"onExit\"}}").getJSONObject("response");
		File root = new File(conf.getString("appRoot"));
		// tempRoot is the temp folder inside appRoot.
		assertEquals(new File(root, "temp").getPath(), conf.getString("tempRoot"));
		File a = new File(root, "a"), page = new File(a, "n.html");
		assertEquals("", call("mkdirs", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}").get("response"));
		assertTrue(a.isDirectory());
		// The outputFile answer is not checked here; the readFile below proves the write.
		call("outputFile", "{\"_pobj\":\"o\",\"dest\":" + q(page) + ",\"content\":\"<p>하나</p>\",\"option\":{\"encoding\":\"utf8\"}}");
		// The text comes back with a newline appended, so the expected value ends in \n.
		assertEquals("<p>하나</p>\n", call("readFile", "{\"_pobj\":\"o\",\"pathString\":" + q(page) + ",\"option\":{\"encoding\":\"utf8\"}}").get("response"));
		assertEquals("", call("setTitle", "{\"_pobj\":\"o\",\"title\":\"Rivers\"}").get("response"));
		// exists answers with the strings "true" and "false", not JSON booleans.
		assertEquals("true", call("exists", "{\"_pobj\":\"o\",\"pathString\":" + q(page) + "}").get("response"));
		String copy = "{\"_pobj\":\"o\",\"src\":" + q(page) + ",\"dest\":" + q(new File(root, "b/n.html")) + ",\"option\":{\"clobber\":\"false\"}}";
		assertEquals("", call("copy", copy).get("response"));
		// With clobber set to false, the first copy makes b/n.html. The second finds it there and
		// answers with error instead of response.
		assertTrue(call("copy", copy).has("error"));
		// move works on a whole folder: b and its file become c, and b is gone.
		assertEquals("", call("move", "{\"_pobj\":\"o\",\"src\":" + q(new File(root, "b")) + ",\"dest\":" + q(new File(root, "c")) + "}").get("response"));
		assertTrue(new File(root, "c/n.html").exists() && !new File(root, "b").exists());
		// compress zips the cwd folder c into dest, which gives root/c.zip.
		assertEquals("", call("compress", "{\"_pobj\":\"o\",\"config\":{\"dest\":" + q(root) + ",\"bulk\":{\"cwd\":" + q(new File(root, "c")) + "}}}").get("response"));
		assertTrue(new File(root, "c.zip").length() > 0);
		// remove deletes a folder with its contents, so the later readFile of a/n.html answers
		// with error.
		call("remove", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}");
		assertFalse(a.exists());
		assertTrue(call("readFile", "{\"_pobj\":\"o\",\"pathString\":" + q(page) + ",\"option\":{\"encoding\":\"utf8\"}}").has("error"));
		editor.finishExit();
		// The main looper is idled before the test looks for the exit callback.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(editor.webView).getLastLoadedUrl().startsWith("javascript:onExit("));
	}

	@Test
	public void existsAnswersFalseForAMissingPathAndAFolderCopiesToANewPlace() throws Exception {
		File root = configure(), a = new File(root, "a"), b = new File(root, "b");
		// exists on a missing folder answers "false" and must not create the folder.
		assertEquals("false", call("exists", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}").get("response"));
		assertFalse(a.exists());
		call("mkdirs", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}");
		String copy = "{\"_pobj\":\"o\",\"src\":" + q(a) + ",\"dest\":" + q(b) + ",\"option\":{\"clobber\":\"false\"}}";
		// A folder copies like a file: the first copy makes b, and the repeat with clobber false
		// answers with error.
		assertEquals("", call("copy", copy).get("response"));
		assertTrue(b.isDirectory());
		assertTrue(call("copy", copy).has("error"));
	}

	/** Saves a note of the given files where the app says (jik: save-as path, epub: publish path), as the editor page does. */
	JSONObject save(File root, String project, String title, String accept, Map<String, String> files) throws Exception {
		// The page keeps a project's working files under temp/<project>, and each create task's
		// origin points there.
		File base = new File(root, "temp/" + project);
		String info = "{\"_pobj\":\"o\",\"config\":{\"saveMode\":\"true\",\"accept\":\"" + accept + "\",\"old\":\"\",\"project\":\"" + project + "\",\"defaultSaveName\":\"\"}}";
		// A jik note is saved where getSaveAsInformation says, an epub note where
		// getPublishInformation says. The returned path becomes the save's dest.
		String dest = call(accept.equals("jik") ? "getSaveAsInformation" : "getPublishInformation", info).getJSONObject("response").getString("path");
		JSONObject create = new JSONObject();
		for (Map.Entry<String, String> f : files.entrySet()) {
			// Each file becomes one create task, keyed and named by its relative path and written
			// as utf8 data.
			create.put(f.getKey(), new JSONObject().put("name", f.getKey()).put("origin", new File(base, f.getKey()).getPath()).put("encoding", "utf8").put("data", f.getValue()));
		}
		// The remove and archive tasks are empty objects, so only create carries files here.
		JSONObject config = new JSONObject().put("dest", dest).put("base", base.getPath()).put("project", project).put("title", title).put("legacy", "").put("newTitle", "")
				.put("tasks", new JSONObject().put("remove", new JSONObject()).put("create", create).put("archive", new JSONObject()));
		return call("save", new JSONObject().put("_pobj", "o").put("config", config).toString());
	}

	File configure() throws Exception {
		// Registers an empty exit handler and returns appRoot, for tests that never check an exit.
		return new File(call("configuration", "{\"_pobj\":\"o\",\"config\":{\"registExitHandler\":\"\"}}").getJSONObject("response").getString("appRoot"));
	}

	static Map<String, String> jik() {
		// Builds the smallest jik that open reads back: a manifest naming project-1, plus its
		// project record under _save with an empty documents list.
		Map<String, String> jik = new HashMap<>();
		jik.put("manifest.json", "{\"project\":\"project-1\"}");
		jik.put("_save/project-1/project-1", "{\"savePath\":\"\",\"publishPath\":\"\",\"documents\":[]}");
		return jik;
	}

	@Test
	public void projectCallsSaveListOpenCopyAndRemoveNotes() throws Exception {
		File root = configure();
		// The jik lands at root/project-1/default.jik. The answer lists that file first and
		// carries the title given.
		JSONObject saved = save(root, "project-1", "Rivers", "jik", jik()).getJSONObject("response");
		File jikFile = new File(root, "project-1/default.jik");
		assertEquals("Rivers", saved.getString("title"));
		assertEquals(jikFile.getPath(), saved.getJSONArray("files").getString(0));
		// open unpacks the jik into dest and returns the files under dataFolderName, so the
		// project-1 entry holds the saved project record.
		JSONObject open = call("open", "{\"_pobj\":\"o\",\"config\":{\"source\":" + q(jikFile) + ",\"dest\":" + q(new File(root, "temp/open")) + ",\"dataFolderName\":\"_save\"}}");
		assertTrue(open.getJSONObject("response").getJSONObject("files").getString("project-1").contains("documents"));
		assertEquals("", call("saveAsNewNote", "{\"_pobj\":\"o\",\"project\":\"project-1\",\"newTitle\":\"Rivers 2\"}").get("response"));
		JSONArray list = call("getProjectList", "{}").getJSONArray("response");
		assertEquals(2, list.length());
		// The copy's project id is not known in advance, so it is taken from whichever entry is
		// not project-1.
		String copy = list.getJSONObject(list.getJSONObject(0).getString("project").equals("project-1") ? 1 : 0).getString("project");
		assertEquals("", call("mergeProjects", "{\"_pobj\":\"o\",\"title\":\"Both\",\"projects\":[\"project-1\"," + q(copy) + "]}").get("response"));
		// removeProject waits on a ViewerAlertDialog and its callback comes only after the
		// positive button, so send and answer are split around the click.
		String removed = send("removeProject", "{\"_pobj\":\"o\",\"projects\":[\"project-1\"]}");
		ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
		// The answer maps each removed project to true, and that project's jik file is deleted.
		assertTrue(answer(removed).getJSONObject("response").getBoolean("project-1"));
		assertFalse(jikFile.exists());
		list = call("getProjectList", "{}").getJSONArray("response");
		// The count is two again: project-1 and its copy, plus the merged Both, minus the removed
		// project-1, leaves Rivers 2 and Both, in that order.
		assertEquals(2, list.length());
		JSONObject both = list.getJSONObject(1);
		assertEquals("Rivers 2 Both", list.getJSONObject(0).getString("title") + " " + both.getString("title"));
		assertTrue(new File(both.getJSONArray("files").getString(0)).isFile());
	}

	@Test
	public void exportCallsShelveTheNoteEpubAndHandOnLinksAndPictures() throws Exception {
		ViewerDatabaseAdapter db = ViewerDatabaseAdapter.getInstance(activity);
		// Before the export, a library row for u1 with one shelf named notes goes into the
		// session, and the static BookshelfFragment.instance is set.
		LibraryItem library = new LibraryItem(db.insertLibrary(new LibraryItem("u1", "0")), "u1", "0");
		db.insertBookshelf(library.getId(), "notes", "0");
		AppManager.getInstance(activity).setUserSession(true, user, library);
		BookshelfFragment.instance = new BookshelfFragment();
		File root = configure();
		save(root, "project-1", "Rivers", "epub", Collections.singletonMap("index.html", "<p/>"));
		File book = TestBooks.zip(new File(activity.getCacheDir(), "book.epub"), TestBooks.epub(1));
		// With base64 encoding, readFile answers an object holding data, not the plain string that
		// utf8 gives.
		assertTrue(call("readFile", "{\"_pobj\":\"o\",\"pathString\":" + q(book) + ",\"option\":{\"encoding\":\"base64\"}}").getJSONObject("response").has("data"));
		call("outputFile", "{\"_pobj\":\"o\",\"dest\":" + q(new File(root, "project-1/default.epub")) + ",\"content\":\"\",\"option\":{\"encoding\":\"base64\"}}");
		// exportNoteEpub adds the note's book to the user's books. The result is one row for u1
		// whose local path holds OEBPS/content.opf.
		assertEquals("", call("exportNoteEpub", "{\"_pobj\":\"o\",\"projects\":[\"project-1\"]}").get("response"));
		List<BooksItem> books = db.getUserBooks("u1");
		assertEquals(1, books.size());
		assertTrue(new File(books.get(0).getLocalPath(), "OEBPS/content.opf").exists());

		// link with a _blank target starts an ACTION_VIEW intent for the href.
		send("link", "{\"_pobj\":\"o\",\"href\":\"http://example.org/rivers\",\"target\":\"_blank\"}");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.org/rivers", view.getAction() + " " + view.getData());

		File stickers = new File(root, "stickers"), picked = new File(activity.getCacheDir(), "photo.png");
		// An 80 by 60 PNG is written so the picked Uri points at an actual image file.
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String asset = send("addCustomAsset", "{\"_pobj\":\"o\",\"assetType\":\"sticker\",\"savePath\":" + q(stickers) + "}");
		// addCustomAsset shows a chooser. Item 0 starts ACTION_PICK for a result, and the answer
		// waits for onImagePicked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Request code 20 delivers the pick to the sticker request, which copies the image into
		// savePath under its own file name.
		editor.apiHandler.onImagePicked(20, Uri.fromFile(picked));
		assertEquals(new File(stickers, "photo.png").getPath(), answer(asset).getJSONObject("response").getString("savePath"));
		assertTrue(new File(stickers, "photo.png").exists());
		String gone = "{\"_pobj\":\"o\",\"assetType\":\"sticker\",\"savePath\":" + q(new File(stickers, "photo.png")) + "}";
		// deleteCustomAsset answers with the savePath it was given.
		assertEquals(new JSONObject(gone).getString("savePath"), call("deleteCustomAsset", gone).getJSONObject("response").getString("savePath"));
		String opened = send("getOpenInformation", "{\"_pobj\":\"o\",\"config\":{\"accept\":\"png\",\"task\":\"open\"}}");
		// Code 5 answers the open request instead, and the picture goes under root/temp with its
		// file name.
		editor.apiHandler.onImagePicked(5, Uri.fromFile(picked));
		assertEquals(new File(root, "temp/photo.png").getPath(), answer(opened).getJSONObject("response").getString("path"));
	}

	@Test
	public void sendEpubToWedorangSendsTheNoteToTheChosenClass() throws Exception {
		servers.start();
		// Only this test starts the servers. The user is switched to student1 and signed in
		// through SsoManager before any note is saved.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		user.setUserId("student1");
		assertTrue(SsoManager.getInstance(activity).doLogin("student1", "pass1234"));
		File root = configure();
		save(root, "project-1", "Rivers", "jik", jik());
		// Both a jik and an epub of project-1 are saved before sending.
		save(root, "project-1", "Rivers", "epub", Collections.singletonMap("index.html", "<p/>"));
		String sent = send("sendEpubToWedorang", "{\"_pobj\":\"o\",\"project\":\"project-1\"}");
		// The picker may appear only after a round trip to the servers, so the wait allows up to
		// 40000 ms.
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ClassPickerDialog, 40000);
		ClassPickerDialog classes = (ClassPickerDialog) ShadowDialog.getLatestDialog();
		// Position 1 is selected in the adapter before the positive button is pressed. The send
		// then answers with an empty response.
		ClassListAdapter.assignSelectedPosition((ClassListAdapter) classes.listView.getAdapter(), 1);
		classes.findViewById(R.id.button_positive).performClick();
		assertEquals("", answer(sent).get("response"));
	}
}
