/*
 * Before each test, user u1 is signed in with a fresh notes shelf, and a one-chapter EPUB is
 * zipped into a temporary folder. export() then runs NoteEpubExporter, whose listener reports
 * either finish or an error message. The books the database holds for u1 afterwards show what the
 * export left behind.
 */
package app.note.epub.export;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.*;

import android.app.Activity;

import com.rensalor.android.ebook.TestBooks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;
import kr.or.welrafen.smartedu.vc.ui.item.LibraryItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A note's EPUB goes to the user's shelf: copied, unpacked and entered in the viewer database, replacing an earlier export. */
@RunWith(RobolectricTestRunner.class)
public class NoteEpubExporterTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Note id that export() passes to addItem. A test changes it between calls to export another
	 * note.
	 */
	String note = "note7";
	Activity activity;
	ViewerDatabaseAdapter db;
	BookshelfItem shelf;
	File epub;
	File root;

	@Before
	public void signInWithANotesShelf() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserItem user = new UserItem();
		user.setUserId("u1");
		AppManager.getInstance(activity).setUserSession(true, user, null);
		db = ViewerDatabaseAdapter.getInstance(activity);
		// A library for u1 with a shelf under it. The exporter files the book onto this shelf.
		shelf = db.insertBookshelf(db.insertLibrary(new LibraryItem("u1", "0")), "notes", "user");
		epub = TestBooks.zip(tmp.newFile("note.epub"), TestBooks.epub(1));
		root = tmp.newFolder("exportEpubPath");
	}

	List<BooksItem> export() throws Exception {
		// Every call builds a new exporter with the same root, type, book id and shelf, so a
		// second call exports over the first.
		NoteEpubExporter exporter = new NoteEpubExporter(activity, AppManager.getInstance(activity).getStorage(), db, root.getPath(), "EPUB", "book-1", shelf);
		exporter.addItem(note, epub.getPath(), "My note", "20260101");
		List<String> events = new ArrayList<>();
		exporter.startExport(new NoteEpubExporter.ExportListener() {
			@Override public void onFinish() { events.add("finish"); }
			@Override public void onError(String message) { events.add(message); }
		});
		// Waits for the first listener event and requires it to be the finish. An error would show
		// up in the list as its message instead.
		runUntil(() -> !events.isEmpty(), 6000);
		assertEquals("[finish]", events.toString());
		return db.getUserBooks("u1");
	}

	@Test
	public void exportsTheNoteEpubToTheShelfOnce() throws Exception {
		List<BooksItem> books = export();
		assertEquals(1, books.size());
		String first = books.get(0).getLocalPath();
		// The unpacked book sits under root/<note id>, inside a folder that changes with each
		// export.
		assertTrue(first.startsWith(new File(root, "note7").getPath()));
		assertTrue(new File(first, "OEBPS/content.opf").exists());

		books = export();
		assertEquals(1, books.size());
		// The second export lands in a new folder. The earlier folder and its database row are
		// removed, leaving one book.
		assertNotEquals(first, books.get(0).getLocalPath());
		assertFalse(new File(first).exists());
	}

	@Test
	public void exportKeepsTheBooksOfANoteWhoseFolderNameItPrefixes() throws Exception {
		note = "note70";
		// note70 begins with note7, so clearing note7's earlier export must not catch note70's
		// folder by prefix.
		String other = export().get(0).getLocalPath();
		note = "note7";
		assertEquals(2, export().size());
		assertTrue(new File(other, "OEBPS/content.opf").exists());
	}
}
