package app.note.bridge;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.rensalor.android.ebook.TestBooks;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.popup.NotePopupView;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Servers;

/** The dt2018 viewer's note popup calls NoteJsBridge through its page's noteprotocol:// requests; each answers through the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class NoteJsBridgeTest {
	FragmentActivity activity;
	NotePopupView popup;
	WebView page;
	/**
	 * Makes callback names cb1, cb2 and so on. JUnit builds a fresh instance for each test, so
	 * each test starts again at cb1.
	 */
	int calls;
	@Rule
	public final Servers servers = new Servers(false);

	@Before
	public void open() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// getStorage is called before BookFileManager.init, and its result is not kept.
		AppManager.getInstance(activity).getStorage();
		BookFileManager.getInstance().init("u1");
		Fragment viewer = new Fragment();
		// commitNow attaches the viewer fragment before the popup is built with it.
		activity.getSupportFragmentManager().beginTransaction().add(viewer, "viewer").commitNow();
		popup = new NotePopupView(activity, true, viewer, "sub-1", "0");
		// Every request and answer goes through this WebView, so it is looked up once.
		page = popup.getWebView();
	}

	String send(String api, String params) {
		String cb = "cb" + ++calls;
		String data = "{\"project\":\"project-1\",\"api\":\"" + api + "\",\"callBack\":\"" + cb + "\",\"parameters\":" + params + "}";
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "noteprotocol://call?data=" + Uri.encode(data));
		return cb;
	}

	/** What the page's callback is called with (null if it is not called). */
	JSONObject answer(String cb) throws Exception {
		// Here the callback's argument is a quoted string with no surrounding array.
		String head = "javascript:" + cb + "(\"";
		// The wait gives up after 40000 ms, and null is returned if the callback never came.
		runUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith(head), 40000);
		String js = shadowOf(page).getLastLoadedUrl();
		// The argument is URL-encoded twice. After the head and the last three characters are
		// dropped, two decodes turn %2522 into %22 and then into a quote.
		return js.startsWith(head) ? new JSONObject(URLDecoder.decode(URLDecoder.decode(js.substring(head.length(), js.length() - 3), "UTF-8"), "UTF-8")) : null;
	}

	JSONObject call(String api, String params) throws Exception {
		return answer(send(api, params));
	}

	/**
	 * Quotes any value as a JSON string literal, so a path can be spliced into params.
	 */
	static String q(Object s) {
		return JSONObject.quote(String.valueOf(s));
	}

	File configure(String exitHandler) throws Exception {
		// The handler name passed here is what stopSession later calls. Tests that never check an
		// exit pass an empty name.
		return new File(call("configuration", "{\"_pobj\":\"o\",\"config\":{\"registExitHandler\":\"" + exitHandler + "\"}}").getJSONObject("response").getString("appRoot"));
	}

	@Test
	public void fileCallsWorkUnderTheNoteRoot() throws Exception {
		File root = configure("onExit");
		// configuration also creates the temp folder under the root.
		assertTrue(new File(root, "temp").isDirectory());
		File a = new File(root, "a"), html = new File(a, "n.html");
		assertEquals("", call("mkdirs", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}").get("response"));
		// The & and the non-ASCII text must survive the URL encoding both ways. readFile returns
		// the text with a newline appended.
		call("outputFile", "{\"_pobj\":\"o\",\"dest\":" + q(html) + ",\"content\":\"<p>하나 & 둘</p>\",\"option\":{\"encoding\":\"utf8\"}}");
		String read = "{\"_pobj\":\"o\",\"pathString\":" + q(html) + ",\"option\":{\"encoding\":\"utf8\"}}";
		assertEquals("<p>하나 & 둘</p>\n", call("readFile", read).get("response"));
		assertEquals("true", call("exists", "{\"_pobj\":\"o\",\"pathString\":" + q(html) + "}").get("response"));
		String copy = "{\"_pobj\":\"o\",\"src\":" + q(html) + ",\"dest\":" + q(new File(root, "b/n.html")) + ",\"option\":{\"clobber\":\"false\"}}";
		assertEquals("", call("copy", copy).get("response"));
		// With clobber set to false, a second copy to the same file answers with error.
		assertTrue(call("copy", copy).has("error"));
		call("move", "{\"_pobj\":\"o\",\"src\":" + q(new File(root, "b")) + ",\"dest\":" + q(new File(root, "c")) + "}");
		assertTrue(new File(root, "c/n.html").exists() && !new File(root, "b").exists());
		call("compress", "{\"_pobj\":\"o\",\"config\":{\"dest\":" + q(root) + ",\"bulk\":{\"cwd\":" + q(new File(root, "c")) + "}}}");
		assertTrue(new File(root, "c.zip").length() > 0);
		call("remove", "{\"_pobj\":\"o\",\"pathString\":" + q(a) + "}");
		// After remove, reading the file answers with error.
		assertTrue(call("readFile", read).has("error"));
		// stopSession calls the registered onExit at once; unlike the editor's finishExit, no
		// looper idle is needed.
		popup.stopSession();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:onExit("));
	}

	/** Saves note project-1 with its text as the popup's page (noteApp_bin_.../dist/index.html) does in save(); returns the save's answer. */
	JSONObject save(File root, String title, String text) throws Exception {
		// folder is the project's working copy under temp, and saveFolder holds its project and
		// document records under _save.
		String folder = root + "/temp/project-1", saveFolder = folder + "/_save/project-1";
		// There are three create tasks: the manifest, the project record listing document-1, and
		// document-1 with the given text in its text field.
		JSONObject tasks = new JSONObject().put("remove", new JSONObject()).put("archive", new JSONObject()).put("create", new JSONObject()
				.put("manifest", new JSONObject().put("name", "manifest.json").put("origin", folder + "/manifest.json").put("encoding", "utf8")
						.put("data", new JSONObject().put("project", "project-1").toString()))
				.put("project", new JSONObject().put("name", "project-1").put("origin", saveFolder + "/project-1").put("encoding", "utf8")
						.put("data", new JSONObject().put("uid", "project-1").put("documents", new JSONArray().put("document-1")).toString()))
				.put("document", new JSONObject().put("name", "document-1").put("origin", saveFolder + "/document-1").put("encoding", "utf8")
						.put("data", new JSONObject().put("uid", "document-1").put("elements", new JSONArray()).put("assets", new JSONObject()).put("text", text).put("picture", "").toString())));
		// dest is fixed at root/project-1/default.jik, the path the project test checks.
		return call("save", new JSONObject().put("_pobj", "note").put("config", new JSONObject().put("dest", root + "/project-1/default.jik")
				.put("base", folder).put("project", "project-1").put("title", title).put("legacy", "").put("newTitle", "").put("tasks", tasks)).toString());
	}

	JSONArray list() throws Exception {
		return call("getProjectList", "{}").getJSONArray("response");
	}

	@Test
	public void projectCallsSaveListOpenCopyMergeAndRemoveNotes() throws Exception {
		File root = configure("");
		// The text carries +, &, =, ? and a URL, so the round trip proves none of them is lost to
		// query decoding; an undecoded + would read as a space.
		String text = "Han + Nakdong https://example.com/?data=7&x=1";
		File jik = new File(save(root, "Rivers", text).getJSONObject("response").getJSONArray("files").getString(0));
		assertEquals(new File(root, "project-1/default.jik"), jik);
		assertTrue(jik.isFile());
		// These parameters carry no _pobj. open returns document-1's stored JSON under its name,
		// and the text inside must be unchanged.
		JSONObject open = call("open", "{\"config\":{\"source\":" + q(jik) + ",\"dest\":" + q(new File(root, "temp/project-1")) + ",\"dataFolderName\":\"_save\"}}");
		assertEquals(text, new JSONObject(open.getJSONObject("response").getJSONObject("files").getString("document-1")).getString("text"));
		assertEquals("", call("setTitle", "{\"title\":\"Rivers\"}").get("response"));
		call("saveAsNewNote", "{\"project\":\"project-1\",\"newTitle\":\"Rivers 2\"}");
		JSONArray list = list();
		// Rivers 2 is expected at index 1 of the list, after project-1.
		assertEquals("Rivers 2", list.getJSONObject(1).getString("title"));
		JSONObject merged = call("mergeProjects", "{\"title\":\"Both\",\"projects\":[\"project-1\"," + q(list.getJSONObject(1).getString("project")) + "]}");
		// mergeProjects answers with the merged note's files, and the first one must exist on
		// disk.
		assertTrue(new File(merged.getJSONObject("response").getJSONArray("files").getString(0)).isFile());
		String removed = send("removeProject", "{\"projects\":[\"project-1\"]}");
		// The remove waits for confirmation, so the click comes between send and answer.
		ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
		assertTrue(answer(removed).getJSONObject("response").getBoolean("project-1"));
		assertFalse(jik.exists());
		list = list();
		// After project-1 is removed, the list holds the copy and the merge, in that order.
		assertEquals("Rivers 2 Both", list.getJSONObject(0).getString("title") + " " + list.getJSONObject(1).getString("title"));
	}

	@Test
	public void exportCallsShelveTheNoteEpubAndHandOnLinksAndPictures() throws Exception {
		File root = configure("");
		save(root, "Rivers", "Han + Nakdong");
		// The page's writeEpub and exportEpub: the EPUB that it builds goes whole, in Base64, to where the app publishes it.
		byte[] epub = Files.readAllBytes(TestBooks.zip(new File(activity.getCacheDir(), "book.epub"), TestBooks.epub(1, "Han + Nakdong")).toPath());
		// getPublishInformation gives the epub path. The book written there whole in Base64 must
		// read back byte for byte at root/project-1/default.epub.
		String path = call("getPublishInformation", "{\"config\":{\"saveMode\":\"true\",\"accept\":\"epub\",\"old\":\"\",\"project\":\"project-1\",\"defaultSaveName\":\"\"}}")
				.getJSONObject("response").getString("path");
		call("outputFile", "{\"dest\":" + q(path) + ",\"content\":" + q(Base64.getEncoder().encodeToString(epub)) + ",\"option\":{\"encoding\":\"base64\"}}");
		assertArrayEquals(epub, Files.readAllBytes(new File(root, "project-1/default.epub").toPath()));
		// This export answers isExistEpub "true" inside an object, not the empty string NoteBridge
		// gives. The book lands on BookFileManager's user shelf under the identifier checked next.
		assertEquals("true", call("exportNoteEpub", "{\"projects\":[\"project-1\"]}").getJSONObject("response").getString("isExistEpub"));
		assertTrue(BookFileManager.getInstance().userdataBookshelf.hasBook("urn:uuid:0b0c5d8e-1111-4222-8333-944455556666"));

		send("link", "{\"_pobj\":\"o\",\"href\":\"http://example.org/rivers\",\"target\":\"_blank\"}");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.org/rivers", view.getAction() + " " + view.getData());

		List<Integer> codes = new ArrayList<>();
		// The listener records each (gallery, camera) pair the popup asks for, in call order.
		popup.setDTPNoteViewListener((gallery, camera) -> { codes.add(gallery); codes.add(camera); });
		File stickers = new File(root, "stickers"), picked = new File(activity.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String asset = send("addCustomAsset", "{\"_pobj\":\"o\",\"assetType\":\"sticker\",\"savePath\":" + q(stickers) + "}");
		// A sticker request asks with codes 20 and 21.
		assertEquals("[20, 21]", codes.toString());
		// Code 20 delivers the gallery pick to the sticker request, which copies the picture to
		// savePath/photo.png.
		popup.presenter.onImagePicked(20, Uri.fromFile(picked));
		assertEquals(new File(stickers, "photo.png").getPath(), answer(asset).getJSONObject("response").getString("savePath"));
		String gone = "{\"_pobj\":\"o\",\"assetType\":\"sticker\",\"savePath\":" + q(new File(stickers, "photo.png")) + "}";
		assertEquals(new JSONObject(gone).getString("savePath"), call("deleteCustomAsset", gone).getJSONObject("response").getString("savePath"));
		String opened = send("getOpenInformation", "{\"_pobj\":\"o\",\"config\":{\"accept\":\"png\",\"task\":\"open\"}}");
		// An open request asks with codes 5 and 7, and code 5 answers it with root/temp/photo.png.
		popup.presenter.onImagePicked(5, Uri.fromFile(picked));
		assertEquals(new File(root, "temp/photo.png").getPath(), answer(opened).getJSONObject("response").getString("path"));
		assertEquals("[20, 21, 5, 7]", codes.toString());
	}

	@Test
	public void sendEpubToWedorangSendsTheNoteToTheChosenClass() throws Exception {
		servers.start();
		// Servers.signIn signs the application in against the started servers before the note is
		// saved.
		Servers.signIn(activity.getApplication());
		File root = configure("");
		save(root, "Rivers", "Han + Nakdong");
		// A short file is written at project-1/default.epub so the note has an epub to send.
		Files.write(new File(root, "project-1/default.epub").toPath(), "epub".getBytes());
		String sent = send("sendEpubToWedorang", "{\"project\":\"project-1\"}");
		// The send dialog arrives through a fragment transaction, so pending transactions are run
		// before the lookup by tag.
		activity.getSupportFragmentManager().executePendingTransactions();
		DTPSendWedorangDialogFragment dialog = (DTPSendWedorangDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("send_wedorang_dialog");
		// notify hands the dialog an encoded appcall JSON with CAN_SEND set to yes and class group
		// 301, the choice the confirm button then sends.
		dialog.nativeCall.notify("appcall?" + Uri.encode("{\"SOURCE\":\"#IN3_HTML_WEDORANG_SEND#\",\"CAN_SEND\":\"yes\",\"CLASS_GROUP_NO\":\"301\","
				+ "\"SUB_KIND_INDEX\":\"0\",\"CATEGORY_SEQ\":\"1\",\"SEQUENCE_NO\":\"\"}"));
		// The main looper is idled before the confirm button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.popupConfirmButton.performClick();
		// A successful send answers with an empty response.
		assertEquals("", answer(sent).get("response"));
	}
}
