/*
 * Drives ViewerFragment2 the way its page does. Each helper builds the JSON request the page
 * sends, with apiName, a callback named cbN and parameters. It then calls the WebInterface method
 * of that name by reflection and reads the reply from the javascript: URL the viewer's WebView
 * last loaded. Setup signs in and downloads one book, a common archive plus one section, with
 * TaskRequestDownload; it then asks the library fragment for its content list and opens that book
 * at page 3. The calls counter is shared by ask, send and the direct bridge calls, so answer
 * accepts only the reply to the latest request. Uploads are checked as files under servers.store,
 * and local state through the BookFileManager singleton.
 */
package kr.or.welrafen.dt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static kr.or.welrafen.dt2018.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.download.TaskRequestDownload;
import kr.or.welrafen.dt2018.sso.SsoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import kr.or.welrafen.smartedu.vc.Screens;
import standin.Servers;
import org.junit.Rule;


/** The book viewer on a downloaded book, opened from the library page, driven through its bridge as the viewer page calls it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerFragment2Test {
	@Rule
	public final Servers servers = new Servers();
	/**
	 * Both are set in setup, and open replaces viewer each time the book is opened again.
	 */
	private MainActivity main;
	private ViewerFragment2 viewer;

	/**
	 * Builds a LinkedTreeMap, the map type TaskRequestDownload takes, from alternating keys and
	 * values. An odd number of arguments fails on the last key with an index out of range.
	 */
	private static LinkedTreeMap<String, Object> map(Object... pairs) {
		LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
		for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	@Before
	public void openABookFromTheLibrary() throws Exception {
		// Built directly rather than through enter, because setup waits for the library fragment's
		// WebView and not only for the fragment tag.
		main = Robolectric.buildActivity(MainActivity.class, MainActivityTest.signIn()).setup().get();
		assertTrue(waitFor(() -> main.m_fragmentMain != null && main.m_fragmentMain.webview != null));

		String url = servers.base() + "/files/books/DT-MATH-3-1/";
		// The list holds the common archive, flagged isCommon, followed by the one section with
		// its own URL. The book map gives the id and contentsSeq that the later requests use.
		TaskRequestDownload download = new TaskRequestDownload(main, true, new ArrayList<>(List.of(map("downloadCommonUrl", url + "common.zip", "isCommon", true),
				map("subBookId", "DT-MATH-3-1-01", "downloadCommonUrl", "", "downloadUrl", url + "section01.epub"))),
				map("fullBookId", "urn:uuid:DT-MATH-3-1", "contentsSeq", "1001", "downloadCommonUrl", url + "common.zip", "metadata", map("date", "20180301")),
				null, main.getFilesDir().getPath(), new TaskRequestDownload.ResultListener() {
			// The listener does nothing because the test blocks on get() instead of waiting for
			// callbacks.
			public void onDownloadFinished(int code, ArrayList<LinkedTreeMap<String, Object>> items, String id, java.util.HashMap<String, String> result) { }
			public void onBookDownloaded(String bookId) { }
			public void onSectionDownloaded(String bookId, String sectionId) { }
			public void onResultCode(int code) { }
			public void onFinished() { }
			public void onTaskCancelled() { }
		}, false);
		download.execute();
		// get() blocks until the background work returns. Idling the main looper then runs what
		// the task posted there, before the content list is asked for.
		download.get();
		shadowOf(Looper.getMainLooper()).idle();
		open("3");
	}

	/** Opens the book as the library page asks MainActivity to. */
	private void open(String startPage) throws Exception {
		// The book downloaded in setup is the first item of the content list, whose id and
		// extractPath openContent needs.
		JSONObject book = new JSONObject(ask(main.m_fragmentMain, "getContentList", "{}")).getJSONObject("response")
				.getJSONObject("DtextBook").getJSONObject("BookList").getJSONArray("bookItem").getJSONObject(0);
		JSONObject p = new JSONObject().put("bookId", book.getString("fullBookId")).put("extractPath", book.getString("extractPath"));
		// An empty start page leaves out startPageNumber so the viewer picks the page itself. put
		// on p changes p and returns it.
		main.m_fragmentMain.onRequest(new JSONObject().put("apiName", "openContent").put("callBack", "cb")
				.put("parameters", startPage.isEmpty() ? p : p.put("startPageNumber", startPage)));
		// The viewer counts as open once its fragment is added under the tag viewer and its
		// WebView exists.
		assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("viewer") != null && main.m_fragmentViewer.webview != null));
		viewer = main.m_fragmentViewer;
	}

	@After
	public void stop() {
		if (SsoManager.instance != null) SsoManager.instance.stopAutoLogout();
	}

	private String ask(WebFragment2 page, String api, String parameters) throws Exception {
		// Uses the same counter as send, so the prefix in answer names this request's callback.
		page.onRequest(new JSONObject().put("apiName", api).put("callBack", "cb" + (++calls)).put("parameters", new JSONObject(parameters)));
		return answer(page.webview);
	}

	private int calls;

	/** Calls the viewer's bridge as the viewer page does, and returns what its callback is given (null when none). */
	private String call(String api, String parameters) throws Exception {
		send(api, parameters);
		// Returns null when no reply arrives within waitFor's limit.
		return answer(viewer.webview);
	}

	private void send(String api, String parameters) throws Exception {
		// getMethod finds only public methods, so api must name a public WebInterface method
		// taking one String; any other name throws NoSuchMethodException. Idling afterwards runs
		// what the call posted to the main thread.
		WebInterface.class.getMethod(api, String.class).invoke(viewer._webInterface,
				new JSONObject().put("apiName", api).put("callBack", "cb" + (++calls)).put("parameters", new JSONObject(parameters)).toString());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String answer(android.webkit.WebView view) throws Exception {
		String prefix = "javascript:cb" + calls + "('";
		// String.valueOf turns a WebView that has loaded nothing into the text null, so startsWith
		// compares instead of throwing.
		waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
		String url = String.valueOf(shadowOf(view).getLastLoadedUrl());
		// Dropping the prefix and the two closing characters ') leaves the argument. It is decoded
		// twice because the reply arrives URL-encoded twice.
		return url.startsWith(prefix) ? URLDecoder.decode(URLDecoder.decode(url.substring(prefix.length(), url.length() - 2), "UTF-8"), "UTF-8") : null;
	}

	private String stored(String name) throws Exception {
		// Paths are relative to the signed-in user's folder in the server's store.
		File f = new File(servers.store, "users/student1/" + name);
		waitFor(f::exists);
		// Returns an empty string when the file never appears, so a contains check on it fails
		// rather than throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	private String lastUrl() {
		// Idling first runs any loadUrl still posted, so the URL returned is the latest script.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(viewer.webview).getLastLoadedUrl();
	}

	@Test
	public void theBookOpensAtTheAskedPageThenWhereTheReaderLeftIt() throws Exception {
		String first = shadowOf(viewer.webview).getLastLoadedUrl();
		// The first load carries the book id, the user and page=3 from open("3").
		assertTrue(first, first.contains("WebviewerK") && first.contains("UUID=urn:uuid:DT-MATH-3-1&logon_id=student1&page=3&"));
		// Called directly instead of through send, because frameId sits beside parameters, and the
		// reply is checked for echoing it back.
		viewer._webInterface.getAnnotation(new JSONObject().put("apiName", "getAnnotation").put("callBack", "cb" + (++calls)).put("frameId", "iframe_left")
				.put("parameters", new JSONObject("{subBookId:'urn:uuid:DT-MATH-3-1',pageNumber:'7'}")).toString());
		assertEquals("iframe_left", new JSONObject(answer(viewer.webview)).getJSONObject("response").getString("frameId"));
		// Leaving for the library at page 7 records that page. Once the viewer fragment is removed
		// and the library's WebView is back, opening with no start page resumes there.
		send("gotoLibrary", "{subBookId:'urn:uuid:DT-MATH-3-1',currentPage:'7',totalPage:'20'}");
		assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("viewer") == null));
		assertTrue(waitFor(() -> main.m_fragmentMain != null && main.m_fragmentMain.webview != null));
		open("");
		assertTrue(shadowOf(viewer.webview).getLastLoadedUrl().contains("&page=7&"));
	}

	@Test
	public void enterInAnEmptyPageFieldGoesNowhere() throws Exception {
		String before = lastUrl();
		viewer.mPageEditBasic.setText("");
		// Enter on an empty field must load no new URL; this is checked against the URL from
		// before.
		viewer.mPageEditBasic.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		assertEquals(before, lastUrl());
	}

	@Test
	public void userDataIsSyncedWithTheOptionMenuThenDeleted() throws Exception {
		send("saveAnnotation", "{annotationType:'memoData',memoData:{subBookId:'urn:uuid:DT-MATH-3-1',timestamp:'m1',pageNumber:'3',modified:'20180302',memoContents:'carry the one'}}");
		// A voice record is saved straight into BookFileManager. Its audio file is written where
		// the sync reads it, under the book id with each colon turned into an underscore.
		kr.or.welrafen.dt2018.file.UserDataAnnotation.AnnotationParam record = kr.or.welrafen.dt2018.GsonData.fromJson(new JSONObject("{annotationType:'recordData',"
				+ "recordData:{subBookId:'urn:uuid:DT-MATH-3-1',timestamp:'r1',pageNumber:'3',modified:'20180302',annotationFile:'r1.m4a',state:''}}"), kr.or.welrafen.dt2018.file.UserDataAnnotation.AnnotationParam.class);
		kr.or.welrafen.dt2018.file.BookFileManager.getInstance().saveAnnotation(record);
		File voice = new File(kr.or.welrafen.dt2018.core.AppManager.requireInstance().getStorage().getDtBookPath() + "/DTBook/UserData/student1/Annotation/urn_uuid_DT-MATH-3-1/r1.m4a");
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), new byte[] {1, 2, 3});
		// The sync uploads the memo into the book's annotations.json and the 3-byte audio file
		// into the user's files.
		assertEquals("{\"response\":\"\"}", call("syncUserData", "{subBookId:'urn:uuid:DT-MATH-3-1'}"));
		assertTrue(stored("books/urn_uuid_DT-MATH-3-1/annotations.json").contains("carry the one"));
		assertEquals(3, new File(servers.store, "users/student1/files/urn_uuid_DT-MATH-3-1/r1.m4a").length());
		// Marking the local record older than the uploaded one and deleting its file makes the
		// next sync fetch the audio back, restoring all 3 bytes.
		kr.or.welrafen.dt2018.file.BookFileManager.getInstance().getRecordData("urn:uuid:DT-MATH-3-1", "r1").modified = "20180301";
		assertTrue(voice.delete());
		assertEquals("{\"response\":\"\"}", call("syncUserData", "{subBookId:'urn:uuid:DT-MATH-3-1'}"));
		assertEquals(3, voice.length());
		// The sync also uploads the option menu, checked here by its optionCode.
		assertTrue(stored("options.json").contains("\"optionCode\":\"201\""));

		// Deleting all user data removes the book's folder in the store and leaves no memos
		// locally.
		assertEquals("{\"response\":\"\"}", call("deleteUserData", "{subBookId:'urn:uuid:DT-MATH-3-1',target:'all'}"));
		assertTrue(!new File(servers.store, "users/student1/books/urn_uuid_DT-MATH-3-1").exists());
		assertEquals(0, kr.or.welrafen.dt2018.file.BookFileManager.getInstance().getAnnotationList("urn:uuid:DT-MATH-3-1", false).memoData.size());

		// Once marked as logged out, both requests answer the offline error built from the same
		// string resource.
		SsoManager.instance.setLoggedOut(true);
		String offline = new JSONObject().put("error", main.getString(R.string.text_cannot_use_offline_sync_userdata)).toString();
		assertEquals(offline, call("syncUserData", "{subBookId:'urn:uuid:DT-MATH-3-1'}"));
		assertEquals(offline, call("deleteUserData", "{subBookId:'urn:uuid:DT-MATH-3-1',target:'all'}"));
	}

	@Test
	public void activityLogsAndSensorDataAreUploaded() throws Exception {
		send("userActivity", "{actionCode:'DT000009',fullBookId:'urn:uuid:DT-MATH-3-1',subBookId:'DT-MATH-3-1-01',info:'sum',timestamp:'20180302'}");
		// stored throws checked exceptions, so the lambda maps any failure to false. The log must
		// hold both the code sent and the book-open entry made when the viewer opened.
		assertTrue(waitFor(() -> {
			try { return stored("userActivityLogs.json").contains("DT000009") && stored("userActivityLogs.json").contains(kr.or.welrafen.dt2018.file.UserActivityLogs.AC_BOOK_OPEN); } catch (Exception e) { return false; }
		}));
		assertEquals("{\"response\":{}}", call("storeCaliperSensorData", "{caliperSensorData:{type:'NavigationEvent',data:{page:'4'}}}"));
		// The escaped quotes show that the sensor record is stored as a JSON string inside the
		// upload, with the open book's id added.
		assertTrue(stored("caliperSensorUpload.json").contains("bookId\\\":\\\"urn:uuid:DT-MATH-3-1"));
	}

	@Test
	public void searchesAndAppsOpenOutside() throws Exception {
		assertEquals("{\"response\":{}}", call("searchEdunet", "{keyword:'Mathematics'}"));
		// The search opens outside as an intent whose URL points at the server. Fetching that URL
		// shows what the server made of the keyword.
		String search = shadowOf(main).getNextStartedActivity().getDataString();
		assertTrue(search, search.startsWith(servers.base() + "/dsearch/search.jsp?kwd=Mathematics"));
		try (java.io.InputStream in = new java.net.URL(search).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<li>Mathematics 3-1 (Hanbit Textbooks)</li>"));
		}
		call("openNaverLibraryResult", "{resultUrl:'" + servers.base() + "/dic/entry?q=sum'}");
		// The result URL is started as given.
		assertEquals(servers.base() + "/dic/entry?q=sum", shadowOf(main).getNextStartedActivity().getDataString());

		send("openApp", "{type:'EXT',androidPackageName:'com.welrafen.contarvrm',googlePlayStoreUrl:'https://play.google.com/store/apps/details?id=com.welrafen.contarvrm'}");
		assertEquals("https://play.google.com/store/apps/details?id=com.welrafen.contarvr", shadowOf(main).getNextStartedActivity().getDataString());
		// This menu shows its no-service notice instead of opening anything.
		viewer.callMenu("contents_arvr", null);
		assertEquals(main.getString(R.string.text_no_service_subject_target_arvr), Screens.dialogText());
	}

	@Test
	public void theWholeSearchKeywordReachesEdunet() throws Exception {
		call("searchEdunet", "{keyword:'tens&ones'}");
		// The keyword holds &, which would end a query parameter. The server's heading showing
		// tens&amp;ones proves that the whole keyword was encoded into the query.
		try (java.io.InputStream in = new java.net.URL(shadowOf(main).getNextStartedActivity().getDataString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>Search: tens&amp;ones</h1>"));
		}
	}

	@Test
	public void drawingPrintFullscreenAndPopups() throws Exception {
		viewer.callMenu("drawing", null);
		// Each menu or bridge call here answers by loading a script into the viewer's WebView,
		// which lastUrl reads back.
		assertEquals("javascript:$(\"app-container\").callEasyMenu(\"drawing\")", lastUrl());
		send("printScreen", "{}");
		assertEquals("javascript:parent.DRAWING_COPY_ANDROID()", lastUrl());
		send("printScreenNow", "{}");
		// printScreenNow starts an intent on PRINT_SHARE_MARKET_URI.
		assertEquals(app.util.PrintShareUtil.PRINT_SHARE_MARKET_URI, shadowOf(main).getNextStartedActivity().getDataString());

		android.view.View video = new android.view.View(main);
		// A plain View is given as the custom view. Idling 50 ms of clock time lets the switch to
		// full screen happen before the check.
		viewer.customChromeClient.onShowCustomView(video, () -> { });
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		assertTrue(viewer.isShowFullscreen());
		// A configuration change leaves full screen and asks the page to resize.
		viewer.onConfigurationChanged(main.getResources().getConfiguration());
		assertTrue(!viewer.isShowFullscreen());
		assertEquals("javascript:GO_RESIZE_EVENT();", lastUrl());

		send("openBlankPopup", "{url:'file:///android_asset/page.html'}");
		assertTrue(waitFor(() -> viewer.getBlankPopupView() != null));
		// With the blank popup open, going back in history closes it and moves the page's history
		// back.
		viewer.callMenu("sub_prev_history", null);
		assertEquals(null, viewer.getBlankPopupView());
		assertEquals("javascript:GO_HISTORY_LEFT_MOVE();", lastUrl());
	}

	/** The viewer page keeps a drawing on the page that getAnnotation reads for the page shown: page 2 of this book on 1, page 3 on 3. */
	@Test
	public void drawingsComeBackOnThePagesTheyWereDrawnOn() throws Exception {
		send("saveAnnotation", "{annotationType:'drawingData',drawingData:{subBookId:'urn:uuid:DT-MATH-3-1',pageNumber:'1',timestamp:'d1',modified:'20180302',drawing:'[[1,2,3,4]]'}}");
		send("saveAnnotation", "{annotationType:'drawingData',drawingData:{subBookId:'urn:uuid:DT-MATH-3-1',pageNumber:'3',timestamp:'d3',modified:'20180302',drawing:'[[5,6,7,8]]'}}");
		// Each reply's drawingData array is read at index 0, so each page's reply must list its
		// drawing first.
		assertEquals("[[1,2,3,4]]", new JSONObject(call("getAnnotation", "{subBookId:'urn:uuid:DT-MATH-3-1',pageNumber:'2'}")).getJSONObject("response").getJSONArray("drawingData").getJSONObject(0).getString("drawing"));
		assertEquals("[[5,6,7,8]]", new JSONObject(call("getAnnotation", "{subBookId:'urn:uuid:DT-MATH-3-1',pageNumber:'3'}")).getJSONObject("response").getJSONArray("drawingData").getJSONObject(0).getString("drawing"));
	}

	/** The page sends a memo's title and text URI-encoded; the memo slide shows them as typed and the stored memo stays encoded. */
	@Test
	public void theMemoSlideShowsAMemoAsTyped() throws Exception {
		send("saveAnnotation", "{annotationType:'memoData',memoData:{subBookId:'urn:uuid:DT-MATH-3-1',timestamp:'m3',pageNumber:'3',modified:'20180302',"
				+ "memoTitle:'50%25%20%ED%95%A0%EC%9D%B8%20%2B%20a%26b',memoContents:'1%2B1%20%3D%202%20%26%20100%25'}}");
		// a memo sent to a class is kept as typed; one that is no encoding shows as stored
		send("saveAnnotation", "{annotationType:'memoData',memoData:{subBookId:'urn:uuid:DT-MATH-3-1',timestamp:'m4',pageNumber:'5',modified:'20180302',memoTitle:'50% off',memoContents:'x'}}");
		// The memo slide opens as the fragment tagged memo_slide_fragment, and idling builds its
		// first page's view.
		viewer.callMenu("memo_slide", null);
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View slide = main.getSupportFragmentManager().findFragmentByTag("memo_slide_fragment").getView();
		assertEquals("50% 할인 + a&b", ((android.widget.TextView) slide.findViewById(R.id.tv_memo_title)).getText().toString());
		assertEquals("1+1 = 2 & 100%", ((android.widget.TextView) slide.findViewById(R.id.tv_memo_content)).getText().toString());
		// The second memo is the view pager's second child. Its title is not valid
		// percent-encoding, so it shows as stored.
		android.view.View second = ((kr.or.welrafen.dt2018.popup.MemoSlideDialog) main.getSupportFragmentManager().findFragmentByTag("memo_slide_fragment")).viewPager.getChildAt(1);
		assertEquals("50% off", ((android.widget.TextView) second.findViewById(R.id.tv_memo_title)).getText().toString());
		// The stored title is still the encoded text the page sent.
		assertEquals("50%25%20%ED%95%A0%EC%9D%B8%20%2B%20a%26b", kr.or.welrafen.dt2018.file.BookFileManager.getInstance().getMemoData("urn:uuid:DT-MATH-3-1").get(0).memoTitle);
	}

	@Test
	public void aMemoIsSentToAClassAndTheClassPageOpens() throws Exception {
		// Sending a memo to a class opens the send dialog held in viewer.senddialog.
		assertEquals("{\"response\":\"\"}", call("openWedorangSendMemo", "{annotationType:'memoData',memoData:{subBookId:'urn:uuid:DT-MATH-3-1',timestamp:'m2',pageNumber:'4',modified:'20180303',memoContents:'see page 4'}}"));
		kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment dialog = viewer.senddialog;
		assertTrue(waitFor(() -> dialog.isAdded() && dialog.webView != null));
		// Feeds the dialog the page message naming the class and category. URLEncoder writes a
		// space as +, so each + is turned into %20 to match percent-encoding.
		dialog.nativeCall.notify("appcall?" + java.net.URLEncoder.encode("{\"SOURCE\":\"#IN3_HTML_WEDORANG_SEND#\",\"CAN_SEND\":\"yes\",\"CLASS_GROUP_NO\":\"301\","
				+ "\"SUB_KIND_INDEX\":\"0\",\"CATEGORY_SEQ\":\"1\",\"SEQUENCE_NO\":\"\"}", "UTF-8").replace("+", "%20"));
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming sends the memo. The store's community folder tree is then searched for a file
		// holding the memo's text.
		dialog.popupConfirmButton.performClick();
		String sent = main.getString(R.string.view_alert_send_success);
		assertTrue(Screens.dialogText(), waitFor(() -> sent.equals(Screens.dialogText())));
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(servers.store, "community").toPath())) {
			assertTrue(files.filter(Files::isRegularFile).anyMatch(p -> {
				try { return new String(Files.readAllBytes(p), "UTF-8").contains("see page 4"); } catch (Exception e) { return false; }
			}));
		}

		assertEquals("{\"response\":{}}", call("openCommunity", "{}"));
		kr.or.welrafen.dt2018.popup.ClassListDialog classes = (kr.or.welrafen.dt2018.popup.ClassListDialog) main.getSupportFragmentManager().findFragmentByTag("wedorang_class_list_fragment");
		// Choosing the first area loads the class list. Confirming then opens the class site
		// through the sign-in hand-off URL naming class C301.
		classes.areaSpinner.setSelection(0);
		assertTrue(waitFor(() -> classes.listView.getAdapter() != null));
		classes.getView().findViewById(R.id.b_send_wedorang_popup_confirm).performClick();
		String page = shadowOf(main).getNextStartedActivity().getDataString();
		assertTrue(page, page.startsWith(servers.base() + "/nsso-authweb/logon.do?") && page.contains("C301"));
	}

	/** The viewer page that ViewerFragment2 loads ships with the app and defines each function and element that the Java side calls into it. */
	@Test
	public void theShippedViewerPageHoldsWhatTheJavaSideCalls() throws Exception {
		String loaded = shadowOf(viewer.webview).getLastLoadedUrl();
		String prefix = "file:///android_asset/www_root/WebviewerK/index.html?contentInformationURL=";
		assertTrue(loaded, loaded.startsWith(prefix));
		// the page reads the book's spine and the extracted section's package from the folder it is given
		File book = new File(loaded.substring(prefix.length(), loaded.indexOf('&')));
		assertTrue(new File(book, "digitaltextbook.xml").exists() && new File(book, "DT-MATH-3-1-01.epub/META-INF/container.xml").exists());
		String page = new String(main.getAssets().open("www_root/WebviewerK/index.html").readAllBytes(), "UTF-8");
		// The page's script tag must name the bundled library file, and that file must start with
		// its version header.
		assertTrue(page.contains("<script src=\"js/jquery-3.3.1.min.js\">")
				&& new String(main.getAssets().open("www_root/WebviewerK/js/jquery-3.3.1.min.js").readAllBytes(), "UTF-8").startsWith("/*! jQuery v3.3.1 "));

		// A page number in the circular field gives Enter a page to go to.
		viewer.mPageEditCir.setText("2");
		// Each action ends by loading a script into the viewer's WebView. The loop checks that the
		// page defines what that script refers to.
		List<Runnable> javaSide = List.of(() -> viewer.onConfigurationChanged(main.getResources().getConfiguration()), viewer::applyViewerSetting,
				() -> viewer.callMenu("sub_prev_history", null), () -> viewer.callMenu("sub_next_history", null), () -> viewer.callMenu("toc", null),
				() -> viewer.callMenu("print", null), () -> viewer.mPageEditCir.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER)),
				viewer.mOnMenuItemClick::onPrevPageClick2, viewer.mOnMenuItemClick::onNextPageClick2, viewer.mOnMenuItemClick::onThumbnailClick);
		for (Runnable call : javaSide) {
			call.run();
			String script = lastUrl();
			// A script naming an element by #id needs that id declared in the page. Otherwise the
			// call at the end of the script needs a function of that name or a $.fn plugin. For
			// example, javascript:GO_RESIZE_EVENT(); needs function GO_RESIZE_EVENT(, and
			// $("app-container").callEasyMenu("drawing") needs $.fn.callEasyMenu. Arguments that
			// hold parentheses do not match the pattern.
			java.util.regex.Matcher id = java.util.regex.Pattern.compile("#(\\w+)").matcher(script);
			java.util.regex.Matcher function = java.util.regex.Pattern.compile("(\\w+)\\([^()]*\\);?$").matcher(script);
			assertTrue(script, id.find() ? page.contains("id=\"" + id.group(1) + "\"")
					: function.find() && (page.contains("function " + function.group(1) + "(") || page.contains("$.fn." + function.group(1) + " = function")));
		}
	}
}
