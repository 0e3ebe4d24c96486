/*
 * Finishes importing a digital-textbook archive once its outer zip has been unpacked into the
 * extract directory. It reloads the book's metadata, then inserts or refreshes the book row, the
 * user's shelf entry and one row per section in the store. Each section archive that needs it is
 * unpacked into the output directory through a SectionExtractCallback, which reads this object's
 * importer and listener through its owner field. On success the book file is deleted and the
 * extract directory is moved into the output directory and then removed; onBookReady gets the
 * shelf entry, or null when the outer extraction failed.
 */
package app.ebook;

import android.text.TextUtils;

import com.rensalor.android.ebook.EBookFactory;
import com.rensalor.android.ebook.dtext.DTextPublication;
import com.rensalor.android.ebook.dtext.DTextSection;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import app.util.FileUtil;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.SectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

/**
 * Book 추출 콜백
 */
public class BookExtractCallback extends ZipExtractor.ExtractListener {
    /**
     * Gives the callbacks the store and context through EbookImporter's static accessors;
     * SectionExtractCallback reaches it through its owner field.
     */
    public final EbookImporter importer;
    /**
     * May be null; every call on it is guarded.
     */
    public final EbookImporter.ImportListener listener;

    /**
     * The outer archive: loaded again after extraction to read the publication metadata, and
     * deleted once registration succeeds.
     */
    public final File bookFile;
    /**
     * Final book directory; each section's href is joined onto it to get the directory that
     * section is unpacked into.
     */
    public final File outputDir;
    public final String userId;
    /**
     * Temporary unpack location of the outer archive; each section archive is read from here by
     * joining its href.
     */
    public final File extractDir;
    /**
     * Reused to unpack each section archive, so outer and inner extractions go through the same
     * extractor.
     */
    public final ZipExtractor extractor;

    public BookExtractCallback(EbookImporter importer, EbookImporter.ImportListener listener,
                               File bookFile, File outputDir, String userId, File extractDir, ZipExtractor extractor)
    {
        this.importer = importer;
        this.listener = listener;

        this.bookFile = bookFile;
        this.outputDir = outputDir;
        this.userId = userId;
        this.extractDir = extractDir;
        this.extractor = extractor;
    }

    @Override
    public void onPreExtract(String path){
        if (listener != null)
            listener.onStart();
    }

