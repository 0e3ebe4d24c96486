/*
 * Sends each older DText and community message through its send() method and checks the reply
 * fields parsed into the message's data model. The class extends SignedIn, which supplies the
 * servers field used for base URLs. Two tests run their own local server. One is a raw socket that
 * breaks off a chunked reply; the other is an HttpServer that records the method and query it
 * receives. Annotation XML built by unit() feeds the sync test and the user-data test.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.async.SignedIn;

/** The older messages against the stand-ins: each sent through HttpMsgClient, its reply read into its model. */
@RunWith(RobolectricTestRunner.class)
public class VcMessagesTest extends SignedIn {


	@Test
	public void classListNamesTheUsersClass() {
		// The first group in the class list must carry the user's class name.
		CmntMsgClassList msg = new CmntMsgClassList();
		assertTrue(msg.send().isSuccess);
		assertEquals("Class 3-1", msg.getData().getClassList().get(0).groupName);
	}

	@Test
	public void noticesAreRead() {
		DTextMsgNoticeList msg = new DTextMsgNoticeList();
		assertTrue(msg.send().isSuccess);
		assertEquals("Service check on Saturday", msg.getDTextNoticeList().noticeItem.get(0).title);
	}

	@Test
	public void updateCheckOffersTheNewerVersion() {
		// The current version is sent, and the reply must name a newer version along with the
		// address of its APK.
		DTextMsgUpdateCheck msg = new DTextMsgUpdateCheck("2.0.9");
		assertTrue(msg.send().isSuccess);
		assertEquals("2.1.0", msg.getData().getVersionNumber());
		assertTrue(msg.getData().getDownloadURL().endsWith("/app/viewer-2.1.0.apk"));
	}

	@Test
	public void edunetRecommendGivesTheBooksPage() {
		// The content id must come back in the recommendation page URL as contents_id, under the
		// servers' base.
		DTextMsgEdunetRecommData msg = new DTextMsgEdunetRecommData("DT-SCI-4-1");
		assertTrue(msg.send().isSuccess);
		assertEquals(servers.base() + "/redu/recommend.html?contents_id=DT-SCI-4-1", msg.getData().getHtml_url());
	}

	/**
	 * Builds one annotation group holding one annotation in the namespaced XML, and parses it for
	 * user student1. Tests therefore vary only the group type, the annotation id and the modified
	 * time.
	 */
	private static AnnotationSyncUnit unit(String type, String id, String modified) {
		String xml = "<AnnotationList xmlns=\"http://rensalor.com/ebook/annotation/1.0/\" bookType=\"epub\" targetBookId=\"B1\">"
				+ "<AnnotationGroup type=\"" + type + "\"><Annotation annotationId=\"" + id + "\" modified=\"" + modified + "\"><Body/></Annotation>"
				+ "</AnnotationGroup></AnnotationList>";
		return AnnotationSyncUnit.parse(RuntimeEnvironment.getApplication(), "student1", new java.io.ByteArrayInputStream(xml.getBytes()));
	}

	/** A sync uploads the record that the server's list does not hold yet. */
	@Test
	public void syncUploadsARecordTheServerHasNot() {
		AnnotationSyncUnit local = unit("record", "r2", "2018-03-01T00:00:00Z");
		List<String> uploaded = new ArrayList<>();
		// The local unit holds r2 and the server's list holds r1. The callback is called for each
		// record to upload, and it must collect exactly r2.
		local.workOnChkAnnoFiles(local, unit("record", "r1", "2018-03-01T00:00:00Z"), (anno, extras) -> uploaded.add(anno.getAnnotationId()));
		assertEquals(List.of("r2"), uploaded);
	}

	/** A server that answers a resumed download with the whole file (200, as the page stand-in does) replaces the partial bytes. */
	@Test
	public void aWholeAnswerToAResumedDownloadReplacesThePartialFile() throws Exception {
		// The file already holds partial bytes. The page URL answers with the whole page, so
		// afterwards the file must start with that page rather than with "partial".
		File book = new File(Files.createTempDirectory("book").toFile(), "book.epub");
		Files.write(book.toPath(), "partial".getBytes());
		assertTrue(new DTextMsgBookDownload("B1", servers.base() + "/redu/recommend.html?contents_id=DT-SCI-4-1", book.getPath(), null).send().isSuccess);
		assertTrue(new String(Files.readAllBytes(book.toPath())).startsWith("<!DOCTYPE html>"));
	}

