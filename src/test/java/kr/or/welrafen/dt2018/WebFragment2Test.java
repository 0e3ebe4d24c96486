/*
 * Sends the library page's requests to WebFragment2.onRequest and reads each reply from the
 * javascript: callback URL its WebView last loaded, decoding it twice. Setup signs in and waits
 * until the library page has loaded with its webpopup parameter. It also waits until the sign-in's
 * activity log has been sent. Downloads and imports check free storage and the network, so tests
 * call room() and wifi() first; tests that skip them assert the resulting errors. Server-side
 * results are read as files under servers.store, and local ones through the BookFileManager and
 * AppManager singletons, which carry state from setup into each test.
 */
package kr.or.welrafen.dt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static kr.or.welrafen.dt2018.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.sso.SsoManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import kr.or.welrafen.smartedu.vc.Screens;
import standin.Servers;
import org.junit.Rule;


/** The library page's requests, sent through WebFragment2.onRequest as the page sends them, answered to its callback. */
@RunWith(RobolectricTestRunner.class)
public class WebFragment2Test {

	@Rule
	public final Servers servers = new Servers();
	/**
	 * The library fragment of the MainActivity built in setup.
	 */
	private WebFragment2 page;

	@Before
	public void signIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivityTest.signIn()).setup().get();
		// The results of these waits are not asserted; a later request fails instead if the page
		// never came up.
		waitFor(() -> main.m_fragmentMain != null && main.m_fragmentMain.webview != null);
		page = main.m_fragmentMain;
		// the library page loads once the notices have answered, and the sign-in's activity log is sent
		waitFor(() -> String.valueOf(shadowOf(page.webview).getLastLoadedUrl()).contains("webpopup="));
		sent();
	}

	/** Sends one request and returns what the page's callback is given. */
	private String ask(String api, String parameters) throws Exception {
		return answer(send(api, parameters));
	}

	/** Sends one request; the name of its callback. */
	private String send(String api, String parameters) throws Exception {
		// nanoTime gives each request its own callback name. A reply to an earlier request left in
		// the WebView's last URL therefore cannot be taken for this one.
		String cb = "cb" + System.nanoTime();
		// A null parameters string sends an empty object.
		page.onRequest(new JSONObject().put("apiName", api).put("callBack", cb)
				.put("parameters", parameters == null ? new JSONObject() : new JSONObject(parameters)));
		return cb;
	}

	/** What the page's callback cb is given. */
	private String answer(String cb) throws Exception {
		return answer(page.webview, cb);
	}

	/** What the callback cb of the page in view is given. */
	private static String answer(android.webkit.WebView view, String cb) throws Exception {
		String prefix = "javascript:" + cb + "('";
		waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
		String url = String.valueOf(shadowOf(view).getLastLoadedUrl());
		if (!url.startsWith(prefix)) return null;
		// Drops the prefix and the closing ') and decodes twice. For example,
		// %257B%2522response%2522%253A%2522%2522%257D decodes once to
		// %7B%22response%22%3A%22%22%7D and then to {"response":""}. Null means no reply arrived
		// within waitFor's limit.
		return URLDecoder.decode(URLDecoder.decode(url.substring(prefix.length(), url.length() - 2), "UTF-8"), "UTF-8");
	}

	@Test
	public void configurationUserInfoAndStoreLists() throws Exception {
		JSONObject config = new JSONObject(ask("configuration", null)).getJSONObject("response");
		// A fresh online sign-in reports not offline.
		assertEquals("no", config.getString("offline"));
		assertEquals("yes", config.getString("showHelp"));
		// showHelp answers yes only on the first request; the second already says no.
		assertEquals("no", new JSONObject(ask("configuration", null)).getJSONObject("response").getString("showHelp"));

		JSONObject menu = new JSONObject(ask("getSliderMenuInfo", null)).getJSONObject("response");
		assertEquals("Kim Minji", menu.getJSONObject("userInfo").getString("name"));
		// The slider menu carries the user's info and the server's two notices.
		assertEquals(2, menu.getJSONArray("noticeList").length());

		assertEquals(2, new JSONObject(ask("getStoreFullBookList", null)).getJSONObject("response").getJSONArray("bookItem").length());
		JSONObject sub = new JSONObject(ask("getStoreSubBookList", "{fullBookId:'urn:uuid:DT-MATH-3-1',contentsSeq:'1001'}")).getJSONObject("response");
		// The third sub-book entry lists section 02, which is not yet downloaded.
		assertEquals("DT-MATH-3-1-02", sub.getJSONArray("epubItem").getJSONObject(2).getString("subBookId"));
		assertEquals("no", sub.getJSONArray("epubItem").getJSONObject(2).getString("isDownload"));
		assertEquals(2, new JSONObject(ask("getFaqList", null)).getJSONObject("response").getJSONArray("faqList").length());
		assertEquals("Worksheets", new JSONObject(ask("getlearningMaterialsList", "{serialNumber:'urn:uuid:DT-MATH-3-1'}")).getJSONObject("response")
				.getJSONArray("bookItem").getJSONObject(0).getString("categoryName"));
		JSONObject sheets = new JSONObject(ask("getlearningMaterialsListDetail", "{fullBookId:'urn:uuid:DT-MATH-3-1',contentsSeq:'1'}")).getJSONObject("response");
		assertEquals("Counting worksheet no", sheets.getJSONArray("epubItem").getJSONObject(0).getString("title") + " "
				+ sheets.getJSONArray("epubItem").getJSONObject(0).getString("isDownload"));
	}

	@Test
	public void progressAndCommunityRequests() throws Exception {
		// Nothing has been read yet, so progress starts empty.
		assertEquals(0, new JSONObject(ask("getBookProgress", null)).getJSONObject("response")
				.getJSONObject("BookProgress").getJSONArray("epubItem").length());
		assertEquals("{\"response\":\"\"}", ask("resetBookProgress", null));
		assertTrue(ask("getWedorangMyClassList", null).contains("\"classId\":\"C301\""));
		assertTrue(ask("getWedorangShareDataFolderList", "{classId:'C301',areaCode:''}").contains("\"folderName\":\"Worksheets\""));
		assertEquals("{\"error\":\"사용중인 외장메모리가 없습니다.\"}", ask("moveStorageContentsList", "{bookIdList:[]}"));
	}

	// ---- the book requests: sub-book download, delete, import and bookshelf update

	private static final String MATH = "urn:uuid:DT-MATH-3-1";

	/** Room on the device's storage, which a download and an import check first (StatFs has none until set). */
	private static void room() {
		// Registers 1000 blocks, all free and available, for the external storage directory.
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	/** The page's download of a section of Mathematics 3-1 from the store lists it has shown, as the book's first or a further one. */
	private String downloadMath(String section) throws Exception {
		// Asserting that the full list holds the book fails early if the store answered nothing.
		String full = ask("getStoreFullBookList", null);
		assertTrue(full, String.valueOf(full).contains(MATH));
		ask("getStoreSubBookList", "{fullBookId:'" + MATH + "',contentsSeq:'1001'}");
		String files = servers.base() + "/files/books/DT-MATH-3-1/";
		// One section is asked for, with the common archive URL beside it.
		String answer = ask("downloadSubBookList", "{fullBookId:'" + MATH + "',contentsSeq:'1001',isStoreDownload:'yes',downloadCommonUrl:'" + files + "common.zip',"
				+ "downloadSubBookList:[{subBookId:'DT-MATH-3-1-" + section + "',subVolume:'100',downloadUrl:'" + files + "section" + section + ".epub'}]}");
		// Waits for the download's activity log to be sent before returning.
		sent();
		return answer;
	}

	/** Waits for the activity logs (of the sign-in, of a download) to be sent, so that no send checks the session beside a request or after the test. */
	private static void sent() throws InterruptedException {
		// An empty userActivityLogs queue means every log has been sent. After the wait's limit
		// the test goes on regardless.
		waitFor(() -> kr.or.welrafen.dt2018.file.BookFileManager.getInstance().userActivityLogs.size() == 0);
	}

	private void downloadMath() throws Exception {
		room();
		wifi();
		// Section 01 installs the book and section 02 is added to it, so the tests after this find
		// two downloaded sections.
		downloadMath("01");
		downloadMath("02");
	}

	private static void wifi() {
		// Robolectric reports a connected mobile network by default, and on that network a
		// download stops at an alert. This call makes the active network a connected Wi-Fi one.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
	}

	@Test
	public void subBooksDownloadWithRoomOverWifiAndLandTheirFiles() throws Exception {
		// Before room() registers storage stats, the download fails on volume.
		assertEquals("{\"error\":\"" + page.getString(R.string.text_unavailable_volume) + "\"}", downloadMath("01"));
		room();
		// on the mobile network an alert stops it, and its button answers the page
		page.onRequest(new JSONObject().put("apiName", "downloadSubBookList").put("callBack", "onMobile")
				.put("parameters", new JSONObject().put("fullBookId", MATH).put("isStoreDownload", "yes").put("downloadSubBookList", new org.json.JSONArray())));
		// Robolectric's default network is mobile, so this empty request stops at the alert. The
		// callback name onMobile makes its reply easy to spot.
		shadowOf(Looper.getMainLooper()).idle();
		kr.or.welrafen.dt2018.popup.ViewerAlertDialog alert = (kr.or.welrafen.dt2018.popup.ViewerAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.view_alert_mobile_network), alert.messageView.getText().toString());
		kr.or.welrafen.dt2018.popup.ViewerAlertDialog.getPositiveButton(alert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the alert answers the page with an empty response.
		assertEquals("javascript:onMobile('%257B%2522response%2522%253A%2522%2522%257D')", shadowOf(page.webview).getLastLoadedUrl());

		wifi();
		// the first section installs the book, a further one goes into the installed book
		assertEquals("{\"response\":{\"resultList\":[{\"subBookId\":\"DT-MATH-3-1-01\",\"isDownload\":\"yes\"}]}}", downloadMath("01"));
		assertEquals("{\"response\":{\"resultList\":[{\"subBookId\":\"DT-MATH-3-1-02\",\"isDownload\":\"yes\"}]}}", downloadMath("02"));
		for (kr.or.welrafen.dt2018.file.DtextBook.EpubItem section : kr.or.welrafen.dt2018.file.BookFileManager.getInstance().dtextbook.get(MATH).epubItem) {
			// Every downloaded section must have been extracted and must hold its first page.
			assertTrue(section.subBookId, new File(section.extractPath, "OPS/page1.xhtml").exists());
		}
	}

	@Test
	public void anUpdateDownloadReplacesAnOlderBookAndKeepsItsContentsSeq() throws Exception {
		room();
		wifi();
		downloadMath("01");
		// Making the installed book look old lets the update download replace it.
		kr.or.welrafen.dt2018.file.BookFileManager.getInstance().dtextbook.get(MATH).metadata.packagingDate = "2000-01-01T00:00:00Z";
		String files = servers.base() + "/files/books/DT-MATH-3-1/";
		assertEquals("{\"response\":{\"resultList\":[{\"subBookId\":\"DT-MATH-3-1-01\",\"isDownload\":\"yes\"}]}}", ask("downloadSubBookList", "{fullBookId:'" + MATH + "',contentsSeq:'1001',isUpdateDownload:'yes',downloadCommonUrl:'" + files + "common.zip',"
				+ "downloadSubBookList:[{subBookId:'DT-MATH-3-1-01',subVolume:'100',downloadUrl:'" + files + "section01.epub'}]}"));
		kr.or.welrafen.dt2018.file.DtextBook.BookItem book = kr.or.welrafen.dt2018.file.BookFileManager.getInstance().dtextbook.get(MATH);
		// The packaging date now comes from the downloaded package, while contentsSeq stays 1001
		// from the request.
		assertEquals("2018-03-01T00:00:00Z 1001", book.metadata.packagingDate + " " + book.contentsSeq);
	}

	@Test
	public void deleteSubBookRemovesTheSectionAndMarksItNotDownloaded() throws Exception {
		downloadMath();
		kr.or.welrafen.dt2018.file.DtextBook.BookItem book = kr.or.welrafen.dt2018.file.BookFileManager.getInstance().dtextbook.get(MATH);
		assertEquals("{\"response\":\"\"}", ask("deleteSubBook", "{fullBookId:'" + MATH + "',deleteSubBookList:[{subBookId:'DT-MATH-3-1-01'}]}"));
		assertEquals("no", book.epubItem.get(0).isDownload);
		// Only the deleted section's folder is gone; the other section's folder stays.
		assertTrue(!new File(book.epubItem.get(0).extractPath).exists() && new File(book.epubItem.get(1).extractPath).exists());
	}

	@Test
	public void deleteBookRemovesItsFilesAndRecordAndAnswersTheContentList() throws Exception {
		downloadMath();
		kr.or.welrafen.dt2018.file.BookFileManager books = kr.or.welrafen.dt2018.file.BookFileManager.getInstance();
		// The root folder is read before deletion, because the book's record is removed along with
		// it.
		File root = new File(books.dtextbook.get(MATH).extractPath);
		// The answer to deleteBook is the content list left after it, now with no books.
		JSONObject left = new JSONObject(ask("deleteBook", "{isSaveAnnotation:'no',deleteBookList:[{bookId:'" + MATH + "'}]}")).getJSONObject("response");
		assertEquals(0, left.getJSONObject("DtextBook").getJSONObject("BookList").getJSONArray("bookItem").length());
		assertEquals(null, books.dtextbook.get(MATH));
		assertTrue(!root.exists());
	}

	@Test
	public void importListNamesTheBooksInTheDTBookFolder() throws Exception {
		String none = "{\"response\":{\"ImportBookList\":{\"ImportBookItem\":[]}}}";
		// With nothing in the DTBook folder yet, the list is empty.
		assertEquals(none, ask("getImportContentList", null));
		File folder = new File(android.os.Environment.getExternalStorageDirectory(), "DTBook");
		com.rensalor.android.ebook.TestBooks.zip(new File(folder, "rivers.epub"), com.rensalor.android.ebook.TestBooks.epub(1));
		Files.write(new File(folder, "map.pdf").toPath(), new byte[] {'%'});
		Files.write(new File(folder, "notes.txt").toPath(), new byte[] {'n'});
		// The EPUB is listed under its metadata title and the PDF under its file name. The text
		// file is not listed at all.
		org.json.JSONArray items = new JSONObject(ask("getImportContentList", null)).getJSONObject("response")
				.getJSONObject("ImportBookList").getJSONArray("ImportBookItem");
		java.util.Set<String> titles = new java.util.HashSet<>();
		for (int i = 0; i < items.length(); i++) titles.add(items.getJSONObject(i).getString("title"));
		assertEquals(java.util.Set.of("Rivers of Korea", "map.pdf"), titles);
	}

	@Test
	public void importContentInstallsTheBookOnTheDefaultShelf() throws Exception {
		File epub = new File(android.os.Environment.getExternalStorageDirectory(), "DTBook/rivers.epub");
		epub.getParentFile().mkdirs();
		com.rensalor.android.ebook.TestBooks.zip(epub, com.rensalor.android.ebook.TestBooks.epub(1));
		String request = "{importBookList:[{originalPath:'" + epub + "'}]}";
		// Before room() registers storage, the import fails on volume.
		assertEquals("{\"error\":\"" + page.getString(R.string.text_unavailable_volume) + "\"}", ask("importContent", request));
		room();
		assertEquals("{\"response\":\"\"}", ask("importContent", request));
		kr.or.welrafen.dt2018.file.BookFileManager books = kr.or.welrafen.dt2018.file.BookFileManager.getInstance();
		// The identifier carried by the test EPUB, under which the import records the book.
		String id = "urn:uuid:0b0c5d8e-1111-4222-8333-944455556666";
		assertTrue(new File(books.userdataBooklist.getBookItem(id).extractPath, "OEBPS/p1.xhtml").exists());
		assertTrue(books.userdataBookshelf.hasBook(id));
		// The book is extracted and put on the default shelf, and its file in DTBook is removed.
		assertTrue(!epub.exists());
	}

	@Test
	public void anImportedPdfAnswersOnceTheServerHasGivenItsIdAndOpensOnTheShippedViewerPage() throws Exception {
		File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "DTBook/counting.pdf");
		pdf.getParentFile().mkdirs();
		// A PDF from the repository's server data is copied into DTBook to be imported.
		Files.copy(new File("stubs/server/data/files/materials/counting.pdf").toPath(), pdf.toPath());
		room();
		assertEquals("{\"response\":\"\"}", ask("importContent", "{importBookList:[{originalPath:'" + pdf + "'}]}"));
		kr.or.welrafen.dt2018.file.UserDataBookList.BookItem book = BookFileManager.getInstance().userdataBooklist.BookList.bookItem.stream()
				.filter(b -> b.bookId.startsWith("pdf:uuid:")).findFirst().get();
		File folder = new File(book.extractPath).getParentFile();
		// The import writes the PDF viewer's page, content list, stylesheet and scripts next to
		// the book's file, and each must be non-empty.
		for (String written : new String[] { "1.html", "content.json", "pdf_viewer.css", "jquery-3.3.1.min.js", "characterToLine.js" }) {
			assertTrue(written, new File(folder, written).length() > 0);
		}

		MainActivity main = (MainActivity) page.getActivity();
		// Opening goes through the library request, as the page would send it.
		send("openContent", new JSONObject().put("bookId", book.bookId).put("extractPath", book.extractPath).toString());
		assertTrue(waitFor(() -> main.m_fragmentViewer != null && main.m_fragmentViewer.webview != null));
		android.webkit.WebView viewer = main.m_fragmentViewer.webview;
		// A PDF opens on the same shipped viewer page, given the book's path and id.
		assertTrue(shadowOf(viewer).getLastLoadedUrl().startsWith("file:///android_asset/www_root/WebviewerK/index.html?contentInformationURL=" + book.extractPath + "&UUID=" + book.bookId));
		// the page's first request on a PDF: its page count
		main.m_fragmentViewer._webInterface.getPDFData(new JSONObject().put("apiName", "getPDFData").put("callBack", "pdf").put("parameters", new JSONObject().put("bookId", book.bookId)).toString());
		String content = answer(viewer, "pdf");
		assertNotNull(content);
		assertEquals(1, new JSONObject(content).getInt("totalPage"));
	}

	@Test
	public void updateBookShelfReplacesAndSavesTheShelves() throws Exception {
		assertEquals("{\"response\":{}}", ask("updateBookShelf", "{BookShelf:{shelfItem:[{name:'Mine',isDefaultShelf:'no',bookRef:[{bookId:'b1'}]}]}}"));
		// The shelves are saved to the user's shelf file, which is read back here.
		assertEquals("Mine", kr.or.welrafen.dt2018.file.UserDataBookShelf.readFromFile("student1").bookShelf.shelfItem.get(0).get("name"));
	}
	// dt2018-web: settings popup, photo, share files, community articles and pages

	private SettingDialogFragment setting(SettingDialogFragment old) throws InterruptedException {
		// Waits for a fragment tagged setting that differs from old and has its view, so a second
		// popup is not mistaken for the first.
		FragmentManager fm = page.getActivity().getSupportFragmentManager();
		assertTrue(waitFor(() -> fm.findFragmentByTag("setting") != old && fm.findFragmentByTag("setting") != null
				&& fm.findFragmentByTag("setting").getView() != null));
		return (SettingDialogFragment) fm.findFragmentByTag("setting");
	}

	@Test
	public void theSettingsPopupShowsTheProfileKeepsAutoSignInAnswersOnCloseAndLogsOutOnlineOrOffline() throws Exception {
		String cb = send("openSettingPopup", null);
		SettingDialogFragment dialog = setting(null);
		assertTrue(waitFor(() -> dialog.userInfo != null));
		assertEquals("Kim\u00A0Minji님\u00A0(student1)", dialog.userNameView.getText().toString());
		assertEquals("Hanbit Elementary School / 3학년", dialog.schoolNameView.getText().toString());
		((CheckBox) dialog.getView().findViewById(R.id.cb_auto_login)).setChecked(true);
		// Checking auto sign-in saves it to preferences at once.
		assertTrue(AppManager.requireInstance().getPreferences().getBoolean("SmartEduViewer:Pref:AutoLogin", false));
		dialog.getView().findViewById(R.id.button_close).performClick();
		// Closing the popup answers the callback sent when it opened, with the user's info.
		assertEquals("Kim Minji", new JSONObject(answer(cb)).getJSONObject("response").getJSONObject("userInfo").getString("name"));

		// signed in locally (offline), it asks the server nothing and, with no network, turns auto sign-in off
		AppManager.requireInstance().setInitialized(true);
		ask("configuration", null);
		shadowOf((ConnectivityManager) page.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send("openSettingPopup", null);
		SettingDialogFragment offline = setting(dialog);
		// Offline, the name line shows only the login id in parentheses. Auto sign-in is disabled
		// and switched off in preferences.
		assertEquals("(student1)", offline.userNameView.getText().toString());
		assertFalse(offline.getView().findViewById(R.id.cb_auto_login).isEnabled());
		assertFalse(AppManager.requireInstance().getPreferences().getBoolean("SmartEduViewer:Pref:AutoLogin", true));
		// Logging out starts LoginActivity even offline.
		offline.getView().findViewById(R.id.b_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void setMyPhotoUploadsACroppedCameraShotOrAPickedImage() throws Exception {
		// The camera feature is declared so that the chooser offers the camera. Item 0 takes a
		// photo and item 1 picks one from the gallery.
		shadowOf(page.getActivity().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		String cb = send("setMyPhoto", null);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity main = shadowOf(page.getActivity());
		Intent camera = main.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's result starts the crop step. The test writes the cropped file itself at the
		// output Uri the crop intent names.
		main.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = main.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		Files.write(cropped.toPath(), "cropped jpeg".getBytes());
		main.receiveResult(crop, Activity.RESULT_OK, null);
		// The answer gives the cropped file's path. The upload lands under community/photos for
		// the user, and the local file is deleted afterwards.
		assertEquals(cropped.getPath(), new JSONObject(answer(cb)).getJSONObject("response").getString("photoUrl"));
		File uploaded = new File(servers.store, "community/photos/student1");
		assertTrue("the cache is cleared once the upload succeeds", waitFor(() -> !cropped.exists()));
		assertEquals("cropped jpeg", new String(Files.readAllBytes(uploaded.toPath())));

		cb = send("setMyPhoto", null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = main.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The picked image is read from the EXTRA_OUTPUT Uri of the pick intent, which the test
		// fills.
		File picked = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(picked.toPath(), "picked jpeg".getBytes());
		main.receiveResult(gallery, Activity.RESULT_OK, null);
		assertEquals(picked.getPath(), new JSONObject(answer(cb)).getJSONObject("response").getString("photoUrl"));
		assertTrue(waitFor(() -> !picked.exists()));
		// Each upload overwrites the same photo file in the store.
		assertEquals("picked jpeg", new String(Files.readAllBytes(uploaded.toPath())));
	}

	@Test
	public void aSharedPdfIsInstalledOnTheShelfAndAnotherSharedFileOpensInAViewer() throws Exception {
		String pdf = "{pdfId:'frac2',pdfFileUrl:'files/share/C301/fractions.pdf',pdfFileName:'fractions.pdf'}";
		// Installing a shared PDF puts it on the shelf as pdf:uuid: followed by its pdfId. A
		// second install is refused as a duplicate.
		send("installWedorangShareDataFolderFile", pdf);
		String done = page.getString(R.string.view_alert_install_complete);
		assertTrue(waitFor(() -> done.equals(Screens.dialogText())));
		assertTrue(BookFileManager.getInstance().hasBook("pdf:uuid:frac2"));
		send("installWedorangShareDataFolderFile", pdf);
		assertTrue(waitFor(() -> "중복된 콘텐츠입니다.".equals(Screens.dialogText())));

		// as on a device, the public Download folder lies in the external storage that the FileProvider serves
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		ComponentName reader = new ComponentName("org.example.text", "org.example.text.View");
		shadowOf(page.getActivity().getPackageManager()).addActivityIfNotPresent(reader);
		IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
		text.addCategory(Intent.CATEGORY_DEFAULT);
		text.addDataType("text/*");
		shadowOf(page.getActivity().getPackageManager()).addIntentFilterForActivity(reader, text);
		send("OpenWedorangShareDataFolderFile", "{filePath:'files/share/C301/class-rules.txt',originalFileName:'class-rules.txt'}");
		ShadowActivity main = shadowOf(page.getActivity());
		assertTrue(waitFor(() -> main.peekNextStartedActivity() != null));
		Intent view = main.getNextStartedActivity();
		assertEquals("content://kr.or.welrafen.dt2018.provider/external_files/Download/class-rules.txt text/*", view.getDataString() + " " + view.getType());
	}

	@Test
	public void anArticleIsPostedAndTheCommunityPagesOpenSignedIn() throws Exception {
		// The article is uploaded into the user's wedorangMyNewsUpload.json in the store.
		assertEquals("{\"response\":{}}", ask("addCommunityArticle", "{content:'Field trip on Friday'}"));
		assertTrue(new String(Files.readAllBytes(new File(servers.store, "users/student1/wedorangMyNewsUpload.json").toPath()))
				.contains("Field trip on Friday"));
		ShadowActivity main = shadowOf(page.getActivity());
		// Each request opens the sign-in hand-off page, with a returnURL naming the class page it
		// leads to.
		for (String[] request : new String[][] { { "openCommunityMyNotify", "news.do" }, { "openCommunityMyClass", "index.do" } }) {
			send(request[0], null);
			assertTrue(waitFor(() -> main.peekNextStartedActivity() != null));
			Uri signIn = main.getNextStartedActivity().getData();
			assertEquals(servers.base() + "/nsso-authweb/logon.do", signIn.toString().substring(0, signIn.toString().indexOf('?')));
			assertEquals(servers.base() + "/class/C301/" + request[1], signIn.getQueryParameter("returnURL"));
		}
	}

	// dt2018-top: getStoreSearchList, getStoreContentList, getStoreCemList, getInstalledContentUpdate, getIsExistHelpMaterialsList,
	// getlearningHelpMaterialsList(Detail), downloadMaterial, getWedorangShareDataFolderFileList

	@Test
	public void storeSearchContentAndCemListsAnswerTheStoreBooks() throws Exception {
		assertTrue(ask("getStoreSearchList", null).contains("\"fullBookId\":\"" + MATH + "\""));
		assertTrue(ask("getStoreContentList", "{gradeGroup:'3'}").contains("\"fullBookId\":\"" + MATH + "\""));
		// isSaveSerialNumber yes also saves the serial number into the preference list.
		assertTrue(ask("getStoreCemList", "{serialNumber:'SN-77',isSaveSerialNumber:'yes'}").contains("\"serialNumber\":\"SN-77\""));
		assertTrue(AppManager.requireInstance().getPreferences().getStringList("SmartEduViewer:Key:SerialNumberListJSON").get(0).contains("SN-77"));
	}

	@Test
	public void installedContentUpdateMarksAnOlderBookAndSection() throws Exception {
		room();
		wifi();
		downloadMath("01");
		kr.or.welrafen.dt2018.file.DtextBook.BookItem book = BookFileManager.getInstance().dtextbook.get(MATH);
		// Marking both the book and its first section as old makes the update check flag them.
		// Section 02, never downloaded, is not flagged.
		book.metadata.packagingDate = book.epubItem.get(0).packagingDate = "2000-01-01T00:00:00Z";
		JSONObject update = new JSONObject(ask("getInstalledContentUpdate", null)).getJSONObject("response").getJSONArray("bookItem").getJSONObject(0);
		assertEquals("yes yes", update.getString("isUpdate") + " " + update.getJSONArray("epubItem").getJSONObject(0).getString("isUpdate"));
		assertEquals("no", update.getJSONArray("epubItem").getJSONObject(1).getString("isUpdate"));
		// The flag is saved to the book list file, which is read back here.
		assertEquals("yes", kr.or.welrafen.dt2018.file.DtextBook.readFromFile().get(MATH).isUpdate);
	}

	@Test
	public void helpMaterialsAreListedByBookAndCategory() throws Exception {
		// The existence check answers Y for the book.
		assertEquals("{\"response\":{\"fullBookId\":\"" + MATH + "\",\"isExist\":\"Y\"}}", ask("getIsExistHelpMaterialsList", "{serialNumber:'" + MATH + "'}"));
		ask("getStoreFullBookList", null);
		JSONObject help = new JSONObject(ask("getlearningHelpMaterialsList", "{serialNumber:'" + MATH + "'}")).getJSONObject("response");
		assertEquals("Teacher guide", help.getJSONArray("bookItem").getJSONObject(0).getString("categoryName"));
		assertEquals(3, BookFileManager.getInstance().serverBookList.bookItem.size());
		// Details are asked for by contentsSeq, here category 2.
		JSONObject guides = new JSONObject(ask("getlearningHelpMaterialsListDetail", "{fullBookId:'" + MATH + "',contentsSeq:'2'}")).getJSONObject("response");
		assertEquals("Shapes lesson plan no", guides.getJSONArray("epubItem").getJSONObject(0).getString("title") + " "
				+ guides.getJSONArray("epubItem").getJSONObject(0).getString("isDownload"));
	}

	@Test
	public void downloadMaterialInstallsTheMaterialOnceAndAnswersThePage() throws Exception {
		room();
		String request = "{bookId:'M1',title:'Counting worksheet',downloadUrl:'" + servers.base() + "/files/materials/counting.pdf'}";
		// on the mobile network an alert stops it, and its button answers the page
		String cb = send("downloadMaterial", request);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page.getString(R.string.view_alert_mobile_network), Screens.dialogText());
		kr.or.welrafen.dt2018.popup.ViewerAlertDialog.getPositiveButton((kr.or.welrafen.dt2018.popup.ViewerAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).performClick();
		assertEquals("{\"response\":\"\"}", answer(cb));
		wifi();
		// On Wi-Fi the material downloads. Its file matches the server's byte for byte, and it is
		// put on the shelf.
		assertEquals("{\"response\":{\"isDownload\":\"yes\"}}", ask("downloadMaterial", request));
		BookFileManager books = BookFileManager.getInstance();
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/data/files/materials/counting.pdf").toPath()),
				Files.readAllBytes(new File(books.userdataBooklist.getBookItem("M1").extractPath).toPath())) && books.userdataBookshelf.hasBook("M1"));
		// A second download of the same bookId is refused as a duplicate.
		assertEquals("{\"error\":\"" + page.getString(R.string.text_duplicate_material_book) + "\"}", ask("downloadMaterial", request));
		// only a PDF or an EPUB material is taken
		assertEquals("{\"error\":\"" + page.getString(R.string.view_alert_fail_download) + "\"}",
				ask("downloadMaterial", "{bookId:'M9',title:'Rules',downloadUrl:'" + servers.base() + "/files/share/C301/class-rules.txt'}"));
	}

	@Test
	public void aShareFolderListsOnlyItsOwnFiles() throws Exception {
		String files = ask("getWedorangShareDataFolderFileList", "{classId:'C301',folderSeq:'12',pageNo:'1',sortType:'',fileExts:'',areaCode:''}");
		// Folder 12 lists the PDF and not the class rules file.
		assertTrue(files, files.contains("\"originalFileName\":\"fractions.pdf\"") && !files.contains("class-rules.txt"));
	}

	// ---- dt2018-web (job 4): syncBookProgress, requestLogout, openCommunity/Cls/School/WebViewer/MyInfo, openWedorangSendClass, raiseWebView

	@Test
	public void syncBookProgressMergesWithTheServersCopyAndFailsOnceTheSessionHasEnded() throws Exception {
		// Local progress for section 01 and a server copy for section 02 are set up to be merged
		// in both directions.
		BookFileManager.getInstance().bookProgress.setBookProgress("DT-MATH-3-1-01", "3", "10", "5", "2026-01-01T00:00:00Z");
		File stored = new File(servers.store, "users/student1/progress.json");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), ("{BookProgress:{epubItem:[{subBookId:'DT-MATH-3-1-02',lastPage:'7',saveDate:'2026-02-01T00:00:00Z'}]}}").getBytes());
		assertEquals("{\"response\":\"\"}", ask("syncBookProgress", null));
		String both = ask("getBookProgress", null);
		assertTrue(both, both.contains("\"subBookId\":\"DT-MATH-3-1-01\",\"currentPage\":\"3\"") && both.contains("\"subBookId\":\"DT-MATH-3-1-02\""));
		// The server's copy then holds section 01 too.
		assertTrue(new String(Files.readAllBytes(stored.toPath())).contains("DT-MATH-3-1-01"));
		// Once the session has ended, the sync answers an error.
		SsoManager.instance.logoff();
		assertEquals("{\"error\":\"진도율 동기화 중에 오류가 발생하였습니다.\"}", ask("syncBookProgress", null));
	}

	@Test
	public void requestLogoutEndsTheSessionAndReturnsToTheLauncher() throws Exception {
		send("requestLogout", null);
		Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(page.getActivity().isFinishing());
		// After logout MainActivity is finishing and the session check reports no session.
		assertFalse(SsoManager.instance.checkLogonStatus(false));
	}

	@Test
	public void theOtherSitesOpenInTheBrowserThroughTheSignInHandOff() throws Exception {
		ShadowActivity main = shadowOf(page.getActivity());
		// An empty second entry means returnURL is the server's base itself. openMyInfo returns to
		// a member-info path instead.
		for (String[] request : new String[][] { { "openCommunity", "" }, { "openCls", "" }, { "openSchool", "" }, { "openWebViewer", "" },
				{ "openMyInfo", "/member/chkMemberInfo?in_div=nedu&dt_view=Y" } }) {
			send(request[0], null);
			Uri signIn = main.getNextStartedActivity().getData();
			// Each assert names its request, so a failure shows which one broke.
			assertEquals(request[0], servers.base() + "/nsso-authweb/logon.do", signIn.toString().substring(0, signIn.toString().indexOf('?')));
			assertEquals(request[0], servers.base() + request[1], signIn.getQueryParameter("returnURL"));
		}
	}

	@Test
	public void raiseWebViewLiftsThePageByDensityIndependentPixels() throws Exception {
		send("raiseWebView", "{raise:'120'}");
		shadowOf(Looper.getMainLooper()).idle();
		// The lift converts dp to pixels: 120 × density + 0.5, cut to an int, then negated. At
		// density 1.5 that is 180.5, so 180 and a y of -180.
		assertEquals(-(int) (120 * page.getResources().getDisplayMetrics().density + 0.5f), page.fr_web.getY(), 0);
	}

	@Test
	public void openWedorangSendClassSendsTheImportedBookToTheChosenClass() throws Exception {
		File epub = new File(android.os.Environment.getExternalStorageDirectory(), "DTBook/rivers.epub");
		epub.getParentFile().mkdirs();
		com.rensalor.android.ebook.TestBooks.zip(epub, com.rensalor.android.ebook.TestBooks.epub(1));
		room();
		// The EPUB is imported first so that the book exists to be sent.
		ask("importContent", "{importBookList:[{originalPath:'" + epub + "'}]}");
		assertEquals("{\"response\":\"\"}", ask("openWedorangSendClass", "{bookId:'urn:uuid:0b0c5d8e-1111-4222-8333-944455556666'}"));
		FragmentManager fm = page.getActivity().getSupportFragmentManager();
		// Running the pending transactions lets the send dialog be found by its tag at once.
		fm.executePendingTransactions();
		kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment dialog = (kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment) fm.findFragmentByTag("send_wedorang_dialog");
		// Uri.encode percent-encodes the message, writing spaces as %20.
		dialog.nativeCall.notify("appcall?" + Uri.encode("{\"SOURCE\":\"#IN3_HTML_WEDORANG_SEND#\",\"CAN_SEND\":\"yes\",\"CLASS_GROUP_NO\":\"301\",\"SUB_KIND_INDEX\":\"0\",\"CATEGORY_SEQ\":\"1\",\"SEQUENCE_NO\":\"\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		dialog.popupConfirmButton.performClick();
		assertTrue(waitFor(() -> "전송된 파일은 뷰어 간편메뉴의 위두랑 공유방에서 내려받을 수 있습니다.".equals(Screens.dialogText())));
		// The uploaded file in the class's folder ends with the book title, with spaces turned
		// into underscores.
		assertTrue(new File(servers.store, "community/301").list()[0].endsWith("_Rivers_of_Korea.epub"));
	}
}
