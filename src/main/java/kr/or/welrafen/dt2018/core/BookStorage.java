/*
 * Resolves the on-device folders and files for books, downloads, notes, drawings, recordings and
 * printouts, and keeps one static instance. initDirectories must run first: it creates the .DTBook
 * and DTBook folders under the app's external files directory and records their paths, which every
 * hidden-dir and DtBook getter builds on. Most getters create their folder on demand with mkdirs.
 * Per-book and per-user paths combine the book UUID (with illegal characters replaced), the user
 * id from BookFileManager or AppManager, and the DtBook path taken from AppManager's storage.
 */
package kr.or.welrafen.dt2018.core;

import android.content.Context;
import android.os.Environment;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.File;
import java.io.IOException;

import app.util.FileUtil;
import app.util.AppLog;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.util.ExternalStorage;

public class BookStorage {

    public static BookStorage instance = null;

    /**
     * Unlike AppPreferences, a different context only replaces the stored context; the paths set
     * by initDirectories are kept.
     */
    public static BookStorage getInstance(Context context) {
        if (instance == null)
            instance = new BookStorage(context);
        else if (!instance.context.equals(context))
            instance.context = context;

        return instance;
    }

    public static final String HIDDEN_DIR_NAME = ".DTBook";
    public static final String DTBOOK_DIR_NAME = "DTBook";
    public static final String CONTENTS_DIR_NAME = "Contents";

    public static final String BOOKS_DIR_NAME = "books";

    public static final String PRIVATE_DIR_NAME = "private";
    public static final String SHARED_DIR_NAME = "shared";

    public static final String DOWNLOAD_DIR_NAME = "download";
    public static final String DOWNLOADED_DIR_NAME = "downloaded";
    public static final String EXTRACT_DIR_NAME = "extract";

    public static final String THUMBNAILS_DIR_NAME = "incube_page_thumbnails";
    public static final String PAGE_THUMBNAILS_DIR_NAME = "page_thumbnails";

    public static final String NOTE_BIN_DIR_NAME = "note_bin";

    public Context context = null;
    public String hiddenPath = null;
    public String dtBookPath = null;

    public BookStorage(Context context) {
        this.context = context;
    }

    /**
     * hiddenPath is null until initDirectories runs, and new File(null) then throws
     * NullPointerException.
     */
    public File getHiddenDir() {
        return new File(hiddenPath);
    }

    /**
     * Only the folder is created, not the file. The page number is zero-padded to four digits:
     * page 7 gives drawing_0007.png, while page 12345 gives drawing_12345.png.
     */
    public File getDrawingFile(String dtBookUuid, int pageNum) {
        File dir = new File(getContentsDir(dtBookUuid), "drawing");
        if (!dir.exists())
            dir.mkdirs();

        String filename = String.format("drawing_%04d.png", pageNum);
        String path = FileUtil.joinPath(dir.getAbsolutePath(), filename);
        return new File(path);
    }

    /**
     * The name comes from the second element returned by EpubUtils.parseUrn when that is present,
     * otherwise from the whole mediaUri. Illegal characters become '_' and .mp3 is appended.
     */
    public File getRecordFile(String dtBookUuid, String mediaUri) {
        File dir = new File(getContentsDir(dtBookUuid), "record");
        if (!dir.exists())
            dir.mkdirs();

        String[] resp = EpubUtils.parseUrn(mediaUri);
        String filename = resp != null && resp[1] != null ? resp[1] : mediaUri;
        filename = FileUtil.replaceIllegalChars(filename, '_');
        filename += ".mp3";
        String path = FileUtil.joinPath(dir.getAbsolutePath(), filename);

        return new File(path);
    }

