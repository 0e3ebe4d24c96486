/*
 * Exercises the app's content provider through the application's ContentResolver under
 * Robolectric. Rows are inserted by content URI, then read back through join URIs built by the
 * contract's helper methods. The first test builds a user, a library, two shelves and three books,
 * and checks the per-shelf book count sorted by title. It then renames one shelf, deletes that
 * shelf's books through a shelf-scoped URI, and checks that its count falls to zero. The second
 * test checks which notices one user sees, and that a joined URI rejects inserts.
 */
package kr.or.welrafen.dt2018.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class SmartEduViewerProviderTest {

    /**
     * The resolver routes each URI to the provider registered for its authority, so the tests
     * cover the provider's URI matching as well as its queries.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes column names and values in alternating order, and stores each value as its
     * String.valueOf text, so numbers such as the library id go in as text. It asserts the
     * returned URI is non-null and parses the new row's id from its last path segment. An
     * odd-length pairs array would throw ArrayIndexOutOfBoundsException on the missing value.
     */
    private long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        Uri row = resolver.insert(uri, values);
        assertNotNull(row);
        return Long.parseLong(row.getLastPathSegment());
    }

    @Test
    public void shelvesOfALibraryAreCountedGroupedAndKeptUpToDate() {
        insert(SmartEduViewerContract.User.CONTENT_URI, "user_id", "u1", "password", "p");
        long library = insert(SmartEduViewerContract.Library.CONTENT_URI, "user_id", "u1");
        // The library id returned above becomes each shelf's library_id, which ties both shelves
        // to that library.
        long full = insert(SmartEduViewerContract.Bookshelf.CONTENT_URI, "title", "full", "created", 1, "library_id", library);
        insert(SmartEduViewerContract.Bookshelf.CONTENT_URI, "title", "empty", "created", 2, "library_id", library);
        for (int i = 0; i < 3; i++) {
            // All three books, with book ids 1 to 3, go on the "full" shelf; the "empty" shelf
            // gets none.
            insert(SmartEduViewerContract.Books.CONTENT_URI, "added_to_bookshelf", i, "book_id", i + 1, "bookshelf_id", full);
        }

        // The count URI takes the library id as text, and the projection asks for an aggregate per
        // shelf.
        Uri counts = SmartEduViewerContract.Library.buildBookshelfCountUri(String.valueOf(library));
        // Sorting by title puts "empty" before "full". The shelf with no books must still be
        // returned, with a count of 0, while the other shelf shows 3.
        try (Cursor c = resolver.query(counts, new String[]{"title", "COUNT(books._id)"}, null, null, "title")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("empty", c.getString(0));
            assertEquals(0, c.getInt(1));
            c.moveToNext();
            assertEquals("full", c.getString(0));
            assertEquals(3, c.getInt(1));
        }

        ContentValues rename = new ContentValues();
        rename.put("title", "renamed");
        // An update addressed by the shelf's id URI changes exactly one row.
        assertEquals(1, resolver.update(SmartEduViewerContract.Bookshelf.buildBookshelfId(String.valueOf(full)), rename, null, null));
        // Deleting through the shelf's books URI returns the number of book rows removed, here the
        // three placed on it.
        assertEquals(3, resolver.delete(SmartEduViewerContract.Bookshelf.buildBooksUri(String.valueOf(full)), null, null));
        // The selection names bookshelf.title explicitly because the count query runs over a join.
        // Finding "renamed" with a count of 0 shows that the rename and the book deletion both
        // reached the same shelf.
        try (Cursor c = resolver.query(counts, new String[]{"title", "COUNT(books._id)"}, "bookshelf.title=?", new String[]{"renamed"}, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void aUsersNoticesAreTheOnesReadByThemOrByNobodyAndJoinsRefuseWrites() {
        // Three notices are created, with seq 1 to 3. Below, seq 1 is marked as read by u1, seq 2
        // by u2, and seq 3 by nobody.
        for (String seq : new String[]{"1", "2", "3"}) {
            insert(SmartEduViewerContract.Notice.CONTENT_URI, "seq", seq, "title", "n" + seq, "content", "c");
        }
        insert(SmartEduViewerContract.UserNotice.CONTENT_URI, "seq", "1", "user_id", "u1");
        insert(SmartEduViewerContract.UserNotice.CONTENT_URI, "seq", "2", "user_id", "u2");
        // For u1 the expected rows are n1, read by u1, and n3, read by no one. n2 is left out
        // because another user read it, and sorting by title fixes the order n1, n3.
        Uri notices = SmartEduViewerContract.Notice.buildUserIdType("u1");
        try (Cursor c = resolver.query(notices, new String[]{"title"}, null, null, "title")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("n1", c.getString(0));
            c.moveToNext();
            assertEquals("n3", c.getString(0));
        }
        // The user-notice join URI must throw UnsupportedOperationException on insert, even with
        // empty values.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(notices, new ContentValues()));
    }
}
