/*
 * Finishes importing a book archive once the zip extractor reports back. On success it reads
 * digitaltextbook.xml from the extraction folder, merges the book into the shared BookFileManager
 * catalogue, saves it and moves the files into the book folder. On failure it removes the
 * extraction folder. onPreExtract, onProgressUpdate and onPostExtract each forward to the optional
 * import listener, so the listener sees onStart, then progress values, then onFinish(null) on
 * every path through onPostExtract. The three File fields tie one import together: the downloaded
 * archive, the temporary extraction folder and the final book folder.
 */
package kr.or.welrafen.dt2018.file;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import app.ebook.ZipExtractor;
import app.util.FileUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class BookImportCallback extends ZipExtractor.ExtractListener {
    private final BookFileManager            bookFileManager;
    private final BookFileManager.OnBookImportListener       importingListener;
    /**
     * Downloaded archive; deleted after a successful or rejected import, but left in place when
     * extraction reports failure.
     */
    private final File dtextFile;
    /**
     * Temporary folder the archive is unpacked into; it is removed on each path of onPostExtract.
     */
    private final File extractRoot;
    /**
     * Final folder for the book; a new entry takes it as extractPath, and relative cover image
     * paths are joined onto it.
     */
    private final File dtextRoot;

    /**
     * The argument order differs from the field order: extRoot comes before dtxtFile.
     */
    public BookImportCallback(BookFileManager bookFileManager, BookFileManager.OnBookImportListener listener, File extRoot, File dtxtFile, File dtxtRoot) {
        this.bookFileManager = bookFileManager;
        this.importingListener = listener;
        this.extractRoot = extRoot;
        this.dtextFile = dtxtFile;
        this.dtextRoot = dtxtRoot;
    }

    @Override
    public void onPostExtract(int result) {
        // 0: extraction succeeded
        if (result == 0) {
            final String         bookString         = bookFileManager.userid;
            DtextFullBookXml dtextbookXml      = null;
            DtextBook.BookItem bookItem           = null;

            // Without a readable package descriptor the import is abandoned: the archive and
            // extraction folder are removed, and the listener still gets onFinish as on success.
            if ((dtextbookXml = DtextFullBookXml.readFromFile(extractRoot.getAbsolutePath() + "/digitaltextbook.xml")) == null) {
                dtextFile.delete();
                FileUtil.deleteRecursively(extractRoot);
                if (importingListener != null) importingListener.onFinish(null);
                return;
            }

            bookItem = dtextbookXml.toDtextBookItem();
            Log.d("onPostExtract()", "dtextbookXml.metadata.bookid : " + dtextbookXml.metadata.bookid);

            // fullBookId is the key for every lookup below: the local catalogue entry, the
            // bookshelf check and the server list entry.
            final String    bookId = bookItem.fullBookId;
            BookFileManager instance = BookFileManager.getInstance();
            DtextBook.BookItem localBook;
            boolean         isInBookshelf;
            LinkedTreeMap<String, Object> serverBookItem;
            ArrayList<LinkedTreeMap<String, Object>> serverSubBookItems;

            localBook = instance.dtextbook.get(bookId);
            // Read before the catalogue is changed below, so the bookshelf decision at the end
            // reflects the state before this import.
            isInBookshelf = instance.hasBook(bookId);
            // Server data is optional: with no server list, a new entry gets empty download URLs
            // and no sub-book URLs.
            serverBookItem = (instance.serverBookList!=null)?instance.serverBookList.get(bookId):null;
            if(instance.serverBookList==null) Log.i("import", "-------- serverBookList is null : ");

            serverSubBookItems = (instance.serverBookSubList!=null)?instance.serverBookSubList.epubItem:null;
            if(instance.serverBookSubList==null) Log.i("import", "-------- serverBookSubList is null : ");

            // New book: point it at the final folder and take its download URLs from the server
            // entry.
            if (localBook == null) {
                Log.d("onPostExtract()", " ------------ localBook is null");
                bookItem.extractPath = dtextRoot.getAbsolutePath();

                // Normalised to end in a slash, e.g. /data/book becomes /data/book/.
                if (!bookItem.extractPath.endsWith("/"))
                    bookItem.extractPath += "/";

                // A relative cover path from the package is made absolute under the book folder;
                // an empty one stays empty.
                if (!TextUtils.isEmpty(bookItem.metadata.coverImage)) {
                    bookItem.metadata.coverImage = FileUtil.joinPath(dtextRoot.getAbsolutePath(),
                            bookItem.metadata.coverImage);
                }

                bookItem.downloadCommonUrl = (serverBookItem != null) ? (String) serverBookItem.get("downloadCommonUrl") : "";
                bookItem.downloadUrl = (serverBookItem != null) ? (String) serverBookItem.get("downloadUrl") : "";

                // Server sub-book entries are matched to the package's epub items by subBookId.
                // Unmatched server entries are only logged, and items with no server entry keep
                // their existing downloadUrl.
                if(serverSubBookItems!=null) {
                    for (LinkedTreeMap<String, Object> serverSubBookItem : serverSubBookItems) {
                        DtextBook.EpubItem subBook = bookItem.get((String) serverSubBookItem.get("subBookId"));
                        if (subBook != null) {
                            subBook.downloadUrl = (String) serverSubBookItem.get("downloadUrl");
                            Log.i("import", "-------- subBook.downloadUrl : " + serverSubBookItem.get("subBookId"));
                        } else {
                            Log.i("import", "-------- subBook is null : " + serverSubBookItem.get("subBookId"));
                        }
                    }
                }

                instance.addDtextBookItem(bookItem);
                Log.d("onPostExtract()", "addDtextBookItem : " + bookItem.fullBookId);
            } else {
                // 만약 도서 정보가 있을 경우
                DateFormat dateFormat = DateFormat.getDateInstance();
                Date localDate = null;
                Date filePackageDate = null;
                boolean replace = false;

                try {
                    filePackageDate = dateFormat.parse(bookItem.metadata.date);
                } catch (ParseException pEx) {
                    pEx.printStackTrace();
                    filePackageDate = null;
                }
                try {
                    localDate = dateFormat.parse(localBook.metadata.date);
                } catch (ParseException pEx) {
                    pEx.printStackTrace();
                    localDate = null;
                }
                // 다운로드 할 책의 날짜와 기존의 날짜를 비교해서 최신 날짜이면 업데이트
                if (filePackageDate != null && localDate != null && filePackageDate.getTime() > localDate.getTime())
                    replace = true;
                // On replace, the local extract path and cover image are carried over, so the
                // entry keeps pointing at the files already in place.
                if (replace) {
                    bookItem.extractPath = localBook.extractPath;
                    bookItem.metadata.coverImage = localBook.metadata.coverImage;
                    instance.replaceDtextBookItem(bookItem);
                } else {
                    // In this case bookItem is the catalogue's own stored object, so the flag set
                    // below changes that entry directly.
                    bookItem = localBook;
                }
            }

            if (!isInBookshelf)
                instance.addBookShelfItem(bookItem.fullBookId);

            // Set after the merge and before saveToFile, so it is marked before the catalogue is
            // written.
            bookItem.isDownload = "yes";

            instance.saveToFile();

            // Files are handled only after the catalogue is saved. The archive is deleted,
            // FileUtil.moveFile transfers extractRoot to dtextRoot, and then the extraction folder
            // is removed.
            dtextFile.delete();
            FileUtil.moveFile(extractRoot, dtextRoot);
            FileUtil.deleteRecursively(extractRoot);

            if (importingListener != null) importingListener.onFinish(null);
        } else {
            // Any non-zero result counts as failure; the archive file is not touched on this path.
            Log.e("onPostExtract()", " ------------ Extract fail : " + result);
            if (extractRoot.exists())
                FileUtil.deleteRecursively(extractRoot);

            if (importingListener != null) importingListener.onFinish(null);
        }
    }

    @Override
    public void onPreExtract(String archivePath) {
        // The listener is optional; this callback and onProgressUpdate only forward to it.
        if (importingListener != null)
            importingListener.onStart();
    }

    @Override
    public void onProgressUpdate(String archivePath, int progress) {
        if (importingListener != null)
            importingListener.onProgressUpdate(progress);
    }
}
