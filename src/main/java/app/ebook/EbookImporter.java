/*
 * Imports e-books for the current user through a per-context shared instance holding the viewer
 * store. Scanning lists the books directory, keeps importable zip, epub and pdf files and turns
 * them into BookImportItems. PDF-style imports register rows directly, while archive imports go to
 * ZipExtractor with BookExtractCallback, ExtractedBookCallback or EpubExtractListener, which
 * finish the store work and report through ImportListener. Those callbacks reach the store and
 * context only through the static getStore and getContext. The removal methods delete store rows
 * first and local files last.
 */
package app.ebook;

import android.content.Context;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookBuilder;
import com.rensalor.android.ebook.EBookFactory;
import com.rensalor.android.ebook.epub.EpubPublication;
import com.rensalor.android.ebook.epub.model.Rendition;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.FileUtil;
import app.util.AppLog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.SectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

public class EbookImporter {

    /**
     * Matched case-insensitively by EbookFileFilter and by the type dispatch in scanBookFolder.
     */
    public static final String ZIP_EXTENSION = "zip";
    public static final String EPUB_EXTENSION = "epub";
    public static final String PDF_EXTENSION = "pdf";
    public FilenameFilter extensionFilter = new EbookFileFilter(this);

    public Context context;
    /**
     * Taken from ViewerDatabaseAdapter's shared instance for the same context.
     */
    public ViewerDatabaseAdapter store;

    public EbookImporter(Context context) {
        this.context = context;
        this.store = ViewerDatabaseAdapter.getInstance(context);
    }

    public static EbookImporter instance;

    /**
     * A new instance replaces the shared one whenever the requested context is not equal to the
     * stored one, so callers with different contexts swap it back and forth.
     */
    public static EbookImporter getInstance(Context context) {
        if (instance == null || (instance != null && !instance.context.equals(context))) {
            instance = new EbookImporter(context);
        }
        return instance;
    }

    /**
     * Static accessors let the extraction callbacks reach the store and context held here.
     */
    public static ViewerDatabaseAdapter getStore(EbookImporter importer) {
        return importer.store;
    }

    public static Context getContext(EbookImporter importer) {
        return importer.context;
    }

    /**
     * Scans the books directory of the app storage.
     */
    public ArrayList<BookImportItem> getBookImportItems() {
        BookStorage store = AppManager.getInstance(context).getStorage();
        String bookPath = store.getBooksDir().getAbsolutePath();
        return scanBookFolder(bookPath);
    }

    /**
     * Returns null when the directory cannot be listed or no file is importable. Files whose load
     * gives null are dropped, so the result can be an empty list instead. Order follows
     * FileOrderComparator.
     */
    public ArrayList<BookImportItem> scanBookFolder(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles(extensionFilter);
        if (files == null) {
            return null;
        }
        // file들을 정렬한다.
        Arrays.sort(files, new FileOrderComparator(this));

        List<File> fileList = new ArrayList<>();
        for (File file : files) {
            // Extension taken as in EbookFileFilter: zip is checked as a digital textbook, epub as
            // EPUB and pdf as PDF.
            String extension = file.getName().substring(file.getName().lastIndexOf(".")+1);
            if (extension != null) {
                if (extension.equalsIgnoreCase(ZIP_EXTENSION)) {
                    if (isImportable(file, EBook.EBookType.DIGITAL_TEXTBOOK)) {
                        fileList.add(file);
                    }
                }
                else if (extension.equalsIgnoreCase(EPUB_EXTENSION)){
                    if (isImportable(file, EBook.EBookType.EPUB)) {
                        fileList.add(file);
                    }
                }
                else if (extension.equalsIgnoreCase(PDF_EXTENSION)){
                    if (isImportable(file, EBook.EBookType.PDF)) {
                        fileList.add(file);
                    }
                }
            }
        }

        if (!fileList.isEmpty()) {
            ArrayList<BookImportItem> result = new ArrayList<>();
            for (File file : fileList) {
                EBook book = EBookFactory.load(file);
                if (book == null) {
                    continue;
                }
                result.add(new BookImportItem(file.getAbsolutePath(),
                                              book.getTitle(),
                                              book.getType().toString(),
                                              book.getIdentifier().getId(),
                                              book.getModified()));
            }
            return result;
        }

        return null;
    }