    @Override
    public void onPostExtract(int result) {
        BooksItem book = null;
        if (result == 0) {
            // 추출에 성공하면
            String rawUserId = AppManager.getInstance(EbookImporter.getContext(importer)).getRawUserId();
            // book 정보를 갱신한다.
            DTextPublication dtext = (DTextPublication) EBookFactory.load(bookFile);
            // Built from the publication loaded from the book file, not from the extracted tree;
            // its UUID keys every later store lookup.
            BookItem bookItem = new BookItem(dtext);

            boolean newBookInserted = false;
            // A book not yet stored takes the output directory as its local path and a cover path
            // made absolute, e.g. "images/cover.png" becomes "<outputDir>/images/cover.png".
            if (!EbookImporter.getStore(importer).hasBook(bookItem.getBookUuid())) {
                // book이 새로 등록된 것이면
                newBookInserted = true;
                bookItem.setLocalPath(outputDir.getAbsolutePath());
                if (!TextUtils.isEmpty(bookItem.getCoverImagePath())) {
                    String coverPath = bookItem.getCoverImagePath();
                    coverPath = FileUtil.joinPath(outputDir.getAbsolutePath(), coverPath);
                    bookItem.setCoverImagePath(coverPath);
                }
                // The row id from the insert is put back on the item so the shelf entry built from
                // its bundle refers to it.
                String bookId = EbookImporter.getStore(importer).insertBook(bookItem);
                bookItem.putId(bookId);
            }
            else {
                // book이 새로 등록된 것이 아니면
                // book를 갱신해야 하는지 확인한다.
                BookItem oldItem = EbookImporter.getStore(importer).getBookByUuid(bookItem.getBookUuid());

                // For a stored book, only a strictly newer modified date than the stored one marks
                // it for update; equal dates keep the stored row.
                Date newItemModified = EpubUtils.parseEpubDate(bookItem.getModified());
                Date oldItemModified = EpubUtils.parseEpubDate(oldItem.getModified());
                if (newItemModified.getTime() > oldItemModified.getTime()) {
                    // 최신파일이면 갱신한다.
                    newBookInserted = true;
                }

                // newBookInserted now means the book row changed; it also makes the shelf entry be
                // rebuilt below. The old local path, cover path and id are kept so the existing
                // row is overwritten rather than duplicated.
                if (newBookInserted) {
                    // 갱신한다.
                    bookItem.setLocalPath(oldItem.getLocalPath());
                    bookItem.setCoverImagePath(oldItem.getCoverImagePath());
                    bookItem.putId(oldItem.getId());
                    EbookImporter.getStore(importer).updateBook(bookItem);
                }
                else {
                    // 새로 등록된것이 아니면
                    bookItem = oldItem;
                }
            }

            // books 정보를 등록한다.
            BooksItem booksItem = null;

            // One shelf entry per raw user id and book UUID; a new one gets this callback's userId
            // as bookshelf id and the current epoch milliseconds as a string.
            if (!EbookImporter.getStore(importer).hasUserBook(rawUserId, bookItem.getBookUuid())) {
                booksItem = new BooksItem(bookItem.getBundle());

                booksItem.setBookshelfId(this.userId);
                booksItem.setAddedToBookshelf(String.valueOf(System.currentTimeMillis()));

                String usersBooksId = EbookImporter.getStore(importer).insertBooks(booksItem);
                booksItem.putId(usersBooksId);
            }
            else {
                // An existing shelf entry is rebuilt from the refreshed book bundle only when the
                // book row changed, keeping its bookshelf id, add time and row id.
                booksItem = EbookImporter.getStore(importer).getBook(rawUserId, bookItem.getBookUuid());

                if (newBookInserted) {
                    BooksItem temp = new BooksItem(bookItem.getBundle());

                    temp.setBookshelfId(booksItem.getBookshelfId());
                    temp.setAddedToBookshelf(booksItem.getAddedToBookshelf());
                    temp.putId(booksItem.getId());
                    EbookImporter.getStore(importer).updateBooks(temp);

                    booksItem = temp;
                }
            }

            // 사용자의 Section 정보를 생성한다.
            if (!EbookImporter.getStore(importer).hasSection(booksItem.getBookId(), rawUserId)) {
                // Book-level users-section row with no section id, created once per book and user
                // to mark the book as owned.
                UsersSectionItem usersSection = new UsersSectionItem();
                usersSection.setUserId(AppManager.getInstance(EbookImporter.getContext(importer)).getRawUserId());
                usersSection.setBookId(booksItem.getBookId());
                usersSection.setIsMyOwn("1");

                EbookImporter.getStore(importer).insertUsersSection(usersSection);
            }

            // Section 개수를 갖고 온다.
            final int totalSections = dtext.getSectionCount();

            // Every section row and users-section row below uses the shelf entry's book id.
            String bookId = booksItem.getBookId();

            // Progress is reported before each section as (total, 1-based index, 0); with 3
            // sections the listener sees (3,1,0), (3,2,0), (3,3,0) before any section progress.
            for (int i = 0; i < totalSections; i++) {
                final int sectionIndex = i;
                if (listener != null) {
                    listener.onProgressUpdate(totalSections, i+1, 0);
                }

                DTextSection section = dtext.getSection(i);
                // A spine entry with no matching manifest item gives no section; it is skipped.
                if (section == null) {
                    continue;
                }

                File sourceFile, targetDir;
                // Source is the section archive inside the extract directory; target is the
                // directory the same href names inside the output directory.
                sourceFile = new File(FileUtil.joinPath(this.extractDir.getAbsolutePath(), section.getHref()));
                targetDir = new File(FileUtil.joinPath(this.outputDir.getAbsolutePath(), section.getHref()));
                // Canonical paths are compared, so an href such as "../x" that resolves outside
                // either directory is skipped and gets no store rows.
                if (!isInsideDir(this.extractDir, sourceFile) || !isInsideDir(this.outputDir, targetDir)) {
                    // 책 디렉토리를 벗어나는 section은 건너뛴다.
                    continue;
                }

                SectionItem sectionItem = new SectionItem(section);
                // The section's own book id is replaced so the row links to the shelf entry's book
                // id.
                sectionItem.setBookId(bookId); // bookId를 대체한다.
                sectionItem.setLocalPath(targetDir.getAbsolutePath());
                // The modified date is read by loading the section archive itself; without the
                // archive the value taken from the section is kept.
                if (sourceFile.exists()) {
                    sectionItem.setModified(EBookFactory.load(sourceFile).getModified());
                }
                if (section.isIntroBook()) {
                    sectionItem.setIsIntro("1");
                }
                // Same absolute-path rule as the book cover, relative to the output directory.
                if (!TextUtils.isEmpty(sectionItem.getCoverImagePath())) {
                    String coverPath = sectionItem.getCoverImagePath();
                    coverPath = FileUtil.joinPath(outputDir.getAbsolutePath(), coverPath);
                    sectionItem.setCoverImagePath(coverPath);
                }

                // True when the section is new or strictly newer than the stored one; it decides
                // whether the archive is unpacked again.
                boolean newItemInserted = false;
                if (!EbookImporter.getStore(importer).hasSectionUuid(bookId, sectionItem.getSectionUuid())) {
                    // section이 새로 등록된 것이면
                    // section을 등록한다.
                    newItemInserted = true;
                    String sectionItemId = EbookImporter.getStore(importer).insertSection(sectionItem);
                    sectionItem.putId(sectionItemId);
                }
                else {
                    // An existing section row is always updated with the new values, reusing its
                    // id, before the dates are compared.
                    SectionItem oldItem = EbookImporter.getStore(importer).getSectionByUuid(bookId, sectionItem.getSectionUuid());
                    sectionItem.putId(oldItem.getId());
                    // section이 존재하는 경우 갱신한다.
                    EbookImporter.getStore(importer).updateSection(sectionItem);
                    // 갱신일시를 확인한다.
                    if (sectionItem.getModified() != null && oldItem.getModified() != null) {
                        Date newItemModified = EpubUtils.parseEpubDate(sectionItem.getModified());
                        Date oldItemModified = EpubUtils.parseEpubDate(oldItem.getModified());
                        // Both raw strings and both parsed dates must be non-null; otherwise the
                        // section counts as unchanged.
                        if (newItemModified != null && oldItemModified != null && newItemModified.getTime() > oldItemModified.getTime()) {
                            // 최신파일이면 추출한다.
                            newItemInserted = true;
                        }
                    }
                }

                // Set in both branches above, either from the insert or from the stored row.
                final String sectionId = sectionItem.getId();
                // Archive present with an unchanged section and an existing target: the archive is
                // discarded and ownership marked now. Archive present otherwise: it is unpacked
                // and ownership is marked on success. No archive: a not-owned row is added.
                if (sourceFile.exists()) {
                    // 추출된 정보가 존재하면
                    if (targetDir.exists() && newItemInserted == false) {
                        // 디렉토리가 존재하고
                        // 신규 section이 아니면
                        // 재추출하지 않는다.
                        // 원본은 삭제한다.
                        sourceFile.delete();

                        // 그리고 현재 사용자의 Section 정보도 등록한다.
                        if (!EbookImporter.getStore(importer).hasSection(bookId, rawUserId, sectionId)) {
                            UsersSectionItem usersSection = new UsersSectionItem();
                            usersSection.setBookId(bookId);
                            usersSection.setUserId(rawUserId);
                            usersSection.setSectionId(sectionId);
                            usersSection.setIsMyOwn("1");
                            EbookImporter.getStore(importer).insertUsersSection(usersSection);
                        }
                        else {
                            // An existing row is flipped to owned rather than duplicated.
                            UsersSectionItem usersSection = EbookImporter.getStore(importer).getUsersSection(bookId, rawUserId, sectionId);
                            usersSection.setIsMyOwn("1");
                            EbookImporter.getStore(importer).updateUsersSection(usersSection);
                        }
                    }
                    else {
                        // The index passed on is 1-based, matching the i+1 reported at the top of
                        // this iteration.
                        extractor.extractZip(sourceFile.getAbsolutePath(), targetDir.getAbsolutePath(),
                                1, new SectionExtractCallback(
                                        this, totalSections, sectionIndex+1, sourceFile, bookId, rawUserId, sectionId));
                    }
                }
                else {
                    // The section is listed for the user but not owned ("0"); an existing row is
                    // left as it is, so an owned section stays owned.
                    if (!EbookImporter.getStore(importer).hasSection(bookId, rawUserId, sectionId)) {
                        UsersSectionItem usersSection = new UsersSectionItem();
                        usersSection.setBookId(bookId);
                        usersSection.setUserId(rawUserId);
                        usersSection.setSectionId(sectionId);
                        usersSection.setIsMyOwn("0");
                        EbookImporter.getStore(importer).insertUsersSection(usersSection);
                    }
                }
            }

            // Tag links for this book UUID are removed after every successful import.
            EbookImporter.getStore(importer).deleteTagBooks(bookItem.getBookUuid());

            bookFile.delete();

            // The extracted tree is merged into the output directory and the temporary directory
            // is then removed.
            FileUtil.moveFile(this.extractDir, this.outputDir);
            FileUtil.deleteRecursively(extractDir);

            // The shelf entry reported is the one inserted, fetched or rebuilt above.
            book = booksItem;
        }
        else {
            // 추출 실패시 추출 디렉토리를 삭제한다.
            if (this.extractDir.exists())
                FileUtil.deleteRecursively(this.extractDir);
        }

        if (listener != null)
            listener.onBookReady(book);

    }

    @Override
    public void onProgressUpdate(String path, int value) {
        // Outer-archive progress goes out as a single value; section progress uses the three-value
        // form.
        if (listener != null) listener.onProgressUpdate(value);
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended so "/a/book2" is
     * not inside "/a/book", and the base directory itself is not inside; an empty href therefore
     * fails. IOException gives false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e) {
            return false;
        }
    }
}
