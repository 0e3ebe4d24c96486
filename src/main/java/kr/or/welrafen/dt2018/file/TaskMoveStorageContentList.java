/*
 * Moves extracted book directories between two storage roots on a background thread. For each id
 * in bookIdList, the book is looked up first in the BookFileManager dtextbook list, then in its
 * user data list. A book already on the requested side is skipped. Otherwise its paths are
 * rewritten by swapping the root prefix, the directory is moved, and only then are the book's
 * paths and flag updated. BookFileManager state is saved once after the loop. The listener
 * receives, on the UI thread, a map from each moved book id to whether it now sits on the SD card.
 */
package kr.or.welrafen.dt2018.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import app.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import kr.or.welrafen.dt2018.util.ExternalStorage;

import org.apache.commons.io.FileUtils;

/**
 * The execute params are never read; all input comes from the constructor fields.
 */
public class TaskMoveStorageContentList extends AsyncTask<String, Integer, HashMap<String, Boolean> >
{
    public Context context;
    /**
     * true moves books to the external mount directory; false moves them back under the primary
     * storage root.
     */
    public boolean willSaveSDCard;
    public ArrayList<String> bookIdList;
    public OnCompleteListener listener;

    public interface OnCompleteListener
    {
        void onCompleteListener(HashMap<String, Boolean> result);
    }

    public TaskMoveStorageContentList(Context context, boolean willSaveSDCard, ArrayList<String> bookIdList, OnCompleteListener listener)
    {
        super();

        this.willSaveSDCard = willSaveSDCard;
        this.bookIdList = bookIdList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public HashMap<String, Boolean> doInBackground(String... params)
    {
        // The two roots are used as the prefixes that replaceFirst swaps in each stored path.
        String internalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        String externalStorage = ExternalStorage.getMountDirectory(context);

        BookFileManager bookFileManager = BookFileManager.getInstance();

        HashMap<String, Boolean> hashMap = new HashMap<>();

        for(String bookId : bookIdList)
        {
            // A null result falls through to the user data list in the else branch.
            DtextBook.BookItem book = bookFileManager.dtextbook.get(bookId);

            if(book != null)
            {
                // A book counts as on the SD card when isSaveSDCard is "yes" or "Y". If that
                // already equals willSaveSDCard, nothing moves and the id stays out of the result
                // map. For example, "Y" with willSaveSDCard true is skipped.
                if(("yes".equals(book.isSaveSDCard) || "Y".equals(book.isSaveSDCard)) == willSaveSDCard)
                {
                    continue;
                }
                
                String extractPath = book.extractPath;
                String coverImage = book.metadata.coverImage;

                if (willSaveSDCard)
                {
                    // The flag and the epub item paths, like the book's extractPath and cover
                    // image, are set only after the move succeeds.
                    extractPath = extractPath.replaceFirst(internalStorage, externalStorage);
                    coverImage = coverImage.replaceFirst(internalStorage, externalStorage);
                }
                else
                {
                    extractPath = extractPath.replaceFirst(externalStorage, internalStorage);
                    coverImage = coverImage.replaceFirst(externalStorage, internalStorage);
                }

                // origin is the path currently stored on the book; destination is the rewritten
                // one.
                File origin = new File(book.extractPath);
                File destination = new File(extractPath);
                
                try
                {
                    // destination 폴더가 이미 존재할때
                    if(destination.exists())
                    {
                        FileUtil.deleteRecursively(destination);
                    }

                    // A false return becomes an IOException, so the catch skips every field update
                    // and the book keeps pointing at its old paths.
                    if (!FileUtil.moveFile(origin, destination))
                    {
                        throw new IOException("move failed: " + origin);
                    }
                    // The origin tree is removed recursively once moveFile has reported success.
                    FileUtil.deleteRecursively(origin);
                    
                    // Fields change only after the move has succeeded, so a failure leaves the
                    // record matching the files on disk.
                    book.extractPath = extractPath;
                    book.metadata.coverImage = coverImage;
                    book.isSaveSDCard = willSaveSDCard ? "yes" : "no";

                    for(DtextBook.EpubItem item : book.epubItem)
                    {
                        // Each epub item's extract path and cover image are converted in the same
                        // direction as the book's.
                        item.extractPath = willSaveSDCard ? item.extractPath.replaceFirst(internalStorage, externalStorage) : item.extractPath.replaceFirst(externalStorage, internalStorage);
                        item.coverImage = willSaveSDCard ? item.coverImage.replaceFirst(internalStorage, externalStorage) : item.coverImage.replaceFirst(externalStorage, internalStorage);
                    }
                    
                    // isSaveSDCard was just assigned the literal "yes" or "no", so this identity
                    // comparison with "yes" yields willSaveSDCard.
                    hashMap.put(bookId, book.isSaveSDCard == "yes");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                UserDataBookList.BookItem item = bookFileManager.userdataBooklist.getBookItem(bookId);
                
                if(item != null)
                {
                    // Same skip rule as for dtext books: "yes" or "Y" counts as already on the SD
                    // card.
                    if(("yes".equals(item.isSaveSDCard) || "Y".equals(item.isSaveSDCard)) == willSaveSDCard)
                    {
                        continue;
                    }
                    
                    String extractPath = item.extractPath;
                    String coverImage = item.metadata.coverImage;

                    if (willSaveSDCard)
                    {
                        extractPath = extractPath.replaceFirst(internalStorage, externalStorage);
                        coverImage = coverImage.replaceFirst(internalStorage, externalStorage);
                    }
                    else
                    {
                        extractPath = extractPath.replaceFirst(externalStorage, internalStorage);
                        coverImage = coverImage.replaceFirst(externalStorage, internalStorage);
                    }

                    File origin = new File(item.extractPath);
                    File destination = new File(extractPath);

                    try
                    {
                        // Commons IO moveDirectory throws when the destination already exists, and
                        // this branch does not delete it first, unlike the dtext branch. Only an
                        // IOException is caught here, and on failure the item's fields stay
                        // unchanged.
                        FileUtils.moveDirectory(origin, destination);
                        item.extractPath = extractPath;
                        item.metadata.coverImage = coverImage;
                        item.isSaveSDCard = willSaveSDCard ? "yes" : "no";
                        // As above, the identity comparison holds because isSaveSDCard was just
                        // set from a literal.
                        hashMap.put(bookId, item.isSaveSDCard == "yes");
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs once after all books are processed, even when nothing moved.
        bookFileManager.saveToFile();

        return hashMap;
    }

    @Override
    public void onPreExecute()
    {
    }

    /**
     * AsyncTask calls this on the UI thread; with a null listener the result map is dropped.
     */
    @Override
    public void onPostExecute(HashMap<String, Boolean> result)
    {
        if(listener != null)
        {
            listener.onCompleteListener(result);
        }
    }
}