    /**
     * The builder for the type must exist and accept the file. EPUB also needs a pre-paginated
     * rendition layout, and any exception while loading gives false; every other type passes.
     */
    public static boolean isImportable(File file, EBook.EBookType type) {
        EBookBuilder builder = EBookFactory.getEBookBuilder(type);

        if (builder != null && builder.isProperSource(file)) {
            if (type == EBook.EBookType.EPUB) {
                try {
                    EpubPublication epub = (EpubPublication) builder.load(file);
                    Rendition rendition = epub.getRendition();

                    return rendition.getLayout() == Rendition.Layout.PRE_PAGINATED;
                }
                catch (Exception ignore) {
                }
                return false;
            }
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails only on a missing file; the item is built from the given values without opening the
     * file, and the log lines only echo them.
     */
    public static BookImportItem createImportItem(String absolutePath, String title, String type, String id, String modified) {
        File file = new File(absolutePath);
        if (!file.exists()) {
            return null;
        }
        try {
            AppLog.debugTagged("tdownload","======= ebook.getTitle   "+title);
            AppLog.debugTagged("tdownload","======= ebook.getType().toString()   "+type);
            AppLog.debugTagged("tdownload","======= ebook.getIdentifier().getId()   "+id);
            AppLog.debugTagged("tdownload","======= ebook.getModified()   "+modified);

            return new BookImportItem(absolutePath, title, type, id ,modified);
        }
        catch (Exception e) {
            AppLog.logError("Error occurs while creating EBook from " + absolutePath + ". " + e);
        }
        return null;
    }

    /**
     * Opens the file to read title, type, identifier and modified date. A null load throws on
     * getTitle and, like any other exception, is logged and gives null.
     */
    public static BookImportItem loadImportItem(String path) {
        File file = new File(path);
        if (!file.exists()) {
            AppLog.debugTagged("tdownload","======= BookImportItem   "+path+"  파일이 없음");
            return null;
        }

        try {
            EBook ebook = EBookFactory.load(file);

            AppLog.debugTagged("tdownload","======= ebook.getTitle   "+ebook.getTitle());
            AppLog.debugTagged("tdownload","======= ebook.getType().toString()   "+ebook.getType().toString());
            AppLog.debugTagged("tdownload","======= ebook.getIdentifier().getId()   "+ebook.getIdentifier().getId());
            AppLog.debugTagged("tdownload","======= ebook.getModified()   "+ebook.getModified());

            return new BookImportItem(path,ebook.getTitle(),
                    ebook.getType().toString(),
                    ebook.getIdentifier().getId(),
                    ebook.getModified());
        }
        catch (Exception e) {
            AppLog.errorTagged("tdownload", "Error occurs while creating EBook from " + path + ". " + e);
        }
        return null;
    }


    /**
     * 가져오는 책정보이다.
     * 서고(계정)에 저장되기 전이다.
     *
     * @param item EBook 가져오기 전 정보
     * @return 등록된 책 정보
     */
    public BooksItem importBook(BookImportItem item, String userId) {
        // private 경로에 복사한다.
        BookStorage storage = AppManager.getInstance(context).getStorage();
        // The item's getUuid value is used as the source file path; the copy keeps the file name
        // inside the private directory.
        File srcFile = new File(item.getUuid());
        File destFile = new File(storage.getPrivateDir(), srcFile.getName());

        FileUtil.copyFile(srcFile.getPath(), destFile.getPath());
        srcFile.renameTo(destFile);

        // book을 등록한다.
        BookItem bookItem = new BookItem(EBookFactory.load(destFile));

        // The local path is the copied file itself; nothing is extracted for this kind of import.
        bookItem.setLocalPath(destFile.getAbsolutePath());

        // Each insert returns a row id that is put back on the item, so the shelf entry built from
        // its bundle carries the book id.
        String bookId = store.insertBook(bookItem);
        bookItem.putId(bookId);

        // books를 등록한다.
        BooksItem booksItem = new BooksItem(bookItem.getBundle());

        // The shelf entry takes userId as bookshelf id and the current epoch milliseconds as its
        // add time.
        booksItem.setBookshelfId(userId);
        booksItem.setAddedToBookshelf(String.valueOf(System.currentTimeMillis()));

        String usersBooksId = store.insertBooks(booksItem);
        booksItem.putId(usersBooksId);

        //사용자의 Section 정보를 생성한다.
        UsersSectionItem usersSection = new UsersSectionItem();
        // Inserted without checking for an existing row, unlike syncUserBook.
        usersSection.setUserId(AppManager.getInstance(context).getRawUserId());
        usersSection.setBookId(booksItem.getBookId());
        usersSection.setIsMyOwn("1");
        store.insertUsersSection(usersSection);


        return booksItem;
    }

    // 서버 도서 정보 사용
    public BooksItem importServerBook(BookImportItem item, String userId, ServerBookItem serverItem) {
        // private 경로에 복사한다.
        BookStorage storage = AppManager.getInstance(context).getStorage();
        File srcFile = new File(item.getUuid());
        File destFile = new File(storage.getPrivateDir(), srcFile.getName());

        FileUtil.copyFile(srcFile.getPath(), destFile.getPath());
        srcFile.renameTo(destFile);

        // book을 등록한다.
        BookItem bookItem = new BookItem(EBookFactory.load(destFile));
        // Same as importBook except that the server's UUID and title replace the file's own before
        // the book row is inserted.
        bookItem.setBookUuid(serverItem.getBookUuid());
        bookItem.setTitle(serverItem.getTitle());
        bookItem.setLocalPath(destFile.getAbsolutePath());

        String bookId = store.insertBook(bookItem);
        bookItem.putId(bookId);


        // books를 등록한다.
        BooksItem booksItem = new BooksItem(bookItem.getBundle());

        booksItem.setBookshelfId(userId);
        booksItem.setAddedToBookshelf(String.valueOf(System.currentTimeMillis()));

        String usersBooksId = store.insertBooks(booksItem);
        booksItem.putId(usersBooksId);

        //사용자의 Section 정보를 생성한다.
        UsersSectionItem usersSection = new UsersSectionItem();
        usersSection.setUserId(AppManager.getInstance(context).getRawUserId());
        usersSection.setBookId(booksItem.getBookId());
        usersSection.setIsMyOwn("1");
        store.insertUsersSection(usersSection);


        return booksItem;
    }


    /**
     * Gives the current user a shelf entry, a book-level users-section row and a not-owned row
     * ("0") for each stored section lacking one. It does nothing when the UUID is unknown, and
     * existing rows are left untouched.
     */
    public void syncUserBook(String userId, String bookUuid) {
        BookItem book = store.getBookByUuid(bookUuid);
        if (book == null) {
            return;
        }

        BooksItem booksItem = null;
        // The raw user id comes from AppManager.requireInstance, while userId is used only as the
        // bookshelf id.
        String userUuid = AppManager.requireInstance().getRawUserId();
        if (!store.hasUserBook(userUuid, book.getBookUuid())) {
            booksItem = new BooksItem(book.getBundle());

            booksItem.setBookshelfId(userId);
            booksItem.setAddedToBookshelf(String.valueOf(System.currentTimeMillis()));

            String usersBooksId = store.insertBooks(booksItem);
            booksItem.putId(usersBooksId);
        }
        else {
            booksItem = store.getBook(userUuid, book.getBookUuid());
        }

    
        //사용자의 Section 정보를 생성한다.
        if (!store.hasSection(booksItem.getBookId(), userUuid)) {
            UsersSectionItem usersSection = new UsersSectionItem();
            usersSection.setUserId(userUuid);
            usersSection.setBookId(booksItem.getBookId());
            usersSection.setIsMyOwn("1");

            store.insertUsersSection(usersSection);
        }

        //Section 정보를 갖고 온다.
        List<SectionItem> sections = store.getSections(booksItem.getBookId());
        // No stored sections means only the book-level rows are ensured.
        if (sections == null) {
            return;
        }

        //사용자의 Section 정보를 생성한다.
        for (SectionItem section : sections) {
            if (section == null) {
                continue;
            }
            if (!store.hasSection(booksItem.getBookId(), userUuid, section.getId())) {
                UsersSectionItem usersSection = new UsersSectionItem();
                usersSection.setBookId(booksItem.getBookId());
                usersSection.setUserId(userUuid);
                usersSection.setSectionId(section.getId());
                usersSection.setIsMyOwn("0");

                store.insertUsersSection(usersSection);
            }
        }
    }


    /**
     * The item's getCoverImagePath, with illegal characters replaced by '_', names both the shared
     * output directory and the temporary extract directory. Both are created before the outer
     * archive is unpacked, and BookExtractCallback does all registration afterwards.
     */
    public void extractBook(BookImportItem item, String userId, ImportListener listener) {
        BookStorage storage = AppManager.getInstance(context).getStorage();
        final ZipExtractor extractor = ZipExtractor.getInstance();

        final File bookFile = new File(item.getUuid());
        final File outputDir = new File(storage.getSharedDir(), FileUtil.replaceIllegalChars(item.getCoverImagePath(), '_'));
        File extractDir = new File(storage.getExtractDir(), FileUtil.replaceIllegalChars(item.getCoverImagePath(), '_'));

        if (!outputDir.exists())
            outputDir.mkdirs();
        if (!extractDir.exists())
            extractDir.mkdirs();

        extractor.extractZip(bookFile.getAbsolutePath(), extractDir.getAbsolutePath(),
                1, new BookExtractCallback(
                        this, listener, bookFile, outputDir, userId, extractDir, extractor));

    }

    //Server 데이터에서는 SectionItem을 그 자체로 사용
    public void extractSection(BookImportItem item, BooksItem bookItem, ServerSectionItem sectionItem, ImportListener listener) {
        File bookFile;

        BookStorage storage = AppManager.getInstance(context).getStorage();
        // Loaded only to read its modified date; a null load leaves the stored date unchanged.
        EBook dtext = EBookFactory.load(new File(item.getUuid()));

        bookFile = new File(item.getUuid());

        // Target is the book's UUID directory under the shared directory joined with the section
        // href; an href that resolves outside it ends the call with no changes.
        File bookDir = new File(storage.getSharedDir(), FileUtil.replaceIllegalChars(bookItem.getBookUuid(), '_'));
        File extractDir = new File(FileUtil.joinPath(bookDir.getAbsolutePath(), sectionItem.getHref()));
        if (!isInsideDir(bookDir, extractDir)) {
            return;
        }

        //Section 테이블을 갱신한다.
        if (store.hasSectionUuid(bookItem.getBookId(), sectionItem.getBookUuid())) {
            SectionItem oldItem = store.getSectionByUuid(bookItem.getBookId(), sectionItem.getBookUuid());

            //버전을 기록한다.
            if (dtext != null) {
                oldItem.setModified(dtext.getModified());
            }

            store.updateSection(oldItem);

            final ZipExtractor extractor = ZipExtractor.getInstance();
            String rawUserId = AppManager.getInstance(context).getRawUserId();
            String sectionId = oldItem.getId();

            // With no archive on disk only the section update and the tag cleanup take effect, and
            // the listener is never called.
            if (bookFile.exists()) {
                extractDir.exists();
                // ExtractedBookCallback marks the section owned by the raw user id and reports to
                // the listener once unpacking succeeds.
                extractor.extractZip(bookFile.getAbsolutePath(), extractDir.getAbsolutePath(),
                        1, new ExtractedBookCallback(
                                this, listener, bookFile, bookItem, rawUserId, sectionId));

            }

            //기존 태그 연결을 삭제한다.
            store.deleteTagBooks(bookItem.getBookUuid());
        }
    }

    // Book을 삭제한다.
    public void removeBook(BooksItem bookItem) {
        // The shelf row goes by its own id and the book row by book id, before the files under the
        // local path are deleted.
        store.deleteBooks(bookItem.getId());

        store.deleteBook(bookItem.getBookId());

        // 파일을 지운다.
        FileUtil.deleteRecursively(new File(bookItem.getLocalPath()));

    }

    /**
     * Removes this user's users-section rows, then the shelf rows, section rows and book row for
     * the book id, then the files.
     */
    public void deleteBookForUser(BooksItem booksItem, String mBookUserId) {
        store.deleteUsersSections(mBookUserId, booksItem.getBookId());
        store.deleteBooksByBookId(booksItem.getBookId());
        store.deleteSections(booksItem.getBookId());
        store.deleteBook(booksItem.getBookId());

        // 파일을 지운다.
        FileUtil.deleteRecursively(new File(booksItem.getLocalPath()));
    }

    public void removeSection(UsersSectionItem usersSectionItem) {
        // The section is first marked not owned, so the count below no longer includes this user.
        usersSectionItem.setIsMyOwn("0");
        store.updateUsersSection(usersSectionItem);
        //섹션 정보가 남아 있지 않은 경우에만 섹션 제거한다.
        int usersSectionCount = store.countMySections(usersSectionItem.getSectionId());
        // Files and the book's tag links are removed only when no owned row for the section
        // remains; otherwise only the flag changes.
        if (usersSectionCount == 0) {
            FileUtil.deleteRecursively(new File(usersSectionItem.getLocalPath()));
            // 섹션이 모두 제거된 경우 책의 태그 정보를 지운다.
            BookItem book = store.getBooksById(usersSectionItem.getBookId());
            store.deleteTagBooks(book.getBookUuid());
        }

    }

    /**
     * Compares the item's getPath value with the type names. Digital textbooks give false, EPUB
     * asks the store with getCoverImagePath, PDF checks for a same-named file in the private
     * directory where importBook copies it, and any other value gives false.
     */
    public boolean isAlreadyImported(BookImportItem item) {
    	boolean bImport = false;
    	
    	if(item.getPath().equals(EBook.EBookType.DIGITAL_TEXTBOOK.toString())) {
    		bImport = false;
    	}else if(item.getPath().equals(EBook.EBookType.EPUB.toString())) {    		
    		bImport = store.hasNeedBook(AppManager.getInstance(context).getRawUserId(), item.getCoverImagePath());
    	}else if(item.getPath().equals(EBook.EBookType.PDF.toString())) {
    		File bookFile = new File(item.getUuid());
    		String fileName = bookFile.getName();
    		
    		BookStorage storage = AppManager.getInstance(context).getStorage();    		
    		final File bookDir = new File(storage.getPrivateDir().getAbsolutePath(), fileName);
    		if(bookDir.exists()) {
    			bImport = true;
    		}else {
    			bImport = false;
    		}
    	}
    	
		return bImport;
    }
    
    
    /**
     * Same rule as isAlreadyImported for a server item: the type string selects the check, EPUB
     * asks the store with the book UUID and PDF uses the local path's file name.
     */
    public boolean isAlreadyDownloaded(ServerBookItem item) {
    	boolean bDownload = false;
    	
    	if(item.getType().equals(EBook.EBookType.DIGITAL_TEXTBOOK.toString())) {
    		bDownload = false;
    	}else if(item.getType().equals(EBook.EBookType.EPUB.toString())) {    		
    		bDownload = store.hasNeedBook(AppManager.getInstance(context).getRawUserId(), item.getBookUuid());
    	}else if(item.getType().equals(EBook.EBookType.PDF.toString())) {
    		String fileName = new File(item.getLocalPath()).getName();
    		BookStorage storage = AppManager.getInstance(context).getStorage();    		
    		final File bookDir = new File(storage.getPrivateDir().getAbsolutePath(), fileName);
    		if(bookDir.exists()) {
    			bDownload = true;
    		}else {
    			bDownload = false;
    		}
    	}
    	
		return bDownload;
    }
    
    
    /**
     * Unpacks straight into a private directory named from getCoverImagePath, with no temporary
     * directory; EpubExtractListener finishes the import.
     */
    public void copyAndExtractBook(BookImportItem item, String userId, ImportListener listener) {
        BookStorage storage = AppManager.getInstance(context).getStorage();

        final File bookFile = new File(item.getUuid());
        final File outputDir = new File(storage.getPrivateDir(), FileUtil.replaceIllegalChars(item.getCoverImagePath(), '_'));

        ZipExtractor.getInstance().extractZip(bookFile.getAbsolutePath(), outputDir.getAbsolutePath(),
                1, new EpubExtractListener(
                        this, listener, bookFile, outputDir, userId));
    }
    
    
    /**
     * Same steps as removeBook: shelf row, book row, then the local files.
     */
    public void removeBookFiles(BooksItem bookItem) {
        store.deleteBooks(bookItem.getId());
        store.deleteBook(bookItem.getBookId());
        // 파일을 지운다.
        FileUtil.deleteRecursively(new File(bookItem.getLocalPath()));
    }
    

    
    /**
     * Canonical paths resolve ".." and links; the added separator keeps a sibling such as
     * "/s/book2" from matching "/s/book". The base itself is not inside, and IOException gives
     * false.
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

    /**
     * onStart comes before extraction. onProgressUpdate carries either one value or three (total,
     * 1-based section index, section progress). onBookReady gets the shelf entry, or null from
     * BookExtractCallback on failure.
     */
    public interface ImportListener {
        void onStart();

        void onBookReady(BooksItem book);

        void onProgressUpdate(Integer... value);
    }
}
