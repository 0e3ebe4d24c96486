/*
 * Runs TaskRequestDownload and FullBookDownloadTask under Robolectric against the HTTP server that
 * the Servers rule provides. Each test gives the task a Listener subclass that records only the
 * callbacks it cares about, runs the task to the end, and idles the main looper so that posted
 * callbacks fire. It then checks the files on disk, the book registry in BookFileManager and the
 * recorded events. The download tests first call signedIn() to set up permissions, AppManager, the
 * sign-in and the "student1" book data. The cancel test needs none of that setup.
 */
package kr.or.welrafen.dt2018.download;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.internal.LinkedTreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.util.FileUtil;
import com.rensalor.android.ebook.TestBooks;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.file.UserActivityLogs;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import standin.Servers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskRequestDownloadTest {
    /**
     * Tests build download URLs from server.base() and put extra files for the server to serve
     * into server.store.
     */
    @Rule
    public final Servers server = new Servers();

    /**
     * Gives every ResultListener callback an empty body, so each test overrides only the callbacks
     * it records.
     */
    static class Listener implements TaskRequestDownload.ResultListener {
        public void onDownloadFinished(int resultCode, ArrayList<LinkedTreeMap<String, Object>> itemList, String fullBookId, HashMap<String, String> resultMap) { }
        public void onBookDownloaded(String bookId) { }
        public void onSectionDownloaded(String bookId, String sectionId) { }
        public void onResultCode(int resultCode) { }
        public void onFinished() { }
        public void onTaskCancelled() { }
    }

    @Test
    public void cancellingAsksToRemoveTheDownloadedFilesAndRemovesThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        TaskRequestDownload.ResultListener listener = new Listener() {
            public void onTaskCancelled() { events.add("cancelled"); }
        };
        // A real temporary file is registered as already downloaded so the test can check that it
        // gets deleted; its parent folder is passed as the download root.
        File book = Files.createTempFile("section01", ".zip").toFile();
        TaskRequestDownload task = new TaskRequestDownload(activity, false, new ArrayList<>(), null, null,
                book.getParent(), listener, false);
        // DownloadedFile is an inner class, so it is created through the task instance with
        // task.new.
        task.downloadedFiles.add(task.new DownloadedFile(book.getPath(), false, false));

        // onCancelled is called directly, so no background work runs; instead of deleting at once
        // it asks first, through the dialog read next.
        task.onCancelled();
        ViewerAlertDialog ask = (ViewerAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.view_dialog_message_remove_downloaded_file2), ask.messageView.getText().toString());
        ViewerAlertDialog.getPositiveButton(ask).performClick();
        // The click only confirms; idling the main looper lets any work posted from it run,
        // including the deletion and onTaskCancelled, before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(book.exists());
        assertEquals(List.of("cancelled"), events);
    }

    /**
     * Grants storage permissions, initialises AppManager, signs in and loads the "student1" user
     * into BookFileManager, and only then builds the activity that the download tasks use.
     */
    private Activity signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppManager.getInstance(app).initialize();
        Servers.signIn(app);
        BookFileManager.getInstance().init("student1");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a LinkedTreeMap from alternating keys and values; for example map("a", 1, "b", 2)
     * gives {a=1, b=2}. Keys must be Strings, and an odd argument count fails with
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static LinkedTreeMap<String, Object> map(Object... pairs) {
        LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * execute() starts the task and get() waits for its background result; the two seconds of
     * main-looper time then let the result callbacks reach the listener.
     */
    private static void run(TaskRequestDownload task) throws Exception {
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aTextbookIsInstalledThenAPartlyDownloadedSectionIsResumedIntoIt() throws Exception {
        Activity activity = signedIn();
        String url = server.base() + "/files/books/DT-MATH-3-1/";
        String root = activity.getFilesDir().getPath();
        List<String> events = new ArrayList<>();
        Listener listener = new Listener() {
            public void onBookDownloaded(String bookId) { events.add("downloaded " + bookId); }
            public void onDownloadFinished(int resultCode, ArrayList<LinkedTreeMap<String, Object>> itemList, String fullBookId, HashMap<String, String> resultMap) {
                events.add("finished " + resultCode + " " + fullBookId);
            }
        };
        // Book info for the first run: its id, contents number, the common package URL and
        // metadata with a date.
        LinkedTreeMap<String, Object> info = map("fullBookId", "urn:uuid:DT-MATH-3-1", "contentsSeq", "1001", "downloadCommonUrl", url + "common.zip", "metadata", map("date", "20180301"));
        // The first run, flagged true, gets a common entry marked isCommon and one section entry,
        // section01.
        run(new TaskRequestDownload(activity, true, new ArrayList<>(List.of(map("downloadCommonUrl", url + "common.zip", "isCommon", true),
                map("subBookId", "DT-MATH-3-1-01", "downloadCommonUrl", "", "downloadUrl", url + "section01.epub"))), info, null, root, listener, false));
        DtextBook.BookItem book = BookFileManager.getInstance().dtextbook.get("urn:uuid:DT-MATH-3-1");
        assertTrue(new File(book.epubItem.get(0).extractPath, "OPS/page1.xhtml").exists());

        // The partial file goes where the task saves section DT-MATH-3-1-02: in the book folder
        // whose name is the id with ":" turned into "_", so urn:uuid:DT-MATH-3-1 becomes
        // urn_uuid_DT-MATH-3-1.
        File zip = new File("stubs/server/data/files/books/DT-MATH-3-1/section02.epub");
        File part = new File(root, "urn_uuid_DT-MATH-3-1/DT-MATH-3-1-02.epub");
        part.getParentFile().mkdirs();
        // Only the first 150 bytes of section02.epub are written, so the second run finds an
        // unfinished file rather than a missing one.
        Files.write(part.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 150));
        // The second run gets no common package URL, in the info as well as in its item list.
        info.put("downloadCommonUrl", null);
        // This time the installed book is passed in and the flag is false, so the section is added
        // to the existing book.
        run(new TaskRequestDownload(activity, false, new ArrayList<>(List.of(map("downloadCommonUrl", null, "isCommon", true),
                map("subBookId", "DT-MATH-3-1-02", "downloadCommonUrl", "", "downloadUrl", url + "section02.epub"))), info, book, root, listener, false));

        // The first run reports the book as downloaded and finishes with code 2 and the book id;
        // the second run only finishes, with code 1 and a null id.
        assertEquals(List.of("downloaded urn:uuid:DT-MATH-3-1", "finished 2 urn:uuid:DT-MATH-3-1", "finished 1 null"), events);
        // The extracted page of the resumed section must match the source archive byte for byte,
        // so a resume that lost or mangled the first 150 bytes fails here.
        try (ZipFile original = new ZipFile(zip)) {
            assertArrayEquals(original.getInputStream(original.getEntry("OPS/page1.xhtml")).readAllBytes(),
                    Files.readAllBytes(new File(book.epubItem.get(1).extractPath, "OPS/page1.xhtml").toPath()));
        }
    }

    @Test
    public void serverPdfAndEpubBooksAreDownloadedInstalledAndTheirDownloadsLogged() throws Exception {
        Activity activity = signedIn();
        // A bookshelf row for the current library is created before any server book is installed.
        ViewerDatabaseAdapter.getInstance(activity).insertBookshelf(AppManager.getInstance(activity).getLibrary().getId(), "shelf", "0");
        // Builds a one-chapter EPUB in the server store so the server serves it at
        // /files/rivers.epub.
        TestBooks.zip(new File(server.store, "rivers.epub"), TestBooks.epub(1));
        List<String> results = new ArrayList<>();
        for (String file : new String[]{"materials/counting.pdf", "rivers.epub"}) {
            ServerBookItem book = new ServerBookItem();
            // The type is the file's extension as FileUtil reads it from the name, so one item is
            // a PDF and the other an EPUB.
            book.setType(FileUtil.getExtensionFromName(file));
            book.setBookUuid(file);
            book.setTitle(file);
            book.setUpdated("20180301");
            // The local path holds the download URL, and the item goes in as the fourth
            // constructor argument with no book item.
            book.setLocalPath(server.base() + "/files/" + file);
            run(new TaskRequestDownload(activity, false, new ArrayList<>(), book, null, activity.getFilesDir().getPath(), new Listener() {
                public void onDownloadFinished(int resultCode, ArrayList<LinkedTreeMap<String, Object>> itemList, String fullBookId, HashMap<String, String> resultMap) {
                    results.add(resultCode + " " + file);
                }
            }));
        }

        // Both downloads finish with code 1, in loop order.
        assertEquals(List.of("1 materials/counting.pdf", "1 rivers.epub"), results);
        List<UserActivityLogs.UserActivityLogsItem> logs = BookFileManager.getInstance().userActivityLogs.UserActivity;
        // The last two activity log entries, in download order, carry action code DT000001 and the
        // file path used as the book id.
        assertEquals("DT000001 materials/counting.pdf", logs.get(logs.size() - 2).actionCode + " " + logs.get(logs.size() - 2).fullBookId);
        assertEquals("DT000001 rivers.epub", logs.get(logs.size() - 1).actionCode + " " + logs.get(logs.size() - 1).fullBookId);
    }

    @Test
    public void aFullBookPackageIsDownloadedAndItsBookAndSectionsInstalled() throws Exception {
        Activity activity = signedIn();
        String books = "stubs/server/data/files/books/DT-MATH-3-1/";
        // Builds the full package on the server: digitaltextbook.xml copied out of common.zip,
        // plus each section EPUB renamed to DT-MATH-3-1-01.epub and DT-MATH-3-1-02.epub.
        File full = new File(server.store, "books/DT-MATH-3-1.zip");
        full.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(full)); ZipFile common = new ZipFile(books + "common.zip")) {
            out.putNextEntry(new ZipEntry("digitaltextbook.xml"));
            out.write(common.getInputStream(common.getEntry("digitaltextbook.xml")).readAllBytes());
            for (String n : new String[]{"01", "02"}) {
                out.putNextEntry(new ZipEntry("DT-MATH-3-1-" + n + ".epub"));
                out.write(Files.readAllBytes(new File(books + "section" + n + ".epub").toPath()));
            }
        }
        // The package is saved in the books folder under the id with ":" turned into "_".
        File local = new File(AppManager.getInstance(activity).getStorage().getBooksDir(), "urn_uuid_DT-MATH-3-1.zip");
        List<Integer> results = new ArrayList<>();
        // results::add collects every result code the task reports.
        FullBookDownloadTask task = new FullBookDownloadTask(activity, "urn:uuid:DT-MATH-3-1", server.base() + "/files/books/DT-MATH-3-1.zip", local.getPath(), results::add);
        task.execute();
        task.get();
        // idle() runs what is already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one result, code 3.
        assertEquals(List.of(3), results);
        for (DtextBook.EpubItem lesson : BookFileManager.getInstance().dtextbook.get("urn:uuid:DT-MATH-3-1").epubItem) {
            assertTrue(lesson.subBookId, new File(lesson.extractPath, "OPS/page1.xhtml").exists());
        }
        // The downloaded package is removed once its contents are installed.
        assertFalse(local.exists());
    }
}
