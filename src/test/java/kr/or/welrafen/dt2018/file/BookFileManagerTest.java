/*
 * Tests BookFileManager for the user "user1": saving and deleting annotations, keeping a book in
 * place when a move to the SD card fails, importing EPUB and PDF files, and sending activity logs.
 * After each save the tests call init("user1") again so that the checks read what was stored
 * rather than what is still in memory. The Servers rule is built with false and is started only by
 * signIn(), so only the tests that call it reach the server. The import tests report through
 * OnImportCallback events collected in a list, and they wait for "complete" where the import
 * finishes later.
 */
package kr.or.welrafen.dt2018.file;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpContext;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.download.LoginLoader;
import standin.Servers;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookFileManagerTest {
    Context context;
    BookFileManager books;
    @Rule
    public final Servers servers = new Servers(false);

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppManager.getInstance(context).getStorage();
        books = BookFileManager.getInstance();
        books.init("user1");
    }

    @Test
    public void memoIsSavedUpdatedAndDeletedInTheUsersStore() {
        UserDataAnnotation.AnnotationParam memo = new UserDataAnnotation.AnnotationParam();
        memo.annotationType = "memoData";
        memo.memoData = new UserDataAnnotation.MemoData();
        memo.memoData.subBookId = "book1";
        memo.memoData.timestamp = "20260101000000";
        memo.memoData.pageNumber = "3";
        memo.memoData.memoTitle = "첫 메모";
        books.saveAnnotation(memo);

        // init reloads "user1" from storage, so the assert sees the saved memo and not just the
        // in-memory one.
        books.init("user1");
        assertEquals("첫 메모", books.getMemoData("book1").get(0).memoTitle);

        memo.memoData.memoTitle = "고친 메모";
        // The memo is saved again with the same book, timestamp and page but a new title; the
        // count of 1 shows that the save replaced the memo rather than adding a second one.
        books.saveAnnotation(memo);
        books.init("user1");
        assertEquals(1, books.getMemoData("book1").size());
        assertEquals("고친 메모", books.getMemoData("book1").get(0).memoTitle);

        books.deleteAnnotation(memo);
        // After the delete and a reload, the book has no memos left.
        books.init("user1");
        assertEquals(0, books.getMemoData("book1").size());
    }

    @Test
    public void aBookmarkedHighlightKeepsItsFlagAcrossAReload() {
        UserDataAnnotation.AnnotationParam mark = new UserDataAnnotation.AnnotationParam();
        mark.annotationType = "highlightData";
        mark.highlightData = new UserDataAnnotation.HighlightData();
        mark.highlightData.subBookId = "book1";
        mark.highlightData.timestamp = "20260101000000";
        mark.highlightData.pageNumber = "3";
        mark.highlightData.selectionText = "물의 순환";
        mark.highlightData.highlight = "background-color: yellow;";
        mark.highlightData.isbookmark = "yes";
        books.saveAnnotation(mark);

        books.init("user1");
        // The highlight saved with isbookmark "yes" is still returned, with its text, by
        // getHighlightData with true after a reload.
        assertEquals("물의 순환", books.getHighlightData("book1", true).get(0).selectionText);
    }

    @Test
    public void aBookWhoseMoveToTheSdCardFailsStaysWhereItWas() throws Exception {
        // The card is a fresh temporary folder; setting it as the external public directory and
        // marking the files directory removable makes the manager see a removable card.
        File sd = java.nio.file.Files.createTempDirectory("card").resolve("1a2b-3c4d").toFile();
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath());
        ShadowEnvironment.setExternalStorageRemovable(context.getExternalFilesDir(null), true);
        // a file where the book's folder on the card must go: the move fails, as on a full card
        new File(sd, "DTBook").createNewFile();
        // The book sits in the DTBook folder of external storage, where a failed move must leave
        // it.
        File folder = new File(Environment.getExternalStorageDirectory(), "DTBook/b1");
        org.apache.commons.io.FileUtils.writeStringToFile(new File(folder, "page1.html"), "p1", "UTF-8");
        DtextBook.BookItem book = new DtextBook.BookItem();
        book.fullBookId = "b1";
        book.extractPath = folder.getPath();
        books.dtextbook.addBookItem(book);

        // doInBackground is called directly, so the move runs on the test thread and has ended
        // when the asserts run.
        new TaskMoveStorageContentList(context, true, new ArrayList<>(List.of("b1")), null).doInBackground();
        assertTrue(new File(folder, "page1.html").exists());
        // The flag stays "no", so a failed move is not recorded as a move to the card.
        assertEquals("no", books.dtextbook.get("b1").isSaveSDCard);
    }

    @Test
    public void epubImportListsTheBookOnTheShelf() throws Exception {
        File epub = new File(context.getCacheDir(), "lesson.epub");
        // The minimal EPUB holds only OPS/content.opf with an identifier and a title; the import
        // is given no book id, and the shelf check uses the dc:identifier value.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            zip.putNextEntry(new ZipEntry("OPS/content.opf"));
            zip.write(("<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<metadata><dc:identifier>epub:uuid:lesson-1</dc:identifier><dc:title>1단원</dc:title>"
                    + "<meta name=\"generator\" content=\"test\"/></metadata></package>").getBytes(StandardCharsets.UTF_8));
        }
        List<String> events = new ArrayList<>();
        books.importContent(context, null, null, epub, false, null, new BookFileManager.OnImportCallback() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete(int result) { events.add("complete"); }
            @Override public void onError(int code) { events.add("error " + code); }
        });
        // The test waits for "complete" before checking that exactly start and complete arrived,
        // in that order.
        runUntil(() -> events.contains("complete"), 10000);
        assertEquals(List.of("start", "complete"), events);
        assertTrue(books.hasBook("epub:uuid:lesson-1"));
    }

    /**
     * Writes a hand-built two-page PDF (the page tree's /Count is 2, the Info title is Worksheet)
     * and starts its import without waiting; callers wait themselves where the import finishes
     * later.
     */
    private List<String> importPdf(String bookId) throws Exception {
        File pdf = new File(context.getCacheDir(), "worksheet.pdf");
        String text = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 200 300] >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                + "5 0 obj << /Title (Worksheet) /Author (Teacher) >> endobj\ntrailer << /Root 1 0 R /Info 5 0 R >>\n%%EOF";
        // ISO-8859-1 writes each character of the text as a single byte.
        try (FileOutputStream out = new FileOutputStream(pdf)) { out.write(text.getBytes(StandardCharsets.ISO_8859_1)); }
        // A CopyOnWriteArrayList lets a callback add events from another thread while runUntil
        // reads the list.
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        books.importContent(context, bookId, null, pdf, false, null, new BookFileManager.OnImportCallback() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete(int result) { events.add("complete"); }
            @Override public void onError(int code) { events.add("error " + code); }
        });
        return events;
    }

    private void signIn() throws Exception {
        servers.start();
        // Starts the server and then runs the login on this thread through loadInBackground, so
        // the sign-in has finished when the method returns.
        new LoginLoader(context, "student1", "pass1234").loadInBackground();
    }

    @Test
    public void pdfImportWritesPagesAndContentJson() throws Exception {
        List<String> events = importPdf("pdf:uuid:ws1");
        assertEquals(List.of("start", "complete"), events);
        // The output folder is named after the part of the id that follows "pdf:uuid:", so
        // pdf:uuid:ws1 gives Contents/ws1.
        File dir = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "DTBook/UserData/user1/Contents/ws1");
        org.json.JSONObject content = new org.json.JSONObject(org.apache.commons.io.FileUtils.readFileToString(new File(dir, "content.json"), "UTF-8"));
        // totalPage comes from /Count 2 and the title from the PDF's Info dictionary.
        assertEquals(2, content.getInt("totalPage"));
        assertEquals("Worksheet", content.getString("title"));
        assertTrue(new File(dir, "2.html").exists() && new File(dir, "2.png").exists());
        assertTrue(books.hasBook("pdf:uuid:ws1"));
    }

    @Test
    public void aPdfThatDoesNotOpenIsReportedAndTheFileStaysWhereItWas() throws Exception {
        File pdf = new File(context.getCacheDir(), "scan.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) { out.write("not a pdf".getBytes(StandardCharsets.ISO_8859_1)); }
        List<String> events = new ArrayList<>();
        books.importContent(context, "pdf:uuid:scan1", null, pdf, false, null, new BookFileManager.OnImportCallback() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete(int result) { events.add("complete"); }
            @Override public void onError(int code) { events.add("error " + code); }
        });
        // The events are checked without waiting: start, then error -1, and no complete.
        assertEquals(List.of("start", "error -1"), events);
        // The book is not registered and the source file is left in place.
        assertTrue(!books.hasBook("pdf:uuid:scan1") && pdf.isFile());
    }

    @Test
    public void activityLogsReachTheServerWithTheAppVersionAndAreClearedOnItsAnswer() throws Exception {
        signIn();
        List<String> sent = new ArrayList<>();
        // A one-element array lets the handler reach its own HttpContext so that it can remove
        // itself.
        HttpContext[] spy = new HttpContext[1];
        spy[0] = servers.on.http.createContext("/dtp/api/userActivityLogs", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            sent.add(URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8"));
            // The handler removes itself before forwarding, so the forwarded copy goes to the
            // server's usual handling instead of coming back here.
            servers.on.http.removeContext(spy[0]);
            HttpURLConnection c = (HttpURLConnection) new URL(servers.base() + ex.getRequestURI()).openConnection();
            c.setDoOutput(true);
            // Only the first value of each request header is copied onto the forwarded request.
            ex.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
            c.getOutputStream().write(body);
            byte[] answer = c.getInputStream().readAllBytes();
            // The server's answer is sent back unchanged to the app, which decides from it whether
            // to clear its logs.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        // The version is set before the log is sent, because the assert looks for it in the
        // request body.
        AppManager.requireInstance().setAppVersion("9.8.7");
            books.addAndSaveUserActivityLogs(UserActivityLogs.AC_BOOK_OPEN, "book1", "", "");
            books.sendUserActivityLogs(context);
            // The queue empties only once the server has answered; the test waits up to 10000 for
            // that.
            runUntil(() -> books.userActivityLogs.size() == 0, 10000);
            assertEquals(0, books.userActivityLogs.size());
        // The decoded body must carry both the app version and the book id.
        assertTrue(sent.get(0), sent.get(0).contains("9.8.7") && sent.get(0).contains("book1"));
    }

    @Test
    public void activityLogsStayAndTheCallerIsToldWhenTheServerNoLongerKnowsTheSignIn() throws Exception {
        signIn();
        // the app is in the background (its own sign-in check stays local) while the server restarts and forgets its sessions
        app.sso.crypto.ActivityGround.isActivityVisible = false;
        // Restarting on the same port with the same data and store keeps the URLs the same while
        // the server loses its sessions.
        int port = servers.on.http.getAddress().getPort();
        servers.on.stop();
        servers.on = standin.StandIns.start(port, new File("stubs/server/data"), servers.store);
        books.addAndSaveUserActivityLogs(UserActivityLogs.AC_BOOK_OPEN, "book1", "", "");
        boolean[] told = {false};
        // This form of the call takes a callback, which the manager runs when the server rejects
        // the sign-in.
        books.sendUserActivityLogs(context, () -> told[0] = true);
        runUntil(() -> told[0], 10000);
        assertTrue(told[0]);
        // The log entry is kept for a later send.
        assertEquals(1, books.userActivityLogs.size());
    }

    @Test
    public void pdfWithoutAnIdIsImportedUnderTheUuidTheServerCreates() throws Exception {
        signIn();
        // Signed in and given no id, the PDF import finishes later, so the test waits for
        // "complete".
        List<String> events = importPdf(null);
        runUntil(() -> events.contains("complete"), 10000);
        assertEquals(List.of("start", "complete"), events);
        // The server records the uuid it creates as the first entry of
        // users/student1/pdfUuids.json, and the book must be registered as "pdf:uuid:" plus that
        // value.
        String uuid = new org.json.JSONArray(org.apache.commons.io.FileUtils.readFileToString(
                new File(servers.store, "users/student1/pdfUuids.json"), "UTF-8")).getJSONObject(0).getString("uuid");
        assertTrue(books.hasBook("pdf:uuid:" + uuid));
    }
}
