/*
 * Receives the extraction callbacks for one imported book and, on success, records it in the
 * viewer database before notifying the import listener. onPreExtract and onProgressUpdate only
 * forward to the listener. onPostExtract works in order: book row, bookshelf row, section row,
 * then onBookReady. The importer supplies the store and the context, and the listener may be null.
 */
package app.ebook;

import com.rensalor.android.ebook.EBookFactory;

import java.io.File;

import app.util.FileUtil;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

/**
 * EPUB 추출 콜백: after a book archive is extracted straight into outputDir, registers the book,
 * the user's bookshelf entry and the user's section row (as BookExtractCallback does for a digital
 * textbook), deletes the archive and hands the entry to the listener.
 */
public class EpubExtractListener extends ZipExtractor.ExtractListener {
    public final EbookImporter importer;
    public final EbookImporter.ImportListener listener;

    public final File bookFile;
    public final File outputDir;
    public final String userId;

    public EpubExtractListener(EbookImporter importer, EbookImporter.ImportListener listener,
                               File bookFile, File outputDir, String userId)
    {
        this.importer = importer;
        this.listener = listener;
        this.bookFile = bookFile;
        this.outputDir = outputDir;
        this.userId = userId;
    }

    @Override
    public void onPreExtract(String path) {
        if (listener != null)
            listener.onStart();
    }

    @Override
    public void onPostExtract(int result) {
        // Any non-zero result counts as failure. The listener gets no failure callback, and
        // bookFile is left in place.
        if (result != 0) {
            // 추출 실패시 추출 디렉토리를 삭제한다.
            FileUtil.deleteRecursively(outputDir);
            return;
        }
        ViewerDatabaseAdapter store = EbookImporter.getStore(importer);
        String rawUserId = AppManager.getInstance(EbookImporter.getContext(importer)).getRawUserId();

        // The book is parsed from the archive file itself, so this must run before bookFile is
        // deleted below.
        BookItem bookItem = new BookItem(EBookFactory.load(bookFile));
        bookItem.setLocalPath(outputDir.getAbsolutePath());
        // The book row is matched by UUID, so a re-imported book keeps its existing row id and has
        // its local path updated.
        if (store.hasBook(bookItem.getBookUuid())) {
            bookItem.putId(store.getBookByUuid(bookItem.getBookUuid()).getId());
            store.updateBook(bookItem);
        } else {
            bookItem.putId(store.insertBook(bookItem));
        }
        // The result of the delete is ignored; a leftover archive does not stop registration.
        bookFile.delete();

        BooksItem booksItem;
        // An existing bookshelf entry is reused unchanged, so it keeps the added time from its
        // first import.
        if (store.hasUserBook(rawUserId, bookItem.getBookUuid())) {
            booksItem = store.getBook(rawUserId, bookItem.getBookUuid());
        } else {
            booksItem = new BooksItem(bookItem.getBundle());
            booksItem.setBookshelfId(userId);
            // The added time is stored as text holding epoch milliseconds.
            booksItem.setAddedToBookshelf(String.valueOf(System.currentTimeMillis()));
            booksItem.putId(store.insertBooks(booksItem));
        }

        // At most one section row is created for each book and raw user id pair.
        if (!store.hasSection(booksItem.getBookId(), rawUserId)) {
            UsersSectionItem usersSection = new UsersSectionItem();
            usersSection.setUserId(rawUserId);
            usersSection.setBookId(booksItem.getBookId());
            usersSection.setIsMyOwn("1");
            store.insertUsersSection(usersSection);
        }

        if (listener != null)
            listener.onBookReady(booksItem);
    }

    @Override
    public void onProgressUpdate(String path, int value) {
        if (listener != null) listener.onProgressUpdate(value);
    }
}
