/*
 * Exports processed note EPUB files into the user's library on a bookshelf. Callers queue files
 * with addItem and then call startExport, which runs an ExportTask over the queued items in the
 * background while the shared progress dialog shows "(k/n)". For each item, exportItem removes
 * earlier library entries and files under the item's folder and copies the EPUB into a fresh
 * timestamped folder. It then extracts it there and inserts the book, bookshelf link and ownership
 * rows through the database adapter. When the task ends, the dialog is closed and onFinish is
 * called, even if some items failed.
 */
package app.note.epub.export;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.ebook.EbookImporter;
import app.util.FileUtil;
import app.util.AppLog;


import com.rensalor.android.ebook.EBookFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

import net.lingala.zip4j.exception.ZipException;

/**
 * @class public class NoteEpubExporter
 * @brief 노트 만들기 데이터 내보내기
 */
public class NoteEpubExporter
{
    /**
     * Keys run 0, 1, 2… in the order addItem was called, because each new key is the current size.
     * The same map object is handed to ExportTask.
     */
    public HashMap<Integer, ExportItem> items = new HashMap<Integer, ExportItem>();
    public BookStorage bookStore;
    public ViewerDatabaseAdapter repository;
    public String rootPath;
    public String userId;
    public String libraryName;
    public BookshelfItem bookshelf;
    public Context context;
    public ExportListener listener;

    public interface ExportListener
    {
        /**
         * 내보내기 작업이 완료
         */
        void onFinish();

        /**
         * 내보내기 에러 처리
         * @param message
         */
        void onError(String message);
    }

    public NoteEpubExporter(
            Context context,
            BookStorage bookStore,
            ViewerDatabaseAdapter repository,
            String rootPath,
            String userId,
            String libraryName,
            BookshelfItem bookshelf)
    {
        this.context = context;
        this.bookStore = bookStore;
        this.repository = repository;
        this.rootPath = rootPath;
        this.userId = userId;
        this.libraryName = libraryName;
        this.bookshelf = bookshelf;
        clearItems();
    }

    private void clearItems()
    {
        items.clear();
    }

    /**
     * The listener must be set before the task runs, since both the error path and the finish path
     * call it. onError is called from the background thread, and onFinish from the main thread.
     */
    public void startExport(ExportListener listener)
    {
        this.listener = listener;
        ExportTask task = new ExportTask(items);
        task.execute();
    }

    public void addItem(String folderName, String sourcePath, String title, String author)
    {
        ExportItem item = new ExportItem();
        item.folderName = folderName;
        item.sourcePath = sourcePath;
        item.title = title;
        item.author = author;
        items.put(items.size(), item);
    }

    private class ExportItem
    {
        public String folderName;
        public String sourcePath;
        public String title;
        public String author;
    }

    private class ExportTask extends AsyncTask<Integer, Integer, Void>
    {
        public HashMap<Integer, ExportItem> items;
        public final String startMessage = "노트를 내서재로 내보내는 중입니다.";
        public final String emptyMessage = "그리기 데이터는 내보내지 않습니다.";

        public ExportTask(HashMap<Integer, ExportItem> items)
        {
            this.items = items;
        }

        @Override
        public Void doInBackground(Integer... params)
        {
            // 진행 표시는 (1/n)에서 시작하므로 1부터 센다
            int i = 1;
            // Example with 3 items that all succeed: (1/3) shows at the start, then 2 and 3 are
            // published after the first and second items. After the third, i is 3 and nothing more
            // is sent. If two of the three fail, the dialog stops at (2/3).
            for(int no : items.keySet())
            {
                ExportItem item = items.get(no);
                try
                {
                    exportItem(item, bookshelf.getId());
                    // The counter advances and progress is published only after a successful
                    // export, up to (n/n).
                    if (i < items.size()) publishProgress(++i);
                }
                catch (Exception e)
                {
                    // A failed item is logged and reported, and the loop goes on to the next item.
                    AppLog.logErrorException("notelog", e.getMessage(), e);
                    listener.onError(e.getMessage());
                }
            }
            return null;
        }