    /**
     * dtBookPath already ends in DTBook, so the result is
     * .../DTBook/DTBook/UserData/<userid>/Annotation/<uuid>/note. requireInstance throws if
     * AppManager has not been created.
     */
    public File getNoteDir(String dtBookUuid) {
        File dir = new File(String.valueOf(AppManager.requireInstance().getStorage().getDtBookDir())
                + "/" + DTBOOK_DIR_NAME
                + "/" + "UserData" + "/" + BookFileManager.getInstance().userid
                + File.separator + "Annotation" + File.separator + FileUtil.replaceIllegalChars(dtBookUuid, '_') + File.separator, "note");

        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    /**
     * Uses the same prefix as getNoteDir but ends in Contents/<uuid>/. This folder is not created
     * here; the mkdirs calls in getDrawingFile and getRecordFile create it along with their
     * subfolder.
     */
    public File getContentsDir(String dtBookUuid) {
        return new File(String.valueOf(AppManager.requireInstance().getStorage().getDtBookDir())
                + "/" + DTBOOK_DIR_NAME
                + "/" + "UserData" + "/" + BookFileManager.getInstance().userid
                + File.separator + CONTENTS_DIR_NAME + File.separator + FileUtil.replaceIllegalChars(dtBookUuid, '_') + File.separator);
    }

    /**
     * Replaces the first match of the external storage root in hiddenPath with the mount
     * directory. replaceFirst treats the root as a regular expression, and a path that does not
     * contain it comes back unchanged.
     */
    public File getMountedHiddenDir() {
        String src = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dest = ExternalStorage.getMountDirectory(context);
        if (dest == null)
            return getHiddenDir();

        String newPath = hiddenPath.replaceFirst(src, dest);
        return new File(newPath);
    }

    public String getHiddenPath() {
        return hiddenPath;
    }

    public File getDownloadDir() {
        File downloadDir = new File(getHiddenDir(), DOWNLOAD_DIR_NAME);
        if (!downloadDir.exists())
            downloadDir.mkdirs();

        return downloadDir;
    }

    public File getMountedDownloadDir() {
        File downloadDir = new File(getMountedHiddenDir(), DOWNLOAD_DIR_NAME);
        if (!downloadDir.exists())
            downloadDir.mkdirs();

        return downloadDir;
    }

    public File getDownloadedDir() {
        File downloadedDir = new File(getHiddenDir(), DOWNLOADED_DIR_NAME);
        if (!downloadedDir.exists())
            downloadedDir.mkdirs();

        return downloadedDir;
    }

    public File getExtractDir() {
        File extractDir = new File(getHiddenDir(), EXTRACT_DIR_NAME);
        if (!extractDir.exists())
            extractDir.mkdirs();

        return extractDir;
    }

    public File getBooksDir() {
        File booksDir = new File(Environment.getExternalStorageDirectory(), BOOKS_DIR_NAME);
        if (!booksDir.exists())
            booksDir.mkdirs();

        return booksDir;
    }

    /**
     * The folder is private/<raw user id>. When no user is set, string concatenation appends the
     * word null, and a folder with that name is used.
     */
    public File getPrivateDir() {
        AppManager app = AppManager.getInstance(context);

        File privateDir = new File(getHiddenDir(), PRIVATE_DIR_NAME);
        if (!privateDir.exists()) {
            privateDir.mkdirs();
        }

        String userIdString = privateDir.getAbsolutePath();
        if (!userIdString.endsWith(File.separator))
            userIdString += File.separator;
        userIdString += app.getRawUserId();
        privateDir = new File(userIdString);
        if (!privateDir.exists()) {
            privateDir.mkdirs();
        }

        return privateDir;
    }

    public File getSharedDir() {
        File sharedDir = new File(getHiddenDir(), SHARED_DIR_NAME);
        if (!sharedDir.exists())
            sharedDir.mkdirs();

        return sharedDir;
    }

    public File getDtBookDir() {
        return new File(dtBookPath);
    }

    public String getDtBookPath(){
        return dtBookPath;
    }

    public File getMountedDtBookDir() {
        String src = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dest = ExternalStorage.getMountDirectory(context);
        if (dest == null)
            return getDtBookDir();

        String newPath = dtBookPath.replaceFirst(src, dest);
        return new File(newPath);
    }

    /**
     * Both folders sit under getExternalFilesDir(null). The .nomedia file is written only when the
     * hidden folder is newly created, so it is made once, together with the folder.
     */
    public void initDirectories() {
        File hiddenDir = new File(context.getExternalFilesDir(null), HIDDEN_DIR_NAME);
        File dtBookDir = new File(context.getExternalFilesDir(null), DTBOOK_DIR_NAME);

        if (!hiddenDir.exists()) {
            hiddenDir.mkdirs();
            // .nomedia 파일을 hidden 디렉터리에 넣어서 갤러리에 표시되지 않게 한다.
            try {
                File nomedia = new File(hiddenDir, ".nomedia");
                nomedia.createNewFile();
            } catch (IOException e) {
                AppLog.logDebug("fail to create '.nomedia' file. " + e);
            } catch (Exception e) {
                AppLog.logDebug("fail to create '.nomedia' file. " + e);
            }
        }
        if (!dtBookDir.exists())
            dtBookDir.mkdirs();

        hiddenPath = hiddenDir.getAbsolutePath();
        dtBookPath = dtBookDir.getAbsolutePath();

        File booksDir = getBooksDir();
        if (!booksDir.exists()) {
            booksDir.mkdirs();
        }
    }

    /**
     * The folder is private/<user>/<uuid>/print. The file name is the current time in
     * milliseconds, so two calls in the same millisecond get the same path.
     */
    public File getPrintFile(String dtBookUuid) {
        String bookPath = FileUtil.joinPath( getPrivateDir().getAbsolutePath(), FileUtil.replaceIllegalChars(dtBookUuid, '_'));
        File privateDir = new File(bookPath);
        File bookDir = new File(privateDir, "print");
        if (!bookDir.exists()) bookDir.mkdirs();
        String filename = System.currentTimeMillis() + ".png";
        String path = FileUtil.joinPath(bookDir.getAbsolutePath(),filename);

        return new File(path);
    }
}
