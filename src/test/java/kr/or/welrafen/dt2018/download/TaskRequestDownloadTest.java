package kr.or.welrafen.dt2018.download;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.internal.LinkedTreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskRequestDownloadTest {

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
        File book = Files.createTempFile("section01", ".zip").toFile();
        TaskRequestDownload task = new TaskRequestDownload(activity, false, new ArrayList<>(), null, null,
                book.getParent(), listener, false);
        task.downloadedFiles.add(task.new DownloadedFile(book.getPath(), false, false));

        task.onCancelled();
        ViewerAlertDialog ask = (ViewerAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.view_dialog_message_remove_downloaded_file2), ask.messageView.getText().toString());
        ViewerAlertDialog.getPositiveButton(ask).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(book.exists());
        assertEquals(List.of("cancelled"), events);
    }

    @Test
    public void aTextbooksCommonPackageAndSectionAreDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File store = Files.createTempDirectory("store").toFile();
        File zip = new File(store, "books/DT-T/common.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("digitaltextbook.xml"));
            out.write(("<dtext xmlns:dc=\"http://purl.org/dc/elements/1.1/\" version=\"1.0\"><manifest>"
                    + "<toc id=\"toc\" href=\"toc.xml\" media-type=\"application/xml\"/>"
                    + "<epubItem href=\"DT-T-01.epub\" id=\"e1\" media-type=\"application/epub+zip\" bookid=\"DT-T-01\"><title>Lesson 1</title><coverImage href=\"c.png\"/></epubItem>"
                    + "</manifest><metadata><dc:title>Test book</dc:title><dc:identifier>DT-T</dc:identifier><dc:language>ko</dc:language>"
                    + "<dc:date>2018-03-01</dc:date><meta property=\"dtplus:packagingDate\">2018-03-01T00:00:00Z</meta></metadata>"
                    + "<spine intropageCount=\"0\"><epubRef idref=\"e1\" startPageNumber=\"1\"/></spine></dtext>").getBytes(StandardCharsets.UTF_8));
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(store, "books/DT-T/section01.zip")))) {
            out.putNextEntry(new ZipEntry("OPS/content.opf"));
            out.write(("<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata><dc:title>Lesson 1</dc:title><dc:lesson>1</dc:lesson>"
                    + "<meta property=\"dtplus:packagingDate\">2018-03-01T00:00:00Z</meta></metadata></package>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("OPS/page1.xhtml"));
            out.write("<html/>".getBytes(StandardCharsets.UTF_8));
        }
        StandIns server = StandIns.start(0, new File("stubs/server/data"), store);
        System.setProperty("server.base", server.base());
        try {
            AppManager.getInstance(app).initialize();
            assertEquals(LoginLoader.RESULT_SUCCESS, new LoginLoader(app, "student1", "pass1234").loadInBackground().getCode());
            BookFileManager.getInstance().init("student1");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = server.base() + "/files/books/DT-T/common.zip";
            LinkedTreeMap<String, Object> info = new LinkedTreeMap<>();
            info.put("fullBookId", "DT-T");
            info.put("contentsSeq", "9");
            info.put("downloadCommonUrl", url);
            LinkedTreeMap<String, Object> meta = new LinkedTreeMap<>();
            meta.put("date", "20180301");
            info.put("metadata", meta);
            LinkedTreeMap<String, Object> common = new LinkedTreeMap<>();
            common.put("downloadCommonUrl", url);
            common.put("isCommon", true);
            LinkedTreeMap<String, Object> section = new LinkedTreeMap<>();
            section.put("subBookId", "DT-T-01");
            section.put("downloadCommonUrl", "");
            section.put("downloadUrl", server.base() + "/files/books/DT-T/section01.zip");
            List<String> events = new ArrayList<>();
            TaskRequestDownload task = new TaskRequestDownload(activity, true, new ArrayList<>(List.of(common, section)), info, null,
                    activity.getFilesDir().getPath(), new Listener() {
                        public void onBookDownloaded(String bookId) { events.add("downloaded " + bookId); }
                        public void onDownloadFinished(int resultCode, ArrayList<LinkedTreeMap<String, Object>> itemList, String fullBookId, HashMap<String, String> resultMap) { events.add("finished " + resultCode + " " + fullBookId); }
                    }, false);
            task.execute();
            task.get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(List.of("downloaded DT-T", "finished 2 DT-T"), events);
            DtextBook.EpubItem lesson = BookFileManager.getInstance().dtextbook.get("DT-T").epubItem.get(0);
            assertEquals("DT-T-01", lesson.subBookId);
            assertTrue(new File(lesson.extractPath, "OPS/page1.xhtml").exists());
            assertTrue(BookFileManager.getInstance().hasBook("DT-T"));
        } finally {
            server.stop();
            System.clearProperty("server.base");
        }
    }
}