        /**
         * 실제 책을 내 서재로가지고 오는 작업
         * @param item
         * @throws ZipException
         */
        public void exportItem(ExportItem item, String bookshelfId) throws ZipException
        {
            // Library entries of the current raw user are checked for old copies of this folder.
            // Matches are removed through deleteBooks and deleteBook, and their files are deleted.
            String ownerId = AppManager.getInstance(context).getRawUserId();
            String folder = rootPath + "/" + item.folderName;

            // 이미 있는 데이터는 지우고 
            BookItem book;
            List<BooksItem> userBooks = repository.getUserBooks(ownerId);
            for(BooksItem b : userBooks)
            {
                // folder must be followed by a separator or end the path, so root/note1 does not match root/note10/….
                if (b.getLocalPath().contains(folder + "/") || b.getLocalPath().endsWith(folder))
                {
                    AppLog.debugTagged("notelog", "데이터 및 파일 삭제 : " + b.getLocalPath());
                    repository.deleteBooks(b.getId());
                    repository.deleteBook(b.getBookId());
                    FileUtil.deleteAll(b.getLocalPath());
                }
            }

            // 남은 폴더가 있는경우 삭제
            {
                // Catches files under the folder that no library entry pointed to.
                File folderFile = new File(folder);
                if (folderFile.exists())
                {
                    FileUtil.deleteRecursively(folderFile);
                }
            }

            // Example: rootPath "/r", folderName "n1" and timestamp T give the folder "/r/n1/T"
            // and the copy "/r/n1/T/file_T.epub".
            String timestamp = String.valueOf(System.currentTimeMillis());
            String localPath = folder + "/" + timestamp;
            // 노트로 가공된 epub 파일 복사
            String filePath = localPath + "/file_" + timestamp + ".epub";

            File path = new File(localPath);
            path.mkdirs();
            FileUtil.copyFileStreams(item.sourcePath, filePath);

            // 가져가기한 파일 정보 서재에 등록한다
            BookImportItem importItem = EbookImporter.createImportItem(filePath, item.title, userId, libraryName, item.author);
            // 임포트를 수행한다.
            File epubFile = new File(importItem.getUuid());
            // The archive named by the import item's uuid value is unpacked into the same folder,
            // so the book's files sit beside the copied EPUB. The book's metadata is then loaded
            // from that file.
            new ZipUtil().extractArchive(epubFile.getAbsolutePath(), path.getAbsolutePath());

            book = new BookItem();
            book.fillFromEBook(EBookFactory.load(epubFile));

            // 폴더 이름으로 어디 있는지 가져가기 위한 정보
            book.setLocalPath(path.getAbsolutePath());
            // A relative cover path from the EPUB is made absolute by joining it to the book
            // folder; an empty one is left as is.
            if (!TextUtils.isEmpty(book.getCoverImagePath())) {
                book.setCoverImagePath(FileUtil.joinPath(path.getAbsolutePath(), book.getCoverImagePath()));
            }

            // The generated ids chain the rows: the book id goes into the BooksItem, and that
            // item's book id goes into the UsersSectionItem marked as the user's own.
            String newBookId = repository.insertBook(book);
            book.putId(newBookId);

            // item 정보 완성해서 추가
            BooksItem booksItem = new BooksItem();
            booksItem.setBookId(book.getId());
            booksItem.setBookshelfId(bookshelfId);
            booksItem.setAddedToBookshelf(String.valueOf(System.currentTimeMillis()));
            String id = repository.insertBooks(booksItem);
            booksItem.putId(id);

            UsersSectionItem usersSectionItem = new UsersSectionItem();
            usersSectionItem.setUserId(AppManager.getInstance(context).getRawUserId());
            usersSectionItem.setBookId(booksItem.getBookId());
            usersSectionItem.setIsMyOwn("1");
            repository.insertUsersSection(usersSectionItem);

            // epub 파일은 import 후 바로 삭제
            epubFile.delete();
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            String progressMessage = context.getString(R.string.note_epub_export_shilf) + " (1/" + items.size() + ")";
            // -1 leaves the percent line empty, so only the count is shown. The same call in
            // onProgressUpdate just changes the text of the already visible dialog.
            EpubProgressDialog.showProgress(context, -1, progressMessage);
        }

        @Override
        public void onProgressUpdate(Integer... progress)
        {
            String progressMessage = context.getString(R.string.note_epub_export_shilf) + " (" + progress[0] + "/" + items.size() + ")";
            EpubProgressDialog.showProgress(context, -1, progressMessage);
        }

        @Override
        public void onPostExecute(Void v)
        {
            super.onPostExecute(v);
            EpubProgressDialog.dismissProgress();
            listener.onFinish();
        }
    }
}
