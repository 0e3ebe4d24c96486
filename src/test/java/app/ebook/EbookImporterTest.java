/*
 * Signs in a user, then scans a temp folder holding one EPUB built by TestBooks and one text file.
 * It imports the EPUB through copyAndExtractBook, whose listener is called back later, so the test
 * pumps the looper until onBookReady fires. It then checks the book's title and shelf, that the
 * source EPUB is gone, that the extracted tree exists and is registered for the user, and that
 * removeBookFiles deletes it.
 */
package app.ebook;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rensalor.android.ebook.TestBooks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EbookImporterTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scannedEpubIsExtractedRegisteredAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager manager = AppManager.getInstance(app);
        UserItem user = new UserItem();
        user.setUserId("student-1");
        manager.setUserSession(true, user, null);
        File folder = tmp.newFolder("books");
        // TestBooks.epub(2) supplies the contents, zipped into rivers.epub; its title is expected
        // back as "Rivers of Korea".
        File epub = TestBooks.zip(new File(folder, "rivers.epub"), TestBooks.epub(2));
        // A non-book file the scan must skip, leaving one item.
        new File(folder, "notes.txt").createNewFile();

        EbookImporter importer = EbookImporter.getInstance(app);
        List<BookImportItem> items = importer.scanBookFolder(folder.getPath());
        assertEquals(1, items.size());
        assertEquals("EPUB", items.get(0).getType());

        List<BooksItem> ready = new ArrayList<>();
        // "shelf-1" becomes the bookshelf id of the imported book.
        importer.copyAndExtractBook(items.get(0), "shelf-1", new EbookImporter.ImportListener() {
            public void onStart() {}
            public void onBookReady(BooksItem book) { ready.add(book); }
            public void onProgressUpdate(Integer... value) {}
        });
        runUntil(() -> !ready.isEmpty(), 10000);
        assertEquals(1, ready.size());
        BooksItem book = ready.get(0);
        assertEquals("Rivers of Korea", book.getTitle());
        assertEquals("shelf-1", book.getBookshelfId());
        // Importing moves the book: the scanned EPUB no longer exists afterwards.
        assertFalse(epub.exists());
        File extracted = new File(book.getLocalPath());
        // The local path is the extracted folder, with META-INF/container.xml inside.
        assertTrue(new File(extracted, "META-INF/container.xml").exists());
        assertTrue(EbookImporter.getStore(importer).hasUserBook(manager.getRawUserId(), book.getBookUuid()));

        importer.removeBookFiles(book);
        assertFalse(extracted.exists());
    }
}
