/*
 * Completes the single-section extraction started by extractSection. On result 0 it deletes the
 * source archive, marks the section owned for the user by inserting a "1" row or flipping the
 * existing one, and reports the book to the listener. Any other result does nothing, so the
 * listener is not told of a failure. Progress goes out as a single value.
 */
package app.ebook;

import java.io.File;

import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

/**
 * 추출된 Book에 대한 콜백
 */
public class ExtractedBookCallback extends ZipExtractor.ExtractListener {
    public final EbookImporter importer;
    public final EbookImporter.ImportListener listener;

    public final File bookFile;
    public final BooksItem book;
    public final String userId;
    public final String sectionId;

    public ExtractedBookCallback(EbookImporter importer, EbookImporter.ImportListener listener,
                                 File bookFile, BooksItem book, String userId, String sectionId)
    {
        this.importer = importer;
        this.listener = listener;

        this.bookFile = bookFile;
        this.book = book;
        this.userId = userId;
        this.sectionId = sectionId;
    }

    @Override
    public void onPostExtract(int result) {
        if (result == 0) {
            // 추출에 성공하면
            // 소스파일은 지운다.
            bookFile.delete();

            // Keyed by book id, user id and section id, so repeated imports update one row instead
            // of adding another.
            if (!EbookImporter.getStore(importer).hasSection(book.getBookId(), this.userId, this.sectionId)) {
                // 그리고 현재 사용자의 Section 정보도 등록한다.
                UsersSectionItem usersSection = new UsersSectionItem();
                usersSection.setBookId(book.getBookId());
                usersSection.setUserId(this.userId);
                usersSection.setSectionId(this.sectionId);
                usersSection.setIsMyOwn("1");
                EbookImporter.getStore(importer).insertUsersSection(usersSection);
            }
            else {
                UsersSectionItem usersSection = EbookImporter.getStore(importer).getUsersSection(book.getBookId(), this.userId, sectionId);
                usersSection.setIsMyOwn("1");
                EbookImporter.getStore(importer).updateUsersSection(usersSection);
            }

            if (listener != null)
                listener.onBookReady(book);
        }
    }

    @Override
    public void onProgressUpdate(String path, int value) {
        if (listener != null) listener.onProgressUpdate(value);
    }
}