	/** A download that breaks off mid-transfer is a failure, not a finished book. */
	@Test
	public void aBrokenDownloadIsAFailure() throws Exception {
		// The socket listens on a free loopback port with a backlog of one. Its thread sends a
		// chunked 200 holding one 10-byte chunk ("a" is hex for 10) and closes without the
		// terminating zero-length chunk.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// The request headers are read up to the blank line first, so the client has
					// finished sending before the reply arrives.
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
				} catch (IOException e) {
				}
			}).start();
			File book = new File(Files.createTempDirectory("book").toFile(), "book.epub");
			assertFalse(new DTextMsgBookDownload("B1", "http://127.0.0.1:" + server.getLocalPort() + "/files/book.epub", book.getPath(), null).send().isSuccess);
		}
	}

	/** A GET message with a parameter goes out as a GET, the parameter in its query. */
	@Test
	public void aGetWithAParameterStaysAGet() throws Exception {
		// Port 0 picks a free port. The handler records the method and query of every request and
		// answers "ok" with a declared length of 2.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		List<String> asked = new ArrayList<>();
		server.createContext("/", x -> {
			asked.add(x.getRequestMethod() + " " + x.getRequestURI().getQuery());
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("ok".getBytes());
			x.close();
		});
		server.start();
		try {
			File book = new File(Files.createTempDirectory("book").toFile(), "book.epub");
			DTextMsgBookDownload msg = new DTextMsgBookDownload("B1", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/book.epub", book.getPath(), null);
			// The added parameter must land in the query string, and the method must stay GET. A
			// POST carrying the parameter in its body would record "POST null" instead.
			msg.addParam("part", "1");
			assertTrue(msg.send().isSuccess);
			assertEquals(List.of("GET part=1"), asked);
		} finally {
			// Stopping in finally releases the port even when an assertion above fails.
			server.stop(0);
		}
	}

	@Test
	public void downloadReportsMakeTheDownloadList() {
		// One full-book report and one per-lesson report must produce two list entries, with the
		// science book reported second at index 1.
		assertTrue(new DTextMsgDownloadInfoUpdateFull("urn:uuid:DT-MATH-3-1").send().isSuccess);
		assertTrue(new DTextMsgDownloadInfoUpdateLession("urn:uuid:DT-SCI-4-1", "1").send().isSuccess);
		DTextMsgBookDownloadList list = new DTextMsgBookDownloadList("code");
		assertTrue(list.send().isSuccess);
		assertEquals(2, list.getDTextBookDownloadList().getDTextBookItems().size());
		assertEquals("urn:uuid:DT-SCI-4-1", list.getDTextBookDownloadList().getDTextBookItems().get(1).getId());
	}

	@Test
	public void userDataIsUploadedDownloadedAndDeleted() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A memo group is uploaded for B1 and read back by the download. After the delete, a new
		// download must report resCode "80".
		assertTrue(new DTextMsgUserDataUpload("B1", unit("memo", "a1", "2018-03-01T00:00:00Z")).send().isSuccess);
		DTextMsgUserDataDownload down = new DTextMsgUserDataDownload(ctx, "B1");
		assertTrue(down.send().isSuccess);
		assertEquals("memo", down.getData().annoList.annotationGroups.get(0).type);
		assertTrue(new DTextMsgDeleteUserData("B1").send().isSuccess);
		assertEquals("80", new DTextMsgUserDataDownload(ctx, "B1").send().resCode);
	}

	@Test
	public void noticeMaterialsHelpFlagsAndActivityLogs() {
		// The notice item is fetched by its seq "1", and its title is read from the parsed item.
		DTextMsgNoticeItem notice = new DTextMsgNoticeItem("1");
		assertTrue(notice.send().isSuccess);
		assertEquals("New textbooks for 2018", notice.getDTextNoticeItem().title);
		DTextMsgGetMaterialsView materials = new DTextMsgGetMaterialsView();
		assertTrue(materials.send().isSuccess);
		assertEquals("Counting worksheet", materials.getData().getListItem().get(0).getName());
		DTextMsgIsExistHelpMaterialsXml help = new DTextMsgIsExistHelpMaterialsXml();
		assertTrue(help.send().isSuccess);
		// The help flags come back per list entry: "Y" for the first and "N" for the second.
		assertEquals("Y", help.getData().getListItem().get(0).getFlag());
		assertEquals("N", help.getData().getListItem().get(1).getFlag());
		// An activity log with an empty list of entries must still be accepted.
		assertTrue(new DTextMsgUserActivityLogs("2.1.0", new java.util.ArrayList<>()).send().isSuccess);
	}

	@Test
	public void communityProfileAppsAndHomework() throws Exception {
		assertTrue(new CmntMsgMyInfo().send().isSuccess);
		// The photo just set must be readable back as a thumbnail URL under the servers' base.
		assertTrue(new CmntMsgSetPhoto(picture()).send().isSuccess);
		CmntMsgGetPhoto photo = new CmntMsgGetPhoto();
		assertTrue(photo.send().isSuccess);
		assertTrue(photo.getData().data.photoThumbnailUrl.startsWith(servers.base()));
		CmntMsgAppList apps = new CmntMsgAppList("1", "10", "1");
		assertTrue(apps.send().isSuccess);
		assertTrue(apps.getData().getDataList().size() > 0);
		CmntMsgHmwkList homework = new CmntMsgHmwkList();
		assertTrue(homework.send().isSuccess);
		// The homework seq comes from the list just fetched, so the upload targets an assignment
		// the server knows.
		assertTrue(new CmntMsgUploadHmwk("301", homework.getData().getHmwkList().get(0).hmwkseq, "Plants", "Roots", picture()).send().isSuccess);
		assertTrue(new CmntMsgMyFeed("Read chapter 1").send().isSuccess);
		assertTrue(new CmntMsgClassFeed("C301", "Read chapter 1").send().isSuccess);
		assertTrue(new CmntMsgUpload(picture()).send().isSuccess);
		assertTrue(new CmntMsgUploadImage(picture()).send().isSuccess);
	}

	/** An article the server accepts is reported as a success, with the reply's JSON kept. */
	@Test
	public void anAcceptedArticleIsASuccess() {
		// The check reads errorno straight from the kept JSON, so isSuccess and the server's code
		// of "00" must agree.
		CmntMsgAddArticle msg = new CmntMsgAddArticle("Read chapter 1", "C301", "", "E");
		assertTrue(msg.send().isSuccess);
		assertTrue(msg.resultJson.contains("\"errorno\":\"00\""));
	}

	/** The class's data room lists what the three upload messages send (the share upload posts to the class upload). */
	@Test
	public void classUploadsShowInTheDataRoom() throws Exception {
		assertTrue(new CmntMsgUploadGroup("C301", picture()).send().isSuccess);
		assertTrue(new CmntMsgShareUpload("C301", "", picture()).send().isSuccess);
		CmntMsgDataUpload upload = new CmntMsgDataUpload("C301", picture(), "");
		// The data upload is judged by its error code "00" rather than by isSuccess, so the result
		// of send() is not checked.
		upload.send();
		assertEquals("00", upload.getErrCode());
		CmntMsgDataList list = new CmntMsgDataList("C301", "1", "50", "1", "");
		assertTrue(list.send().isSuccess);
		// Each of the three uploads must add one entry named after page.png; filtering on the .png
		// extension keeps other listed files out of the count.
		assertEquals(3, list.getData().getDataList().stream().filter(f -> f.fileName.endsWith(".png")).count());
	}

	/**
	 * Each call makes a new temp folder, so the same name page.png never collides between uploads.
	 */
	private static File picture() throws Exception {
		File f = new File(Files.createTempDirectory("pic").toFile(), "page.png");
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		return f;
	}
}
