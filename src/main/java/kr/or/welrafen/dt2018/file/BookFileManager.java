package kr.or.welrafen.dt2018.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.selvas.pdfium.PdfiumCore;

import com.selvas.pdfium.PdfDocument;

import app.ebook.ZipExtractor;
import app.util.FileUtil;
import app.util.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.ApacheCommonsCompress;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.download.TaskRequestDownload;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.AnnotationItems;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.AnnotationParam;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.DatalinkData;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.RecordData;
import kr.or.welrafen.dt2018.url.DateUtil;
import kr.or.welrafen.dt2018.url.WebAssetUtil;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;
import kr.or.welrafen.dt2018.io.model.DTextServerBookSubList;
import kr.or.welrafen.dt2018.util.ExternalStorage;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFileManager {

    public static final String TAG = "BookFileManager";

    /**
     * HTML and PNG keep their leading dot because they are appended directly to a one-based page
     * number, so page index 0 becomes "1.html" and "1.png"; PDF, CSS and JS have no dot and are
     * used as folder names when asset paths such as "css/pdf/pdf_viewer.css" are joined with
     * File.separator.
     */
    public static final String HTML = ".html";
    public static final String PNG = ".png";
    public static final String PDF = "pdf";
    public static final String CSS = "css";
    public static final String JS = "js";
    /**
     * Asset file names that extractPdfToHtml copies from the web viewer assets into each PDF's
     * content folder, keeping the same names there.
     */
    public static final String JQUERY3 = "jquery-3.3.1.min.js";
    public static final String PDF_VIEWER_CSS = "pdf_viewer.css";
    public static final String CHARACTER_TO_LINE = "characterToLine.js";
    /**
     * Written by extractPdfToHtml only after every page has been rendered; importContentPDF treats
     * its existence afterwards as the sign that rendering succeeded.
     */
    public static final String CONTENT_FILE_NAME = "content.json";
    /**
     * Keys of the content.json object: document metadata from PdfiumCore, the page count under
     * TOTAL_PAGE and the nested bookmark tree under BOOKMARK_LIST.
     */
    public static final String AUTHOR = "author";
    public static final String BOOKMARK_LIST = "bookmarklist";
    public static final String TOTAL_PAGE = "totalPage";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATOR = "creator";
    public static final String KEYWORDS = "keywords";
    public static final String MOD_DATE = "modDate";
    public static final String PRODUCER = "producer";
    public static final String SUBJECT = "subject";
    public static final String TITLE = "title";

    /**
     * Shared instance returned by getInstance; several methods reach their data through it rather
     * than through this, so both must be the same object for their reads and writes to agree.
     */
    public static BookFileManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the new object's
     * data fields stay null until init is called.
     */
    public static BookFileManager getInstance() {
        if (instance == null) {
            instance = new BookFileManager();
        }
        return instance;
    }

    /**
     * Gson keys for the in-memory stores; each store reads and writes its own file through its
     * readFromFile and saveToFile methods.
     */
    @SerializedName("dtextbook")
    public DtextBook dtextbook;
    @SerializedName("userdataBooklist")
    public UserDataBookList userdataBooklist;
    @SerializedName("userdataBookshelf")
    public UserDataBookShelf userdataBookshelf;
    @SerializedName("userdataAnnotation")
    public UserDataAnnotation userdataAnnotation;
    @SerializedName("serverBookList")
    public DTextServerBookList serverBookList;
    @SerializedName("serverBookSubList")
    public DTextServerBookSubList serverBookSubList;
    @SerializedName("bookProgress")
    public UserDataBookProgress bookProgress;
    @SerializedName("userActivityLogs")
    public UserActivityLogs userActivityLogs;

    /**
     * Set by init; it names the per-user folder under DTBook/UserData and is passed to every
     * per-user saveToFile, and the activity-log methods do nothing while it is null or empty.
     */
    public String userid;

    /**
     * Name of the default shelf, filled in by init; current_library_idx is not changed anywhere in
     * this class.
     */
    public String current_library;
    public int current_library_idx = 0;

    /**
     * Synchronized, so concurrent calls on the same instance run one after the other. Reads every
     * store from disk for the given user, resets both server lists to empty, picks the current
     * library from the shelf data, and then makes sure every bundled textbook has an id on the
     * shelf. Calling it again for another user replaces all of these fields.
     */
    public synchronized void init(String userid){
        AppLog.debugTagged(TAG,"init()");

        this.userid = userid;

        // The bundled catalog is read without a user id, so it is shared by every user, while the
        // other stores are read from that user's folder.
        dtextbook = DtextBook.readFromFile();
        userdataBooklist = UserDataBookList.readFromFile(userid);
        userdataBookshelf = UserDataBookShelf.readFromFile(userid);
        userdataAnnotation = UserDataAnnotation.readFromFile(userid);
        bookProgress = UserDataBookProgress.readFromFile(userid);
        userActivityLogs = UserActivityLogs.readFromFile(userid);
        // The server lists are not read from disk; they start empty after every init, so
        // importDTextCommon finds no server entries until they are populated.
        serverBookList = new DTextServerBookList();
        serverBookSubList = new DTextServerBookSubList();

        // get current library (only the first shelf is checked)
        for (LinkedTreeMap<String, Object> shelfItem : userdataBookshelf.bookShelf.shelfItem) {
            // The flag is matched case-insensitively against "yes" or "Y", unlike addBookShelfItem
            // which compares exactly; when the first shelf is not the default, or there is no
            // shelf at all, current_library keeps its previous value.
            if("yes".equalsIgnoreCase((String)shelfItem.get("isDefaultShelf")) ||
                    "Y".equalsIgnoreCase((String)shelfItem.get("isDefaultShelf"))) {
                current_library = (String)shelfItem.get("name");
            }
            break;
        }

        // add book id
        if(dtextbook.size()>0){
            // Adds the id of each bundled textbook that the shelf does not yet list, and writes
            // the shelf file once, only if at least one id was added; concatenating with "" turns
            // a null fullBookId into the string "null".
            boolean isSave = false;
            Iterator<DtextBook.BookItem> iteratorBookItem = dtextbook.BookList.bookItem.iterator();
            while(iteratorBookItem.hasNext()){
                DtextBook.BookItem bookItem = iteratorBookItem.next();
                String bookId = bookItem.fullBookId + "";
                boolean hasBook = userdataBookshelf.hasBook(bookId);
                if(hasBook == false){
                    userdataBookshelf.addBookId(bookId);
                    isSave = true;
                }
            }
            if(isSave == true){
                userdataBookshelf.saveToFile(userid);
            }
        }
    }

    /**
     * Both delegates change only the in-memory catalog; nothing reaches disk until saveToFile
     * runs.
     */
    public void addDtextBookItem(DtextBook.BookItem bookItem) {
        dtextbook.addBookItem(bookItem);
    }

    public void replaceDtextBookItem(DtextBook.BookItem bookItem) {
        dtextbook.replaceBookItem(bookItem);
    }

    /**
     * Appends a {"bookId": id} reference to every shelf whose isDefaultShelf is exactly "yes" or
     * "Y" (case-sensitive here), creating the bookRef list when absent. No duplicate check is
     * made, and nothing is saved.
     */
    public void addBookShelfItem(String bookId) {
        for (LinkedTreeMap<String, Object> shelfItem : userdataBookshelf.bookShelf.shelfItem) {
            if ("yes".equals(shelfItem.get("isDefaultShelf")) || "Y".equals(shelfItem.get("isDefaultShelf"))) {
                LinkedTreeMap<String, Object> bookRef = new LinkedTreeMap<>();
                bookRef.put("bookId", bookId);
                ArrayList bookRefList = (ArrayList) shelfItem.get("bookRef");
                if (bookRefList == null) bookRefList = new ArrayList<>();
                bookRefList.add(bookRef);
                shelfItem.put("bookRef", bookRefList);
            }
        }
    }

    /**
     * Like addBookShelfItem, but first removes a reference with the same bookId, so the book ends
     * up at the end of each default shelf's list; nothing is saved.
     */
    public void replaceBookShelfItem(String bookId) {
        for (LinkedTreeMap<String, Object> shelfItem : userdataBookshelf.bookShelf.shelfItem) {
            if ("yes".equals(shelfItem.get("isDefaultShelf")) || "Y".equals(shelfItem.get("isDefaultShelf"))) {
                LinkedTreeMap<String, Object> bookRef = new LinkedTreeMap<>();
                bookRef.put("bookId", bookId);
                ArrayList bookRefList = (ArrayList) shelfItem.get("bookRef");
                if (bookRefList == null) bookRefList = new ArrayList<>();
                int foundIndex = -1;
                // The scan keeps overwriting foundIndex, so it holds the highest matching index
                // and only that entry is removed; every element must carry a String bookId,
                // because the cast and equals call run on each one.
                for (int index = 0; index < bookRefList.size(); index++) {
                    if (((String) ((LinkedTreeMap) bookRefList.get(index)).get("bookId")).equals(bookId)) {
                        foundIndex = index;
                    }
                }
                if (foundIndex >= 0) bookRefList.remove(foundIndex);
                bookRefList.add(bookRef);
                shelfItem.put("bookRef", bookRefList);
            }
        }
    }

    /**
     * Returns null before init has loaded the catalog. Otherwise it refreshes the isExistFile
     * flags (which also queues a background save) and rebuilds the stores' toString JSON into
     * {"DtextBook": catalog, "UserData": {"BookList": ..., "BookShelf": ...}}; on any exception
     * the partly filled object is still returned.
     */
    public JSONObject getContentList() {
        if(dtextbook == null ) return null;
        checkExistExtractPath();
        JSONObject contentList = new JSONObject();
        try {
            JSONObject dtext = new JSONObject(dtextbook.toString());
            JSONObject user = new JSONObject();
            JSONObject booklist = new JSONObject(userdataBooklist.toString());
            JSONObject bookshelf = new JSONObject(userdataBookshelf.toString());
            user.put("BookList", booklist.get("BookList"));
            user.put("BookShelf", bookshelf.get("BookShelf"));
            contentList.put("DtextBook", dtext);
            contentList.put("UserData", user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentList;
    }


    /**
     * Routes by extension, ignoring case: zip goes to the full-book import, epub to the EPUB
     * import with the source deleted after success, and pdf either straight to the PDF import or,
     * when no book id is given, through a server request that first obtains a uuid. Any other
     * extension does nothing and the callback is never invoked.
     */
    public void importContent(Context context, String bookid, String packagingDate, File file, boolean isSaveSDCard, String shelf, OnImportCallback callback) {
        String ext = FilenameUtils.getExtension(file.getName());
        if(ext.equalsIgnoreCase("zip")){
            importContentFullBook(bookid, packagingDate, file, isSaveSDCard, shelf, callback);
        }else if(ext.equalsIgnoreCase("epub")){
            importContentEpub(file, true, isSaveSDCard, shelf, callback);
        }else if(ext.equalsIgnoreCase("pdf")){
            if(bookid == null ||  bookid.length() <= 0) {
                requestCreateUserPdfUuid(context, bookid, file.getName(), file, isSaveSDCard, shelf, callback);
            }else{
                importContentPDF(context, bookid, file.getName(), file, isSaveSDCard, shelf, callback);
            }
        }
    }

    /**
     * Reads the book id from the EPUB's own metadata and reports -3 when none is found or -2 when
     * the shelf already has it; otherwise it clears and recreates the user's Contents/<id> folder,
     * extracts the archive there, locates the package document and registers the book in the book
     * list and on the given shelf. Registration and the final callbacks run from ZipExtractor's
     * listener.
     */
    public void importContentEpub(File file, boolean willDeleteFile, boolean isSaveSDCard, String bookShelfName, OnImportCallback onImportCallback) {
        String bookId = getBookidFromEpubFile(file);
        if(bookId == null) {
            if(onImportCallback != null) onImportCallback.onError(-3);
            return;
        }
        if(userdataBookshelf.hasBook(bookId)) {
            if(onImportCallback != null) onImportCallback.onError(-2);
            return;
        }
        AppLog.debugTagged(TAG, "importContentEpub : " + bookId);
        // Characters that FileUtil treats as illegal in paths are replaced with '_', so the folder
        // name can differ from the id stored in the book list.
        String strDirBookId = FileUtil.replaceIllegalChars(bookId, '_');
        File rootPath = isSaveSDCard ? AppManager.requireInstance().getStorage().getMountedDtBookDir() : AppManager.requireInstance().getStorage().getDtBookDir();
        File fileDir = new File(rootPath, "/DTBook/UserData/" + userid + "/Contents/" + strDirBookId + "/");
        ZipExtractor extractor = ZipExtractor.getInstance();
        // Any earlier extraction of the same id is removed first so files from a previous import
        // do not remain beside the new ones; a failed delete is only logged and extraction
        // proceeds into whatever is left.
        if(fileDir.exists()) {
            try {
                FileUtils.deleteDirectory(fileDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            fileDir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onStart is sent only after the id checks pass, so a caller sees either onError alone or
        // onStart followed by progress and a final onComplete or onError.
        if(onImportCallback != null) onImportCallback.onStart();

        extractor.extractZip(file.getAbsolutePath(), fileDir.getAbsolutePath(), 1, new ZipExtractor.ExtractListener() {
            @Override
            public void onProgressUpdate(String fileName, int progress) {
                if(onImportCallback != null) onImportCallback.onProgress(progress);
            }

            @Override
            public void onPostExtract(int result) {
                if(result == 0) {
                    // find the package document of the extracted epub
                    File opfFile = new File(fileDir.getAbsolutePath(), "ops/content.opf");
                    if(!opfFile.exists()) opfFile = new File(fileDir.getAbsolutePath(), "OPS/content.opf");
                    if(!opfFile.exists()) opfFile = new File(fileDir.getAbsolutePath(), "oebps/content.opf");
                    if(!opfFile.exists()) opfFile = new File(fileDir.getAbsolutePath(), "OEBPS/content.opf");
                    if(!opfFile.exists()) opfFile = new File(fileDir.getAbsolutePath(), "ops/package.opf");
                    if(!opfFile.exists()) opfFile = new File(fileDir.getAbsolutePath(), "OPS/package.opf");
                    if(!opfFile.exists()) opfFile = new File(fileDir.getAbsolutePath(), "oebps/package.opf");
                    if(!opfFile.exists()) opfFile = new File(fileDir.getAbsolutePath(), "OEBPS/package.opf");
                    if(!opfFile.exists()) opfFile = null;

                    if(opfFile == null) {
                        Log.i("", "--- content.opf not found");
                        if(onImportCallback != null) onImportCallback.onError(-3);
                        return;
                    }

                    // Only the last folder name is kept, so relative cover paths are resolved
                    // against the extraction root plus that one folder, e.g. root /x/book, folder
                    // "OEBPS" and cover "img/c.png" give /x/book/OEBPS/img/c.png.
                    String opfDirName = opfFile.getParentFile().getName();
                    Log.i("", opfDirName);
                    String opfDir = opfDirName + "/";
                    String absolutePath = fileDir.getAbsolutePath();
                    DtextEpubBookXml xml = DtextEpubBookXml.readFromFile(opfFile.getAbsolutePath());
                    Log.i("", "" + xml.metadata.bookid);

                    UserDataBookList.BookItem input = new UserDataBookList.BookItem();
                    input.bookId = bookId;
                    input.extractPath = "" + absolutePath + "/";
                    if(isSaveSDCard) input.isSaveSDCard = "yes";
                    input.metadata.coverImage = absolutePath + "/" + opfDir + xml.getCoverImage();
                    // When getCoverImage returns null the concatenated string ends in "null"; the
                    // code then falls back to images/cover.jpg under the package folder, and
                    // clears the path entirely if that file does not exist either.
                    if(input.metadata.coverImage.endsWith("null")) {
                        input.metadata.coverImage = "";
                        File coverFile = new File(absolutePath, opfDir + "images/cover.jpg");
                        input.metadata.coverImage = "" + coverFile.getAbsolutePath();
                    }
                    if(!new File(input.metadata.coverImage).exists()) input.metadata.coverImage = "";
                    // Prefixing with "" means null metadata is stored as the text "null". The
                    // lesson name, when present, replaces the title, and the type becomes "NOTE"
                    // when the metadata reports a note, else "EPUB".
                    input.metadata.date = "" + xml.metadata.date;
                    input.metadata.publisher = "" + xml.metadata.publisher;
                    input.metadata.title = "" + (xml.metadata.lesson == null ? xml.metadata.title : xml.metadata.lesson);
                    input.type = xml.metadata.IsNote() ? "NOTE" : "EPUB";

                    // The book list is saved before the shelf; if the process stops between the
                    // two writes, the book is listed but not shelved.
                    BookFileManager manager = BookFileManager.getInstance();
                    manager.userdataBooklist.addItem(input);
                    manager.userdataBooklist.saveToFile(userid);
                    manager.userdataBookshelf.addBookId(bookShelfName, bookId);
                    manager.userdataBookshelf.saveToFile(userid);

                    // The source archive is deleted only after both stores are written, so the
                    // failure paths above leave it in place.
                    if(willDeleteFile) FileUtil.deleteFile(file.getAbsolutePath());

                    if(onImportCallback != null) onImportCallback.onComplete(1);
                } else {
                    Log.e("onPostExtract()",  " ------------ Extract fail : " + file.getAbsolutePath());
                    Log.e("onPostExtract()",  " ------------ Extract fail : " + result);
                    if(onImportCallback != null) onImportCallback.onError(-1);
                }
            }
        });
    }

    /**
     * Imports a full-textbook zip: extracts it into UserData/Temp/<id>, moves its non-EPUB content
     * into DtextBook/<id>, registers the catalog entry and shelf reference, and then extracts each
     * contained EPUB in place. A null id gives -3, and re-importing a book whose stored packaging
     * date equals the given one gives -2.
     */
    public void importContentFullBook(String bookId, String packagingDate, File file, boolean isSaveSDCard, String shelf, OnImportCallback onImportCallback) {
        if(bookId == null) {
            if(onImportCallback != null) onImportCallback.onError(-3);
            return;
        }
        if(dtextbook.hasBook(bookId)) {
            String oldPackagingDate = dtextbook.get(bookId).metadata.packagingDate;
            // Both dates are parsed with the same pattern and the device's default time zone, with
            // 'Z' taken as a literal, so the comparison is consistent. Only an exact match blocks
            // the import: if either string fails to parse, the dates differ, or the new one is
            // older, the import proceeds and replaces the stored book.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date oldBookDate = null;
            Date newBookDate;
            try {
                newBookDate = dateFormat.parse(packagingDate);
            } catch (ParseException e) {
                e.printStackTrace();
                newBookDate = null;
            }
            try {
                oldBookDate = dateFormat.parse(oldPackagingDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(newBookDate != null && oldBookDate != null && newBookDate.getTime() == oldBookDate.getTime()) {
                if(onImportCallback != null) onImportCallback.onError(-2);
                return;
            }
        }
        AppLog.infoTagged("", "importContentFullBook : " + bookId);
        String strDirBookId = FileUtil.replaceIllegalChars(bookId, '_');
        File rootPath = isSaveSDCard ? AppManager.requireInstance().getStorage().getMountedDtBookDir() : AppManager.requireInstance().getStorage().getDtBookDir();
        File extractRoot = new File(rootPath, "/DTBook/UserData/Temp/" + strDirBookId + "/");
        if(extractRoot.exists()) {
            try {
                FileUtils.deleteDirectory(extractRoot);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            extractRoot.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(onImportCallback != null) onImportCallback.onStart();

        String zipFilePath = file.getAbsolutePath();
        // The outer extraction's progress is scaled to the 50–75 range by the onProgressUpdate
        // handler below, e.g. 0 reports 50 and 100 reports 75; the nested EPUB extractions then
        // cover 75–100.
        ZipExtractor.getInstance().extractZip(zipFilePath, extractRoot.getAbsolutePath(), 1, new ZipExtractor.ExtractListener() {
            @Override
            public void onPostExtract(int result) {
                if(result == 0) {
                    ArrayList<File> otherFiles = new ArrayList<>();
                    ArrayList<File> epubFiles = new ArrayList<>();
                    // Top-level entries are split in two: EPUB files, which are extracted into
                    // folders later, and everything else, folders included, which is moved as-is
                    // into the book folder.
                    File[] files = extractRoot.listFiles();
                    if(files != null && files.length > 0) {
                        for(File extracted : files) {
                            if(extracted == null) continue;
                            if(extracted.isDirectory() || !FilenameUtils.getExtension(extracted.getName()).equalsIgnoreCase("epub")) {
                                otherFiles.add(extracted);
                            } else {
                                epubFiles.add(extracted);
                            }
                        }
                    }

                    // The book folder is emptied and recreated with mkdir, which creates only the
                    // last level, so DtextBook must already exist under the chosen root.
                    File bookRoot = isSaveSDCard ? AppManager.requireInstance().getStorage().getMountedDtBookDir() : AppManager.requireInstance().getStorage().getDtBookDir();
                    File bookPath = new File(bookRoot, "/DTBook/DtextBook/" + strDirBookId + "/");
                    try {
                        if(bookPath.exists()) FileUtil.deleteRecursively(bookPath);
                        bookPath.mkdir();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The manifest must sit at the root of the archive as digitaltextbook.xml;
                    // without it the import ends with -1 and both the Temp folder and the zip stay
                    // on disk.
                    DtextFullBookXml xml = DtextFullBookXml.readFromFile(extractRoot.getAbsolutePath() + "/digitaltextbook.xml");
                    if(xml == null) {
                        if(onImportCallback != null) onImportCallback.onError(-1);
                        return;
                    }
                    AppLog.debug(xml.metadata.description);
                    // Paths from the manifest are relative to the package, so they are rewritten
                    // as absolute paths under bookPath; extract paths get a trailing "/" because
                    // later lookups compare them as strings.
                    DtextBook.BookItem newBook = xml.toDtextBookItem();
                    newBook.extractPath = bookPath.getAbsolutePath();
                    if(newBook.extractPath.endsWith("/") == false) newBook.extractPath = newBook.extractPath + "/";
                    AppLog.debug(newBook.metadata.description);
                    if(isSaveSDCard) newBook.isSaveSDCard = "yes";
                    if(!TextUtils.isEmpty(newBook.metadata.coverImage)) {
                        newBook.metadata.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), newBook.metadata.coverImage);
                    }
                    if(TextUtils.isEmpty(newBook.metadata.description)) newBook.metadata.description = "";
                    // Every sub-book is marked downloaded ("YES") because its EPUB came inside
                    // this package; an empty cover stays empty instead of being joined to the
                    // folder path.
                    for(DtextBook.EpubItem epubSubItem : newBook.epubItem) {
                        if(!TextUtils.isEmpty(epubSubItem.coverImage)) {
                            epubSubItem.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.coverImage);
                        } else {
                            epubSubItem.coverImage = "";
                        }
                        epubSubItem.extractPath = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.extractPath);
                        if(epubSubItem.extractPath.endsWith("/") == false) epubSubItem.extractPath = epubSubItem.extractPath + "/";
                        epubSubItem.isDownload = "YES";
                    }

                    // Folders are moved with FileUtil.moveFile into bookPath, plain files with
                    // Commons IO moveFile to a same-named target; a failed file move is logged and
                    // the loop continues.
                    for(File otherFile : otherFiles) {
                        AppLog.debug(otherFile.getAbsolutePath());
                        if(otherFile.isDirectory()) {
                            FileUtil.moveFile(otherFile, bookPath);
                            continue;
                        }
                        File target = new File(bookPath, otherFile.getName());
                        try {
                            FileUtils.moveFile(otherFile, target);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The catalog entry and the shelf reference are replaced rather than appended,
                    // so a re-import keeps a single entry per id; saveToFile then queues a
                    // background write of all four stores.
                    BookFileManager manager = BookFileManager.getInstance();
                    manager.replaceDtextBookItem(newBook);
                    manager.replaceBookShelfItem(newBook.fullBookId);
                    manager.saveToFile();

                    // With no EPUB inside, cleanup and onComplete happen at once, because no
                    // nested extraction callback would otherwise finish the import.
                    int len = epubFiles.size();
                    // A one-element array lets the anonymous listeners read a counter that the
                    // loop keeps updating; it is set to index+1 before each extraction, and the
                    // callback that sees it equal to len deletes the Temp folder and the zip and
                    // reports completion, whatever epubResult is.
                    int[] fileNum = new int[1];
                    if(len == 0) {
                        FileUtil.deleteRecursively(extractRoot);
                        FileUtil.deleteFile(zipFilePath);
                        if(onImportCallback != null) onImportCallback.onComplete(1);
                        return;
                    }
                    for(int index = 0; index < len; index++) {
                        fileNum[0] = index + 1;
                        File epubFile = epubFiles.get(index);
                        // The target folder is named after the EPUB file itself, e.g. "u1.epub/",
                        // and the matching sub-book is found by comparing its already rewritten
                        // extractPath with that path plus "/", so the manifest's extract path must
                        // equal the EPUB file name.
                        File epubExtractPath = new File(bookPath, epubFile.getName() + "/");
                        try {
                            for(DtextBook.EpubItem epubSubItem : newBook.epubItem) {
                                if(!epubSubItem.extractPath.equals(epubExtractPath.getAbsolutePath() + "/")) continue;
                                // Lesson and packaging date are read from the EPUB before it is
                                // extracted; a read error skips only this metadata step, and the
                                // extraction still runs.
                                DtextEpubBookXml epubXml = ApacheCommonsCompress.getDtextEpubBookXml(epubFile);
                                if(epubXml != null && epubXml.metadata.lesson != null) {
                                    epubSubItem.lesson = epubXml.metadata.lesson;
                                }
                                if(epubXml != null) epubSubItem.packagingDate = epubXml.metadata.getPackagingDate();
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        int offset = index;
                        ZipExtractor.getInstance().extractZip(epubFile.getAbsolutePath(), epubExtractPath.getAbsolutePath(), 1, new ZipExtractor.ExtractListener() {
                            @Override
                            public void onProgressUpdate(String fileName, int progress) {
                                if(onImportCallback != null) {
                                    // Maps nested progress into 75–100, with 25/len computed as
                                    // integer division before the float cast. For len 2, the
                                    // second file (offset 1) at progress 100 gives 12 + 75 + 12 =
                                    // 99; for len 1 at progress 100 it gives 0 + 75 + 25 = 100.
                                    onImportCallback.onProgress((int) ((float) (25 / len) * offset) + 75 + (int) ((float) (progress / 4) / len));
                                }
                            }

                            @Override
                            public void onPostExtract(int epubResult) {
                                if(fileNum[0] == len) {
                                    FileUtil.deleteRecursively(extractRoot);
                                    FileUtil.deleteFile(zipFilePath);
                                    if(onImportCallback != null) onImportCallback.onComplete(1);
                                }
                            }
                        });
                    }
                } else {
                    Log.e("onPostExtract()",  " ------------ Extract fail : " + file.getAbsolutePath());
                    Log.e("onPostExtract()",  " ------------ Extract fail : " + result);
                    if(onImportCallback != null) onImportCallback.onError(-1);
                }
            }

            @Override
            public void onProgressUpdate(String fileName, int progress) {
                if(onImportCallback != null) onImportCallback.onProgress(progress / 4 + 50);
            }
        });
    }

    /**
     * Routes only epub and pdf, always to internal storage with an empty shelf name;
     * keepFileOringinal is passed on as importContentEpub's willDeleteFile, so true deletes the
     * source after a successful import. A pdf keeps the given id, or importContentPDF derives one
     * from the file name when it is empty; zip and other files are ignored.
     */
    public void importWedorangContent(Context context, String title, String bookid, File file, boolean keepFileOringinal, OnImportCallback callback) {
        String ext = FilenameUtils.getExtension(file.getName());
        if(ext.equalsIgnoreCase("epub")){
            importContentEpub(file, keepFileOringinal, false, "", callback);

        }else if(ext.equalsIgnoreCase("pdf")){
            importContentPDF(context, bookid, title, file, false, "", callback);
        }
    }

    /**
     * Writes a string as a whole file, used both for page HTML and for content.json; an existing
     * file is overwritten, the bytes use the platform default charset, and write errors are only
     * logged.
     */
    private void saveHtmlToFile(String content, String filePath, String fileName) {
        FileOutputStream fos = null;
        try {
            File content_page_file = new File(filePath, fileName);
            content_page_file.createNewFile();
            fos = new FileOutputStream(content_page_file);
            fos.write(content.getBytes());
        } catch (IOException e) {
            AppLog.logError(e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                AppLog.logError(e.toString());
            }
        }
    }

    /**
     * Renders every page of the PDF into the folder that holds it as N.html, N.png and
     * page_thumbnails/N.png with N one-based, then writes content.json and copies the viewer's CSS
     * and scripts. Progress runs from 50 to 100, e.g. with 4 pages, page 1 reports 50+50*1/4 = 62.
     * Caught errors while rendering pages or building the metadata stop the run before
     * content.json is written and are only logged.
     */
    private void extractPdfToHtml(Context context, File pdfFile, OnImportCallback callback) {
        String contentPath = pdfFile.getParent();
        PdfiumCore pdfiumCore = null;
        PdfDocument pdfDocument = null;
        ParcelFileDescriptor fd = null;
        try {
            pdfiumCore = new PdfiumCore(context);
            fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfDocument = pdfiumCore.newDocument(fd);

            int pdfPageCount = pdfiumCore.getPageCount(pdfDocument);

            PdfDocument.Meta metaData = pdfiumCore.getDocumentMeta(pdfDocument);

            List<PdfDocument.Bookmark> bookmarks = pdfiumCore.getTableOfContents(pdfDocument);

            // Each page is opened before it is measured and rendered and closed afterwards, so one
            // page is open at a time.
            for(int page = 0; page < pdfPageCount; page++) {
                pdfiumCore.openPage(pdfDocument, page);

                int width = pdfiumCore.getPageWidth(pdfDocument, page);
                int height = pdfiumCore.getPageHeight(pdfDocument, page);
                // The bitmap is allocated at twice the page's reported width and height, while
                // renderPageToHtml receives the unscaled size; the same bitmap is then written as
                // the page PNG and scaled down for the thumbnail.
                Bitmap bitmap = Bitmap.createBitmap(width*2, height*2, Bitmap.Config.ARGB_8888);
                String pageHtml = pdfiumCore.renderPageToHtml(pdfDocument, bitmap,
                        page, 0,0, width, height, true);
                saveHtmlToFile(pageHtml, contentPath, page+1 + HTML);
                saveBitmapToFileCache(bitmap, contentPath + File.separator + (page+1) + PNG);

                // Thumbnails are always 80 by 100 pixels whatever the page's aspect ratio, and the
                // thumbnail folder is created on the first page that needs it.
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 80, 100, true);
                String thumbPath = contentPath + "/page_thumbnails/";
                File thumbFiles = new File(thumbPath);
                if(!thumbFiles .exists()) {
                    thumbFiles.mkdir();
                }
                saveBitmapToFileCache(thumbBitmap, thumbPath + File.separator + (page+1) + PNG);

                pdfiumCore.closePage(pdfDocument, page);
                if (callback != null){
                    callback.onProgress(50+50 * (page+1)/pdfPageCount);
                }
            }

            // Built only after the loop ends, so an exception on any page leaves no content.json
            // behind; importContentPDF relies on this ordering.
            JSONObject jsonContent = new JSONObject();

            jsonContent.put(AUTHOR, metaData.getAuthor());
            jsonContent.put(CREATION_DATE, metaData.getCreationDate());
            jsonContent.put(CREATOR, metaData.getCreator());
            jsonContent.put(KEYWORDS, metaData.getKeywords());
            jsonContent.put(MOD_DATE, metaData.getModDate());
            jsonContent.put(PRODUCER, metaData.getProducer());
            jsonContent.put(SUBJECT, metaData.getSubject());
            jsonContent.put(TITLE, metaData.getTitle());
            jsonContent.put(TOTAL_PAGE, pdfPageCount);
            jsonContent.put(BOOKMARK_LIST, getBookmarkArray(bookmarks));
            saveHtmlToFile(jsonContent.toString(), contentPath, CONTENT_FILE_NAME);

            // The document is closed here and the reference cleared so the finally block does not
            // close it a second time; the descriptor is closed in finally on every path.
            pdfiumCore.closeDocument(pdfDocument);
            pdfDocument = null;

            // If copying throws one of the caught exceptions, content.json already exists, so
            // importContentPDF still treats the import as successful.
            WebAssetUtil.copyWebViewerAsset(context, CSS + File.separator + PDF + File.separator +PDF_VIEWER_CSS,
                    new File(contentPath, PDF_VIEWER_CSS));
            WebAssetUtil.copyWebViewerAsset(context, JS + File.separator + JQUERY3,
                    new File(contentPath, JQUERY3));
            WebAssetUtil.copyWebViewerAsset(context, JS + File.separator + CHARACTER_TO_LINE,
                    new File(contentPath, CHARACTER_TO_LINE));

        } catch (JSONException e) {
            AppLog.logError(e.toString());
        } catch (FileNotFoundException e) {
            AppLog.logError(e.toString());
        } catch (IOException e) {
            AppLog.logError(e.toString());
        } finally {
            if (pdfDocument != null) pdfiumCore.closeDocument(pdfDocument);
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    AppLog.logError(e.toString());
                }
            }
        }
    }

    /**
     * Converts a bookmark tree into JSON recursively: each entry becomes {"szTitle", "page",
     * "bHasKids" as 1 or 0, "sublist"}, with children handled by the same method. A JSONException
     * discards everything gathered at that level and returns an empty array for it.
     */
    private JSONArray getBookmarkArray(List<PdfDocument.Bookmark> bookList) {
        int bookCount = bookList.size();
        JSONArray bookmarkList = new JSONArray();
        for(int index = 0; index < bookCount; index++) {
            try {
                JSONObject bookmark = new JSONObject();
                PdfDocument.Bookmark book = bookList.get(index);
                bookmark.put("szTitle", book.getTitle());
                bookmark.put("page", book.getPageIdx());
                List<PdfDocument.Bookmark> subBookList = book.getChildren();
                int bHasKids = subBookList!=null && subBookList.size()>0?1:0;
                bookmark.put("bHasKids", bHasKids);
                JSONArray subBookmarkList = getBookmarkArray(subBookList);
                bookmark.put("sublist", subBookmarkList);
                bookmarkList.put(bookmark);
            } catch (JSONException e) {
                AppLog.logError(e.toString());
                bookmarkList = new JSONArray();
                break;
            }
        }

        return bookmarkList;
    }

    /**
     * Lists candidate import files from the DTBook folder at the root of external storage and,
     * when asked, from the DTBook folder on the mounted SD card, creating both folders if needed;
     * only top-level entries are collected, and the list overload below filters them.
     */
    public static ImportContentList getImportContentList(Context context, boolean checkDefaultSdcard) {
        File dirMydt = new File(Environment.getExternalStorageDirectory(), "DTBook/");
        if(!dirMydt.exists()) dirMydt.mkdirs();
        ArrayList<File> list = new ArrayList<>();

        for(File file : dirMydt.listFiles()) {
            list.add(file);
        }

        if(checkDefaultSdcard) {
            String sdDirectory = ExternalStorage.getMountDirectory(context);
            if(sdDirectory!=null) {
                // Every ".." sequence is removed from the reported mount path before the DTBook
                // folder is built on it.
                sdDirectory = sdDirectory.replaceAll("\\.\\.", "");
                File dirSD = new File(sdDirectory, "DTBook/");
                if(!dirSD.exists()) dirSD.mkdirs();

                try {
                    // An empty .nomedia file tells Android's media scanner to skip the folder;
                    // failure to create it is only logged.
                    File dirNomedia = new File(dirSD, ".nomedia");
                    if (!dirNomedia.exists()){
                        dirNomedia.getParentFile().mkdirs();
                        dirNomedia.createNewFile();
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                }

                AppLog.debugTagged("getImportContentList", "sdDirectory="+sdDirectory);
                for (File file : dirSD.listFiles()) {
                    AppLog.debugTagged("getImportContentList", "file.getAbsolutePath()="+file.getAbsolutePath());
                    list.add(file);
                }
            }
        }

        return getImportContentList(list);
    }

    /**
     * First keeps plain files whose extension is zip, epub or pdf in any letter case, then reads
     * each one's metadata. Zips are listed whenever their manifest has a title, even if already
     * imported; EPUBs are left out when their id is already on the shelf; PDFs are left out when
     * the shelf has an id equal to the bare file name. A read error on one file skips only that
     * file.
     */
    public static ImportContentList getImportContentList(ArrayList<File> list){
        ImportContentList content = new ImportContentList();
        ArrayList<File> files = new ArrayList<File>();
        // 가져올 수 있는 파일(zip, epub, pdf) 리스트 만들기
        if(list!=null && list.size()>0){
            for (File file : list) {
                if(file==null) continue;
                if (file.isDirectory() == false) {
                    String ext = FilenameUtils.getExtension(file.getName());
                    if (ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("epub") || ext.equalsIgnoreCase("pdf")) {
                        files.add(file);
                    }
                }
            }
        }
        // 파일별 메타 데이터 정보 채우기
        for(File file : files) {
            String ext = FilenameUtils.getExtension(file.getAbsolutePath());
            String originalPath = file.getAbsolutePath();

            if(ext.equalsIgnoreCase("zip")){
                DtextFullBookXml xml = null;
                String bookid = null;
                String packageDate = null;
                String title = null;
                try {
                    xml = ApacheCommonsCompress.getDtextFullBookXml(file);
                    if(xml != null && xml.metadata != null) {
                        bookid = xml.metadata.bookid;
                        packageDate = xml.metadata.getPackagingDate();
                        title = xml.metadata.title;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(title!=null) {
                    content.addItem(new ImportContentList.ImportBookItem(originalPath,title,bookid, packageDate));
                }
            }else if(ext.equalsIgnoreCase("epub")){
                DtextEpubBookXml dtextbookXml = null;
                try {
                    dtextbookXml = ApacheCommonsCompress.getDtextEpubBookXml(file);
                    if (dtextbookXml != null && dtextbookXml.metadata != null) {
                        String title = dtextbookXml.metadata.lesson==null?dtextbookXml.metadata.title:dtextbookXml.metadata.lesson;
                        String bookid = dtextbookXml.metadata.bookid;
                        // Needs init to have run: with a null shelf the exception is caught and
                        // the file is left out of the list.
                        BookFileManager manager = BookFileManager.getInstance();
                        boolean hasBook = manager.userdataBookshelf.hasBook(bookid);
                        if (hasBook == false) {
                            content.addItem(new ImportContentList.ImportBookItem(originalPath, title, bookid, ""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(ext.equalsIgnoreCase("pdf")){
                // A PDF entry uses the file name as its title and leaves id and packaging date
                // empty; if that empty id is passed to importContent, a uuid is requested from the
                // server.
                String fileName = file.getName();
                try {
                    BookFileManager manager = BookFileManager.getInstance();
                    boolean hasBook = manager.userdataBookshelf.hasBook(fileName);
                    if (hasBook == false) {
                        content.addItem(new ImportContentList.ImportBookItem(originalPath, fileName, "", ""));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * Returns the manifest title for a zip, the lesson (or the title when there is no lesson) for
     * an EPUB, and for a PDF the base name with a lowercase ".pdf", e.g. "Report.PDF" gives
     * "Report.pdf". Any other extension or an IOException while reading gives null.
     */
    public static String getTitleFromBookFile(File file) {
        String title = null;

        String ext = FilenameUtils.getExtension(file.getName());
        String left = FilenameUtils.removeExtension( file.getName() );
        if(ext.equalsIgnoreCase("zip")){
            try {
                DtextFullBookXml xml = ApacheCommonsCompress.getDtextFullBookXml(file);
                if(xml != null && xml.metadata != null) {
                    title = xml.metadata.title;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(ext.equalsIgnoreCase("epub")){
            try {
                DtextEpubBookXml xml = ApacheCommonsCompress.getDtextEpubBookXml(file);
                if (xml != null && xml.metadata != null) {
                    title = xml.metadata.lesson==null?xml.metadata.title:xml.metadata.lesson;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(ext.equalsIgnoreCase("pdf")){
            title = left + ".pdf";
        }

        return title;
    }

    /**
     * Reads only the zip's manifest and returns its book id, or null when there is none or any
     * exception occurs.
     */
    public static String getBookidFromFullBookFile(File file) {
        String bookid = null;

        try {
            DtextFullBookXml xml = ApacheCommonsCompress.getDtextFullBookXml(file);
            if(xml != null && xml.metadata != null) {
                bookid = xml.metadata.bookid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookid;
    }

    /**
     * Returns null for files whose extension is not epub (in any case), when the package metadata
     * cannot be read, or when it has no id.
     */
    public static String getBookidFromEpubFile(File file) {
        String bookid = null;

        String ext = FilenameUtils.getExtension(file.getName());
        String left = FilenameUtils.removeExtension( file.getName() );
        if(ext.equalsIgnoreCase("epub")){
            try {
                DtextEpubBookXml xml = ApacheCommonsCompress.getDtextEpubBookXml(file);
                if (xml != null && xml.metadata != null) {
                    bookid = xml.metadata.bookid;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bookid;
    }

    /**
     * Result of getImportContentList; Gson uses the field names as JSON keys, so the output has
     * the shape {"ImportBookList":{"ImportBookItem":[...]}} and renaming a field changes that
     * shape.
     */
    public static class ImportContentList {
        public ImportBookList ImportBookList;
        public ImportContentList() {
            ImportBookList = new ImportBookList();
        }
        public void addItem(ImportBookItem item){
            if(ImportBookList != null){
                ImportBookList.add(item);
            }
        }
        @Override
        public String toString() {
            // Returns null instead of throwing when Gson serialization fails.
            Gson gson = null;
            String json = null;
            try {
                gson = new Gson();
                json = gson.toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        public static class ImportBookList {
            public ArrayList<ImportBookItem> ImportBookItem = new ArrayList<ImportBookItem>();
            public ImportBookList(){}
            public void add(ImportBookItem item) {
                // The list is recreated if the field has been set to null, so add still stores the
                // item.
                if(ImportBookItem==null) ImportBookItem = new ArrayList<ImportBookItem>();
                ImportBookItem.add(item);
            }

        }

        public static class ImportBookItem {
            public String originalPath;
            public String title;
            public String bookId;
            public String packagingDate;
            /**
             * The no-argument constructor fills every field with "", while the other constructor
             * stores values as given, nulls included.
             */
            public ImportBookItem(){
                originalPath="";
                title = "";
                bookId = "";
                packagingDate = "";
            }
            public ImportBookItem(String originalPath,String title, String bookid, String packagingDate){
                this.originalPath = originalPath;
                this.title = title;
                this.bookId = bookid;
                this.packagingDate = packagingDate;
            }
        }
    }

    /**
     * Returns true, rather than failing, when the string contains a NUL character anywhere; an
     * empty string gives false and a null one throws.
     */
    public static boolean failIfNullBytePresent(String path) {
        int len = path.length();
        for (int i=0; i < len; i++) {
            if (path.charAt(i) == '\0') {
                return true;
            }
        }
        return false;
    }

    /**
     * Always resolves under the internal DTBook root, even for books saved to the SD card, and
     * only builds the path; the folder is not created.
     */
    public String getRecordDir(String fullbookid) {
        File dir = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/" + userid + "/Contents/" + FileUtil.replaceIllegalChars(fullbookid,'_') + "/record/");
        return dir.getAbsolutePath();
    }



    public void findBook(String bookid) {
    }

    public void addShelf(String name) {
    }

    public void delShelf(String name) {
    }

    /**
     * Replaces the whole shelf structure and writes it to disk at once, on the calling thread.
     */
    public void updateBookShelf(UserDataBookShelf.BookShelf shelf) {
        userdataBookshelf.updateAll(shelf);
        userdataBookshelf.saveToFile(userid);
    }

    /**
     * Removes the id from the catalog and the shelf only; the user book list, annotations and any
     * files on disk are left as they are, and the stores are saved in the background.
     */
    public void deleteBook(String bookid) {
        dtextbook.delBookItem(bookid);
        userdataBookshelf.delBookItem(bookid);

        saveToFile();
    }

    /**
     * Removes each id from all four stores and queues one background save after the whole loop.
     */
    public void deleteBooks(ArrayList<String> bookIdList) {
        for(String bookid : bookIdList){
            dtextbook.delBookItem(bookid);
            userdataBooklist.delBookItem(bookid);
            userdataBookshelf.delBookItem(bookid);
            userdataAnnotation.delItem(bookid);
        }

        saveToFile();
    }

    /**
     * Same removal without any save; the caller must call saveToFile later. With isAnnotationSaved
     * true, annotations of the removed books are kept.
     */
    public void deleteBooksWithOutSave(ArrayList<String> bookIdList,boolean isAnnotationSaved) {
        for(String bookid : bookIdList){
            dtextbook.delBookItem(bookid);
            userdataBooklist.delBookItem(bookid);
            userdataBookshelf.delBookItem(bookid);

            if (!isAnnotationSaved) {
                userdataAnnotation.delItem(bookid);
            }
        }
    }

    /**
     * Sets isExistFile to "yes" or "no" for every entry of both book lists depending on whether
     * its extractPath exists, then queues a background save; getContentList calls it on each
     * request.
     */
    public void checkExistExtractPath() {
        for(DtextBook.BookItem item : dtextbook.BookList.bookItem) {
            String state = "yes";
            File file = new File(item.extractPath);
            if(file.exists() == false) state = "no";
            item.isExistFile = state;
        }

        for(UserDataBookList.BookItem item : userdataBooklist.BookList.bookItem) {
            String state = "yes";
            File file = new File(item.extractPath);
            if(file.exists() == false) state = "no";
            item.isExistFile = state;
        }

        saveToFile();
    }

    /**
     * Null or empty ids are reported absent; otherwise only the shelf is consulted, not the
     * catalog or the book list.
     */
    public boolean hasBook(String fullbookid) {
        if(fullbookid == null) {
            return false;
        }
        if(fullbookid.length()==0) {
            return false;
        }
        return userdataBookshelf.hasBook(fullbookid);
    }

    /**
     * Writes the catalog, book list, shelf and annotations on an AsyncTask background thread and
     * returns at once; reading progress and activity logs have their own save methods. Exceptions
     * are only printed.
     */
    public void saveToFile() {
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            protected String doInBackground(String... urls) {
                try {
                    dtextbook.saveToFile();
                    userdataBooklist.saveToFile(userid);
                    userdataBookshelf.saveToFile(userid);
                    userdataAnnotation.saveToFile(userid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute();

    }

    /**
     * Builds a fresh AnnotationItems holding only the first matching sub-book's entries for one
     * page, skipping those whose action is "delete"; a category list is created when it is still
     * null at its first match. Drawings go through the page mapping below, all other categories
     * are matched by the page string, and with no match the result has only subBookId set.
     */
    public UserDataAnnotation.AnnotationItems getAnnotation(String subbookid, String page) {
        UserDataAnnotation.AnnotationItems list = new UserDataAnnotation.AnnotationItems();
        list.subBookId = subbookid;
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subbookid)) {
                if(item.bookmarkData != null) {
                    for(UserDataAnnotation.BookmarkData bookmarkData : item.bookmarkData) {
                        if(bookmarkData.pageNumber.equals(page)) {
                            if( "delete".equals(bookmarkData.action)) continue;
                            if(list.bookmarkData == null) list.bookmarkData = new ArrayList<UserDataAnnotation.BookmarkData>();
                            list.bookmarkData.add(bookmarkData);
                        }
                    }
                }

                if(item.highlightData != null) {
                    for(UserDataAnnotation.HighlightData highlightData : item.highlightData) {
                        if(highlightData.pageNumber.equals(page)) {
                            if( "delete".equals(highlightData.action) ) continue;
                            if(list.highlightData == null) list.highlightData = new ArrayList<UserDataAnnotation.HighlightData>();
                            list.highlightData.add(highlightData);
                        }
                    }
                }

                // The requested page is first mapped so that two adjacent page numbers look up the
                // same drawing page. For sub-book ids whose lowercase form starts with
                // DTP_FULL_BOOK_ID_PREFIX: 1 becomes -1, odd pages above 1 step down (3 to 2, 5 to
                // 4), even negatives step down (-2 to -3). For other ids even positives step down
                // (2 to 1, 4 to 3). A page of 0, or one that fails to parse, matches nothing.
                if(item.drawingData != null) {
                    for(UserDataAnnotation.DrawingData drawingData : item.drawingData) {
                        int pageNumber = 0;
                        try {
                            pageNumber = Integer.parseInt(page);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        boolean isPdf = subbookid.toLowerCase().startsWith( DtextBook.DTP_FULL_BOOK_ID_PREFIX );
                        if(isPdf) {
                            if (pageNumber < 0) {
                                if (pageNumber % 2 == 0) {
                                    pageNumber = pageNumber - 1;
                                }
                            } else if (pageNumber == 1) {
                                pageNumber = -1;
                            } else if (pageNumber > 1) {
                                if (pageNumber % 2 == 1) {
                                    pageNumber = pageNumber - 1;
                                }
                            }
                        }else{
                            if(pageNumber > 0 && pageNumber % 2 == 0){
                                pageNumber = pageNumber - 1;
                            }
                        }
                        if(pageNumber==0) continue;
                        if(drawingData.pageNumber.equals(pageNumber+"")) {
                            if( "delete".equals(drawingData.action) ) continue;
                            AppLog.infoTagged("annotation", "drawingData . pageNumber : " + drawingData.pageNumber);
                            if(list.drawingData == null) list.drawingData = new ArrayList<UserDataAnnotation.DrawingData>();
                            list.drawingData.add(drawingData);
                        }
                    }
                }

                if(item.recordData != null) {
                    for(UserDataAnnotation.RecordData recordData : item.recordData) {
                        if(recordData.pageNumber.equals(page)) {
                            if( "delete".equals(recordData.action) ) continue;
                            if(list.recordData == null) list.recordData = new ArrayList<UserDataAnnotation.RecordData>();
                            list.recordData.add(recordData);
                        }
                    }
                }

                if(item.datalinkData != null) {
                    for(UserDataAnnotation.DatalinkData datalinkData : item.datalinkData) {
                        if(datalinkData.pageNumber.equals(page)) {
                            if( "delete".equals(datalinkData.action) ) continue;
                            if(list.datalinkData == null) list.datalinkData = new ArrayList<UserDataAnnotation.DatalinkData>();
                            list.datalinkData.add(datalinkData);
                        }
                    }
                }

                if(item.memoData != null) {
                    for(UserDataAnnotation.MemoData memoData : item.memoData) {
                        if(memoData.pageNumber.equals(page)){
                            if( "delete".equals(memoData.action) ) continue;
                            if(list.memoData == null) list.memoData = new ArrayList<UserDataAnnotation.MemoData>();
                            // Memos are returned as copies made with setData, with title and
                            // contents URL-decoded as UTF-8, e.g. "a%20b" becomes "a b", so the
                            // stored memos keep their encoded text.
                            UserDataAnnotation.MemoData m = new UserDataAnnotation.MemoData();
                            m.setData(memoData);
                            try {
                                if(m.memoTitle!=null) m.memoTitle = URLDecoder.decode(m.memoTitle, "UTF-8");
                                if(m.memoContents!=null) m.memoContents = URLDecoder.decode(m.memoContents, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            list.memoData.add(m);
                        }
                    }
                }

                if(item.inputData != null) {
                    for(UserDataAnnotation.InputData inputData : item.inputData) {
                        if(inputData.pageNumber.equals(page)){
                            if( "delete".equals(inputData.action) ) continue;
                            if(list.inputData == null) list.inputData = new ArrayList<UserDataAnnotation.InputData>();
                            // Input entries are copied the same way but not decoded.
                            UserDataAnnotation.InputData m = new UserDataAnnotation.InputData();
                            m.setData(inputData);
                            list.inputData.add(m);
                        }
                    }
                }

                // Only the first annotation item with this sub-book id is read.
                break;
            }
        }
        return list;
    }

    /**
     * Searches every item with the given sub-book id and returns the first note whose projectId
     * equals contentsSeq, including notes marked "delete"; null when none matches.
     */
    public UserDataAnnotation.NoteData getNoteData(String subbookid, String contentsSeq){
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subbookid)) {
                for(UserDataAnnotation.NoteData note : item.noteData) {
                    if( note.projectId.equals(contentsSeq)) {
                        return note;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored list of the first matching item itself, not a copy, so changes by the
     * caller alter the annotations; deleted notes are included, and null means no item for this
     * sub-book.
     */
    public  ArrayList<UserDataAnnotation.NoteData> getNoteDataList(String subbookid){
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subbookid)) {
                return item.noteData;
            }
        }
        return null;
    }

    /**
     * Returns null when no item has this sub-book id, otherwise a new list of non-deleted
     * highlights, limited to those flagged "yes" or "Y" as bookmarks when myBookMarkOnly is set,
     * sorted by numeric page.
     */
    public ArrayList<UserDataAnnotation.HighlightData> getHighlightData(String subBookId, boolean myBookMarkOnly){
        ArrayList<UserDataAnnotation.HighlightData> list = null;

        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subBookId)) {
                list = new ArrayList<>();
                for (UserDataAnnotation.HighlightData highlightData : item.highlightData) {
                    if( "delete".equals(highlightData.action)) continue;
                    if(myBookMarkOnly){
                        if("yes".equals(highlightData.isbookmark) || "Y".equals(highlightData.isbookmark)) {
                            if ("delete".equals(highlightData.action)) continue;
                            list.add(highlightData);
                        }
                    }else{
                        list.add(highlightData);
                    }
                }

                // Pages compare as integers, so "9" sorts before "10"; a page that fails to parse
                // counts as 0, and because Collections.sort is stable, equal pages keep their
                // stored order. The memo and color-filtered highlight lists use the same
                // comparator.
                Collections.sort(list, new Comparator<UserDataAnnotation.HighlightData>() {
                    @Override
                    public int compare(UserDataAnnotation.HighlightData o1, UserDataAnnotation.HighlightData o2) {
                        Integer i1 = 0;
                        try {
                            i1 = Integer.parseInt(o1.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        Integer i2 = 0;
                        try {
                            i2 = Integer.parseInt(o2.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        return i1.compareTo(i2);
                    }
                });

                break;
            }
        }

        return list;
    }

    /**
     * Copies every category of the first matching item into a new AnnotationItems, keeping
     * "delete" entries only when isIncludeDeleted is true. The adds assume that both the stored
     * item's lists and the new object's lists are non-null.
     */
    public UserDataAnnotation.AnnotationItems getAnnotationList(String subbookid, boolean isIncludeDeleted) {
        UserDataAnnotation.AnnotationItems list = new UserDataAnnotation.AnnotationItems();
        list.subBookId = subbookid;
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subbookid)) {
                for(UserDataAnnotation.BookmarkData bookmarkData : item.bookmarkData) {
                    if(!isIncludeDeleted && "delete".equals(bookmarkData.action)) continue;
                    list.bookmarkData.add(bookmarkData);
                }
                for(UserDataAnnotation.HighlightData highlightData : item.highlightData) {
                    if( !isIncludeDeleted && "delete".equals(highlightData.action)) continue;
                    list.highlightData.add(highlightData);
                }

                for(UserDataAnnotation.DrawingData drawingData : item.drawingData) {
                    if( !isIncludeDeleted && "delete".equals(drawingData.action)) continue;
                    list.drawingData.add(drawingData);
                }

                for(UserDataAnnotation.RecordData recordData : item.recordData) {
                    if( !isIncludeDeleted && "delete".equals(recordData.action)) continue;
                    list.recordData.add(recordData);
                }

                for(UserDataAnnotation.DatalinkData datalinkData : item.datalinkData) {
                    if( !isIncludeDeleted && "delete".equals(datalinkData.action)) continue;
                    list.datalinkData.add(datalinkData);
                }

                for(UserDataAnnotation.NoteData noteData : item.noteData) {
                    if( !isIncludeDeleted && "delete".equals(noteData.action)) continue;
                    list.noteData.add(noteData);
                }

                for(UserDataAnnotation.MemoData memoData : item.memoData) {
                    if( !isIncludeDeleted && "delete".equals(memoData.action)) continue;
                    list.memoData.add(memoData);
                }

                for(UserDataAnnotation.InputData inputData : item.inputData) {
                    if( !isIncludeDeleted && "delete".equals(inputData.action)) continue;
                    list.inputData.add(inputData);
                }
                break;
            }
        }
        return list;
    }

    /**
     * Returns the position of the first item whose id equals subbookid, or -1 for a null or empty
     * id or no match; the stored id is compared through ""+, so a null stored id reads as "null".
     */
    public int getIndexOfAnnotation(String subbookid) {
        if(subbookid==null || subbookid.length()<=0) return -1;
        int i = 0 ;
        int l = userdataAnnotation.annotationList.size();
        for(i=0;i<l;i++) {
            UserDataAnnotation.AnnotationItems item = userdataAnnotation.annotationList.get(i);
            if(subbookid.equals(""+item.subBookId)) return i;
        }
        return -1;
    }

    /**
     * Removes the whole annotation item for a sub-book in memory only; saveAnnotation or
     * saveToFile must follow for it to last.
     */
    public void resetAnnotation(String subbookid) {
        int index = getIndexOfAnnotation(subbookid);
        if(index>=0) {
            userdataAnnotation.annotationList.remove(index);
        }
    }

    /**
     * Replaces the item with the same sub-book id in place, or appends it when none exists; not
     * saved.
     */
    public void setAnnotation(UserDataAnnotation.AnnotationItems list) {
        int index = getIndexOfAnnotation(list.subBookId);
        if(index>=0) {
            userdataAnnotation.annotationList.set(index, list);
        }else{
            userdataAnnotation.annotationList.add(list);
        }
    }

    /**
     * Returns the stored memo objects (not the URL-decoded copies that getAnnotation builds)
     * without deleted ones, sorted by numeric page, or null when the sub-book has no item.
     */
    public ArrayList<UserDataAnnotation.MemoData> getMemoData(String subbookid) {
        ArrayList<UserDataAnnotation.MemoData> list;
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subbookid)) {
                list = new ArrayList<>();
                for (UserDataAnnotation.MemoData m : item.memoData) {
                    if( "delete".equals(m.action)) continue;
                    list.add(m);
                }

                Collections.sort(list, new Comparator<UserDataAnnotation.MemoData>() {
                    @Override
                    public int compare(UserDataAnnotation.MemoData o1, UserDataAnnotation.MemoData o2) {
                        Integer i1 = 0;
                        try {
                            i1 = Integer.parseInt(o1.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        Integer i2 = 0;
                        try {
                            i2 = Integer.parseInt(o2.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        return i1.compareTo(i2);
                    }
                });

                return list;

            }
        }
        return null;
    }
    /**
     * Same as getMemoData but keeps only memos flagged "yes" or "Y" as bookmarks.
     */
    public ArrayList<UserDataAnnotation.MemoData> getReadOnlyBookBarkMemoData(String subbookid) {
        ArrayList<UserDataAnnotation.MemoData> list;
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subbookid)) {
                list = new ArrayList<>();
                for (UserDataAnnotation.MemoData m : item.memoData) {
                    if( "yes".equals(m.isbookmark) || "Y".equals(m.isbookmark)){
                        if( "delete".equals(m.action)) continue;
                        list.add(m);
                    }
                }

                Collections.sort(list, new Comparator<UserDataAnnotation.MemoData>() {
                    @Override
                    public int compare(UserDataAnnotation.MemoData o1, UserDataAnnotation.MemoData o2) {
                        Integer i1 = 0;
                        try {
                            i1 = Integer.parseInt(o1.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        Integer i2 = 0;
                        try {
                            i2 = Integer.parseInt(o2.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        return i1.compareTo(i2);
                    }
                });

                return list;

            }
        }
        return null;
    }

    /**
     * True when any catalog or book-list entry has isSaveSDCard "yes" or "Y"; the book list is
     * scanned only if the catalog has none.
     */
    public boolean hasBookInSDCard() {
        boolean hasInSD = false;
        for(DtextBook.BookItem b : BookFileManager.getInstance().dtextbook.BookList.bookItem) {
            if ("yes".equals(b.isSaveSDCard) || "Y".equals(b.isSaveSDCard)) {
                hasInSD = true;
                break;
            }
        }
        if(hasInSD == false) {
            for(UserDataBookList.BookItem b : BookFileManager.getInstance().userdataBooklist.BookList.bookItem) {
                if ("yes".equals(b.isSaveSDCard) || "Y".equals(b.isSaveSDCard)) {
                    hasInSD = true;
                    break;
                }
            }
        }
        return hasInSD;
    }

    /**
     * Like getHighlightData but keeps non-deleted highlights whose color string equals the given
     * one exactly, compared with equals and so case-sensitive.
     */
    public ArrayList<UserDataAnnotation.HighlightData> getSelectColorHighlightData(String subBookId, String color){
        ArrayList<UserDataAnnotation.HighlightData> list = null;

        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subBookId)) {
                list = new ArrayList<>();
                for (UserDataAnnotation.HighlightData highlightData : item.highlightData) {
                    if( "delete".equals(highlightData.action)) continue;
                    if (color.equals(highlightData.getHighlihgtColor())){
                        list.add(highlightData);
                    }
                }

                Collections.sort(list, new Comparator<UserDataAnnotation.HighlightData>() {
                    @Override
                    public int compare(UserDataAnnotation.HighlightData o1, UserDataAnnotation.HighlightData o2) {
                        Integer i1 = 0;
                        try {
                            i1 = Integer.parseInt(o1.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        Integer i2 = 0;
                        try {
                            i2 = Integer.parseInt(o2.pageNumber);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        return i1.compareTo(i2);
                    }
                });

                break;
            }
        }

        return list;
    }

    /**
     * The annotation save methods write on the calling thread, unlike saveToFile.
     */
    public void saveAnnotation() {
        userdataAnnotation.saveToFile(userid);
    }

    public void saveAnnotation(AnnotationParam param) {
        userdataAnnotation.addItem(param);
        userdataAnnotation.saveToFile(userid);
    }

    public void deleteAnnotation(AnnotationParam param) {
        userdataAnnotation.delItem(param);
        userdataAnnotation.saveToFile(userid);
    }

    /**
     * Wraps each given entry in an AnnotationParam whose annotationType names the category field
     * and deletes it from the stored annotations, then writes the file once at the end. Null
     * category lists are skipped, and note entries are not processed here.
     */
    public void deleteAnnotationList(AnnotationItems list) {

        if( list.bookmarkData != null ) {
            for(UserDataAnnotation.BookmarkData bookmarkData : list.bookmarkData) {
                AnnotationParam param = new AnnotationParam();
                param.annotationType = "bookmarkData";
                param.bookmarkData = bookmarkData;
                userdataAnnotation.delItem(param);
            }
        }

        if( list.drawingData != null ) {
            for(UserDataAnnotation.DrawingData drawingData : list.drawingData) {
                AnnotationParam param = new AnnotationParam();
                param.annotationType = "drawingData";
                param.drawingData = drawingData;
                userdataAnnotation.delItem(param);
            }
        }

        if( list.highlightData != null ) {
            for(UserDataAnnotation.HighlightData highlightData : list.highlightData) {
                AnnotationParam param = new AnnotationParam();
                param.annotationType = "highlightData";
                param.highlightData = highlightData;
                userdataAnnotation.delItem(param);
            }
        }

        if( list.memoData != null ) {
            for(UserDataAnnotation.MemoData memoData : list.memoData) {
                AnnotationParam param = new AnnotationParam();
                param.annotationType = "memoData";
                param.memoData = memoData;
                userdataAnnotation.delItem(param);
            }
        }

        if( list.recordData != null ) {
            for(UserDataAnnotation.RecordData recordData : list.recordData) {
                AnnotationParam param = new AnnotationParam();
                param.annotationType = "recordData";
                param.recordData = recordData;
                userdataAnnotation.delItem(param);
            }
        }

        if( list.datalinkData != null ) {
            for(UserDataAnnotation.DatalinkData datalinkData : list.datalinkData) {
                AnnotationParam param = new AnnotationParam();
                param.annotationType = "datalinkData";
                param.datalinkData = datalinkData;
                userdataAnnotation.delItem(param);
            }
        }

        if( list.inputData != null ) {
            for(UserDataAnnotation.InputData inputData : list.inputData) {
                AnnotationParam param = new AnnotationParam();
                param.annotationType = "inputData";
                param.inputData = inputData;
                userdataAnnotation.delItem(param);
            }
        }

        userdataAnnotation.saveToFile(userid);
    }

    /**
     * Both strings are split on commas and passed as parallel arrays, e.g. "3,5" and "a,b" give
     * pages ["3","5"] and contexts ["a","b"]; an empty string yields one empty element. The file
     * is saved right after.
     */
    public void deleteAnnotationInputData(String subbookId, String pageNumbers,String contexts) {
        String pageNumArray[] = pageNumbers.split(",");
        String contextArray[] = contexts.split(",");
        userdataAnnotation.delInputData(subbookId, pageNumArray, contextArray);
        userdataAnnotation.saveToFile(userid);
    }

    /**
     * Takes the datalink list of the first item with this id that has one (an item with a null
     * list is passed over), then returns the first entry whose timestamp matches ignoring case,
     * deleted ones included, or null.
     */
    public DatalinkData getDatalinkData(String subBookId, String timestamp){
        ArrayList<UserDataAnnotation.DatalinkData> dataLinkList = new ArrayList<>();
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subBookId)) {
                if(item.datalinkData != null) {
                    dataLinkList.addAll(item.datalinkData);
                    break;
                }
            }
        }

        if(dataLinkList.size() > 0){
            for(DatalinkData data : dataLinkList){
                if(data.timestamp.equalsIgnoreCase(timestamp)){
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup for recordings, but it scans the stored list directly instead of a copy.
     */
    public RecordData getRecordData(String subBookId, String timestamp){
        ArrayList<UserDataAnnotation.RecordData> list = null;
        for(UserDataAnnotation.AnnotationItems item : userdataAnnotation.annotationList) {
            if(item.subBookId.equals(subBookId)) {
                if(item.recordData != null) {
                    list = item.recordData;
                    break;
                }
            }
        }

        if(list == null) return null;
        if(list.size() > 0){
            for(RecordData data : list){
                if(data.timestamp.equalsIgnoreCase(timestamp)){
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * Clears reading progress in memory only and swallows any exception, such as one raised before
     * init has loaded the store.
     */
    public void resetBookProgress() {
        try {
            bookProgress.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveBookProgress() {
        try {
            bookProgress.saveToFile(userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendUserActivityLogs(final Context context) {
        sendUserActivityLogs( context, null );
    }

    /**
     * Posts the stored activity logs only when at least one exists. A reply whose RtnCode is "200"
     * clears the logs and saves the empty store; a failed request whose resCode equals
     * NoExistDeviceID runs onNoDeviceIdCallBack, if given. The request runs on AsyncTask's thread
     * pool, and all exceptions are only printed.
     */
    public void sendUserActivityLogs(final Context context, final TaskRequestDownload.FinishListener onNoDeviceIdCallBack){
        try {
            BookFileManager bookFileManager = BookFileManager.getInstance();

            if(bookFileManager!=null && bookFileManager.userActivityLogs != null
                && bookFileManager.userActivityLogs.size() > 0){
                String param = bookFileManager.userActivityLogs.toString();
                // The request carries the app version from AppManager and the whole log store
                // serialized by its toString.
                RequestTask.DTextRequest request = new RequestTask.DTextRequest("ALD", "/dtp/api/userActivityLogs");
                request.putParam("appVersion", AppManager.requireInstance().getAppVersion());
                request.putParam("userActivityList", param);

                RequestTask formdatarequestTask = new RequestTask(context, request, new RequestTask.RequestCompleteListener() {
                    @Override
                    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
                        if (result.isSuccess == true) {
                            try {
                                String jsonResult = result.data;
                                String rtnCode = null;
                                JSONObject jo = new JSONObject(jsonResult);

                                // This reply is read under the key "RtnCode", while the uuid
                                // request reads "rtnCode"; a null or absent value leaves rtnCode
                                // null and nothing is cleared.
                                if(jo.isNull("RtnCode")==false) rtnCode =  jo.getString("RtnCode");

                                if(rtnCode!=null && rtnCode.equalsIgnoreCase("200")) {
                                    // 사용자 활동 로그 데이터 전송한 후에 전송 완료된 데이터를 삭제 한다.
                                    BookFileManager bookFileManager = BookFileManager.getInstance();
                                    bookFileManager.clearAndSaveUserActivityLogs();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            if(onNoDeviceIdCallBack!=null && ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                                onNoDeviceIdCallBack.onFinished();
                            }
                        }

                    }
                });

                formdatarequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clear and add methods do nothing until init has set a non-empty userid, because the log
     * file is keyed by it.
     */
    public void clearAndSaveUserActivityLogs(){
        String userId = this.userid;
        if(userId!=null && userId.length()>0) {
            userActivityLogs.clear();
            userActivityLogs.saveToFile(userId);
        }
    }

    /**
     * Stamps the entry with the current UTC time from DateUtil and writes the whole log file after
     * each addition.
     */
    public void addAndSaveUserActivityLogs(String bookTypeCode,String profileId,String bookId, String logCode) {
        String userId = this.userid;
        if(userId!=null && userId.length()>0) {
            String occurDate = DateUtil.nowUtcString();
            UserActivityLogs.UserActivityLogsItem item = new UserActivityLogs.UserActivityLogsItem(bookTypeCode,profileId,bookId, logCode, occurDate);
            userActivityLogs.addItem(item);
            userActivityLogs.saveToFile(userId);
        }
    }

    /**
     * The caller supplies the occurrence timestamp; otherwise identical to the overload above.
     */
    public void addAndSaveUserActivityLogs(String bookTypeCode,String profileId,String bookId, String logCode, String occurDate) {
        String userId = this.userid;
        if(userId!=null && userId.length()>0) {
            UserActivityLogs.UserActivityLogsItem item = new UserActivityLogs.UserActivityLogsItem(bookTypeCode,profileId,bookId, logCode, occurDate);
            userActivityLogs.addItem(item);
            userActivityLogs.saveToFile(userId);
        }
    }

    /**
     * Writes the bitmap as PNG, creating or overwriting the file; PNG is lossless, so the quality
     * value 100 has no effect, and failures are only printed.
     */
    private void saveBitmapToFileCache(Bitmap bitmap, String strFileName) {

        File fileCacheItem = new File(strFileName);

        FileOutputStream out = null;

        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (out != null) {

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Imports a textbook package synchronously: unzips it into UserData/Temp/<name>/common, reads
     * digitaltextbook.xml, registers a new book or updates the stored one, unpacks its sub-book
     * archives in that temp folder, saves, deletes the zip and moves everything into
     * DtextBook/<name>. onFinish receives a map that is empty for a new book and, in the update
     * path, marks each sub-book whose package metadata was read with "yes"; any exception is
     * printed and onFinish is not called.
     */
    public void importDTextCommon(Context context, String tempPath, String contentsSeq, String zipFileNm,
                                String md5, boolean isMove, boolean isSaveSDCard, OnBookImportListener listener) {
        AppLog.debug("contentsSeq : "+ contentsSeq);
        Log.d("import", "file : " + tempPath);

        File zipFile = new File(tempPath);
        File bookPath;
        if(isSaveSDCard) {
            File rootPath = AppManager.requireInstance().getStorage().getMountedDtBookDir();
            bookPath = new File(rootPath, "/DTBook/DtextBook/" + FileUtil.replaceIllegalChars(zipFileNm, '_'));
        } else {
            File rootPath = AppManager.requireInstance().getStorage().getDtBookDir();
            bookPath = new File(rootPath, "/DTBook/DtextBook/" + FileUtil.replaceIllegalChars(zipFileNm, '_'));
        }
        File extractPath;
        if(isSaveSDCard) {
            File rootPath = AppManager.requireInstance().getStorage().getMountedDtBookDir();
            extractPath = new File(rootPath, "/DTBook/UserData/Temp/" + FileUtil.replaceIllegalChars(zipFileNm, '_') + "/common/");
        } else {
            File rootPath = AppManager.requireInstance().getStorage().getDtBookDir();
            extractPath = new File(rootPath, "/DTBook/UserData/Temp/" + FileUtil.replaceIllegalChars(zipFileNm, '_') + "/common/");
        }

        if(!bookPath.exists()) bookPath.mkdirs();
        if(!extractPath.exists()) extractPath.mkdirs();

        try {
            // 압축 해제 - XML 파싱
            ApacheCommonsCompress.unzip(zipFile, extractPath, null);
            String dtextfilelocation = extractPath.getAbsolutePath() + "/digitaltextbook.xml";
            DtextFullBookXml fullbookXml = DtextFullBookXml.readFromFile(dtextfilelocation);
            DtextBook.BookItem newBook = fullbookXml.toDtextBookItem();
            newBook.contentsSeq = contentsSeq;
            newBook.isSaveSDCard = (isSaveSDCard==true ? "yes" : "no");

            BookFileManager fileManager = BookFileManager.getInstance();
            // The zip name serves as the book id for the lookup, the shelf check and the server
            // entry, while the new shelf reference uses the manifest's fullBookId.
            DtextBook.BookItem oldBook = fileManager.dtextbook.get(zipFileNm);
            boolean isAlreadyHasBook = fileManager.hasBook(zipFileNm);
            LinkedTreeMap<String, Object> serverBook = null;
            List<LinkedTreeMap<String, Object>> serverSubBookItems = null;

            if(fileManager.serverBookList != null){
                serverBook = fileManager.serverBookList.get(zipFileNm);
            }else{
                AppLog.infoTagged("import", "-------- serverBookList is null : ");
            }

            if(fileManager.serverBookSubList != null){
                serverSubBookItems = fileManager.serverBookSubList.epubItem;
            }else{
                AppLog.infoTagged("import", "-------- serverBookSubList is null : ");
            }

            HashMap<String, String> result = new HashMap<>();

            // New book: all paths are rewritten to point into bookPath, where the files land after
            // the final move.
            if (oldBook == null) {
                AppLog.debugTagged("onPostExtract()", " ------------ localBook is null");
                newBook.extractPath = bookPath.getAbsolutePath();
                if(newBook.extractPath.endsWith("/") == false) newBook.extractPath = newBook.extractPath + "/";

                if(!TextUtils.isEmpty(newBook.metadata.coverImage)) {
                    newBook.metadata.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), newBook.metadata.coverImage);
                }
                for(DtextBook.EpubItem epubSubItem : newBook.epubItem){
                    File epubFile = new File(extractPath + "/" + epubSubItem.extractPath);
                    File epubExtractPath = new File(extractPath + "/temp_" +epubSubItem.extractPath + "/");
                    // Each sub-book EPUB is unzipped into a temp_ folder, deleted, and the folder
                    // renamed to the EPUB's name, so the archive is replaced by a same-named
                    // folder; e.g. "u1.epub" is unpacked into "temp_u1.epub/" and then becomes the
                    // folder "u1.epub". Entries whose file does not exist or whose paths resolve
                    // outside extractPath are left untouched.
                    if (epubFile.exists() && isInsideDirectory(extractPath, epubFile) && isInsideDirectory(extractPath, epubExtractPath)) {
                        epubExtractPath.mkdir();
                        ApacheCommonsCompress.unzip(epubFile, epubExtractPath, null);
                        epubFile.delete();
                        if (epubExtractPath.exists()) epubExtractPath.renameTo(new File(extractPath + "/" + epubSubItem.extractPath));
                    }
                    // A null sub-book cover is turned into "" and still joined to bookPath, unlike
                    // the top-level cover, which is joined only when non-empty.
                    if(epubSubItem.coverImage == null ) epubSubItem.coverImage = "";
                    epubSubItem.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.coverImage);
                    epubSubItem.extractPath = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.extractPath);
                }
                // Download URLs come from the server list entry with the same name, when one
                // exists.
                if(serverBook != null){
                    newBook.downloadCommonUrl = (String)serverBook.get("downloadCommonUrl");
                    newBook.downloadUrl = (String) serverBook.get("downloadUrl");
                }
                if(serverSubBookItems != null){
                    for(LinkedTreeMap<String, Object> serverSubBook : serverSubBookItems){
                        DtextBook.EpubItem subBook = newBook.get((String) serverSubBook.get("subBookId"));
                        // With isMove, or when the sub-book id is not in the new manifest, server
                        // sub-book data is not applied.
                        if(subBook == null || isMove){
                            Log.i("import", "-------- subBook is null : " + serverSubBook.get("subBookId"));
                        }else{
                            subBook.downloadUrl = (String) serverSubBook.get("downloadUrl");
                            subBook.lesson = (String) serverSubBook.get("lesson");
                        }
                    }
                }
                fileManager.addDtextBookItem(newBook);
                AppLog.debugTagged("onPostExtract()", "addDtextBookItem : " + newBook.fullBookId + " , " + newBook.contentsSeq);

            } else {

                // Existing book: the package replaces it only when its packagingDate parses and is
                // strictly later than the stored one; isMove forces the update path even when the
                // date is not newer.
                boolean isReplace = false;
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                Date oldBookDate = null;
                Date newBookDate = null;
                try {
                    newBookDate = dateFormat.parse(newBook.metadata.packagingDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    oldBookDate = dateFormat.parse(oldBook.metadata.packagingDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (newBookDate != null && oldBookDate != null){
                    if (newBookDate.getTime() > oldBookDate.getTime()) {
                        isReplace = true;
                    }
                } else {
                    isReplace = false;
                }

                if (isReplace || isMove) {
                    for(DtextBook.EpubItem epubSubItem : newBook.epubItem){
                        File epubFile = new File(extractPath + "/" + epubSubItem.extractPath);
                        File epubExtractPath = new File(extractPath + "/temp_" +epubSubItem.extractPath + "/");
                        // A sub-book may come as the .epub named in the manifest or as a .zip of
                        // the same base name; the .zip variant is unpacked into a folder that
                        // still carries the .epub name, e.g. "u1.zip" becomes the folder
                        // "u1.epub".
                        if (epubFile.isFile() && isInsideDirectory(extractPath, epubFile) && isInsideDirectory(extractPath, epubExtractPath)) {
                            if(!epubExtractPath.exists()) epubExtractPath.mkdir();

                            try {
                                DtextEpubBookXml xml = ApacheCommonsCompress.getDtextEpubBookXml(epubFile);
                                epubSubItem.packagingDate = xml.metadata.getPackagingDate();
                                epubSubItem.lesson = xml.metadata.lesson;
                                epubSubItem.isDownload = "yes";
                                result.put(epubSubItem.subBookId, epubSubItem.isDownload);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApacheCommonsCompress.unzip(epubFile, epubExtractPath, null);
                            epubFile.delete();
                            if (epubExtractPath.exists()) epubExtractPath.renameTo(new File(extractPath + "/" + epubSubItem.extractPath));
                            epubSubItem.extractPath = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.extractPath);
                        }else {
                            File subBookZipFile = new File(extractPath + "/" + epubSubItem.extractPath.replace(".epub", ".zip"));
                            if (subBookZipFile.isFile() && isInsideDirectory(extractPath, subBookZipFile) && isInsideDirectory(extractPath, epubExtractPath)
                                    && isInsideDirectory(extractPath, new File(extractPath + "/" + epubSubItem.extractPath))) {
                                if(!epubExtractPath.exists()) epubExtractPath.mkdir();
                                try {
                                    DtextEpubBookXml xml = ApacheCommonsCompress.getDtextEpubBookXml(subBookZipFile);
                                    epubSubItem.packagingDate = xml.metadata.getPackagingDate();
                                    epubSubItem.lesson = xml.metadata.lesson;
                                    epubSubItem.isDownload = "yes";
                                    result.put(epubSubItem.subBookId, epubSubItem.isDownload);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ApacheCommonsCompress.unzip(subBookZipFile, epubExtractPath, null);
                                subBookZipFile.delete();
                                if (epubExtractPath.exists()) epubExtractPath.renameTo(new File(extractPath + "/" + epubSubItem.extractPath));
                                epubSubItem.extractPath = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.extractPath);
                            }
                        }

                        if (epubSubItem.coverImage == null ) epubSubItem.coverImage = "";
                        else epubSubItem.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.coverImage);

                        // When the stored book already had this sub-book, its download URL,
                        // download flag, packaging date and lesson win over the values just read
                        // from the package, so a re-import keeps the stored download state while
                        // the result map still holds "yes" for it.
                        DtextBook.EpubItem oldSubBook = oldBook.get(epubSubItem.subBookId);
                        if(oldSubBook != null) {
                            epubSubItem.downloadUrl = oldSubBook.downloadUrl;
                            if(!epubSubItem.extractPath.startsWith(bookPath.getAbsolutePath())) epubSubItem.extractPath = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.extractPath);
                            epubSubItem.isDownload = oldSubBook.isDownload;
                            epubSubItem.packagingDate = oldSubBook.packagingDate;
                            epubSubItem.lesson = oldSubBook.lesson;
                        }
                    }

                    // Unlike the new-book path, the top-level cover is joined even when it is
                    // empty.
                    newBook.metadata.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), newBook.metadata.coverImage);

                    // The stored extract path and download URLs are kept, isUpdate is set to "no",
                    // and the catalog entry is replaced in place; if findBookItem returns a
                    // negative index the catalog is left unchanged.
                    newBook.extractPath = oldBook.extractPath;
                    newBook.downloadCommonUrl = oldBook.downloadCommonUrl;
                    newBook.downloadUrl = oldBook.downloadUrl;
                    newBook.isUpdate = "no";
                    int sourceItemIdx = fileManager.dtextbook.findBookItem(newBook.fullBookId);
                    if(sourceItemIdx >= 0) {
                        fileManager.dtextbook.BookList.bookItem.set(sourceItemIdx, newBook);
                    }
                }else{
                    // Not newer and not a move: the stored entry is kept as it is, and the
                    // extracted files are still moved into bookPath below.
                    newBook = oldBook;
                }
            }

            // The shelf gets a reference only if it did not already list the book under the zip
            // name.
            if(!isAlreadyHasBook) fileManager.addBookShelfItem(newBook.fullBookId);

            fileManager.saveToFile();

            // zip 파일 지우기
            zipFile.delete();

            // 원래 경로로 옮기기
            AppLog.infoTagged("import", "moveAll : " + extractPath);
            // The move runs after the background save is queued, so the registered paths point
            // into bookPath before the files get there; the temp folder is removed afterwards.
            FileUtil.moveFile(extractPath, bookPath);
            AppLog.infoTagged("import", "deleteAll : " + extractPath);
            FileUtil.deleteRecursively(extractPath);

            if (listener != null) listener.onFinish(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs one sub-book: records the archive's packaging date and lesson on the stored
     * sub-book and queues a save, then extracts it asynchronously into DtextBook/<id>/<href>.
     * onFinish(null) follows a successful extraction, a non-existent archive or an href that
     * resolves outside the book folder; a failed extraction is only logged.
     */
    public void importDTextSection(String toPath, String bookId, String subBookId, boolean isSaveSDCard, OnBookImportListener listener) {
        BookFileManager fileManager = BookFileManager.getInstance();
        DtextBook.EpubItem epubSubItem = fileManager.dtextbook.get(bookId, subBookId);
        File file = new File(toPath);

        try {
            DtextEpubBookXml xml = ApacheCommonsCompress.getDtextEpubBookXml(file);
            epubSubItem.packagingDate = xml.metadata.getPackagingDate();
            epubSubItem.lesson = xml.metadata.lesson;
            fileManager.saveToFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!file.exists()) {
            AppLog.infoTagged("import", "no exists : "+file.getAbsolutePath());
            if (listener != null) listener.onFinish(null);
            return;
        }

        File RootPath;
        if(isSaveSDCard) {
            RootPath = AppManager.requireInstance().getStorage().getMountedDtBookDir();
        } else {
            RootPath = AppManager.requireInstance().getStorage().getDtBookDir();
        }
        File BookPath = new File(RootPath, "/DTBook/DtextBook/" + FileUtil.replaceIllegalChars(bookId, '_'));
        File SubBookPath = new File(RootPath, "/DTBook/DtextBook/" + FileUtil.replaceIllegalChars(bookId, '_') + "/" + epubSubItem.href);
        // href comes from the stored sub-book entry; a value resolving outside the book folder,
        // e.g. through "..", stops the install before anything is extracted.
        if(!isInsideDirectory(BookPath, SubBookPath)) {
            AppLog.errorTagged("import", "invalid sub book path : " + epubSubItem.href);
            if (listener != null) listener.onFinish(null);
            return;
        }

        if(!SubBookPath.exists()) SubBookPath.mkdirs();
        ZipExtractor extractor = ZipExtractor.getInstance();
        String oldUserId = fileManager.userid;

        extractor.extractZip(file.getAbsolutePath(), SubBookPath.getAbsolutePath(), 1, new ZipExtractor.ExtractListener() {
            @Override
            public void onProgressUpdate(String fileName, int progress) {
                if (listener != null) listener.onProgressUpdate(progress);
            }

            @Override
            public void onPostExtract(int result) {
                if(result == 0) {

                        // The archive is deleted and the flags updated only in memory; no save
                        // follows in this method.
                        file.delete();
                        epubSubItem.isDownload = "yes";
                        epubSubItem.isUpdate = "no";

                        AppLog.infoTagged("extract", epubSubItem.title + ": " + epubSubItem.isDownload);

                    if (listener != null) listener.onFinish(null);
                }
                else {
                    AppLog.errorTagged("onPostExtract()",  " ------------ Extract fail : " + file.getAbsolutePath());
                    AppLog.errorTagged("onPostExtract()",  " ------------ Extract fail : " + result);
                }
            }
        });
    }

    /**
     * Like importDTextCommon but always on internal storage with a "temp" subfolder; sub-book
     * archives are not unpacked, and replacement is decided by the manifest's date field rather
     * than packagingDate. The stored book is replaced only when the new date parses and is
     * strictly later, and the resulting entry is marked downloaded. Exceptions are printed and the
     * listener is not called.
     */
    public void importDTextZIP(Context context, String tempPath, String zipFileNm, String md5, OnBookImportListener listener) {
        ZipExtractor extractor = ZipExtractor.getInstance();
        Log.d("import", "file : " + tempPath);

        File zipFile = new File(tempPath);
        File bookPath = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/DtextBook/" + FileUtil.replaceIllegalChars(zipFileNm, '_'));
        File extractPath = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/Temp/" + FileUtil.replaceIllegalChars(zipFileNm, '_') + "/temp/");

        if(!bookPath.exists()) bookPath.mkdirs();
        if(!extractPath.exists()) extractPath.mkdirs();

        try {
            // 압축 해제 - XML 파싱
            ApacheCommonsCompress.unzip(zipFile, extractPath, null);
            BookFileManager fileManager = BookFileManager.getInstance();

            String oldUserId = fileManager.userid;

            String dtextfilelocation = extractPath.getAbsolutePath() + "/digitaltextbook.xml";
            DtextFullBookXml fullbookXml = DtextFullBookXml.readFromFile(dtextfilelocation);
            DtextBook.BookItem newBook = fullbookXml.toDtextBookItem();

            Log.d("onPostExtract()", "dtextbookXml.metadata.bookid : " + fullbookXml.metadata.bookid);

            BookFileManager manager = BookFileManager.getInstance();
            DtextBook.BookItem oldBook = manager.dtextbook.get(zipFileNm);
            boolean isAlreadyHasBook = manager.hasBook(zipFileNm);

            boolean isReplace = false;

            if (oldBook == null) {

                Log.d("onPostExtract()", " ------------ localBook is null");
                isReplace = true;
                newBook.extractPath = bookPath.getAbsolutePath();
                if(newBook.extractPath.endsWith("/") == false) newBook.extractPath = newBook.extractPath + "/";

                if(!TextUtils.isEmpty(newBook.metadata.coverImage)) {
                    newBook.metadata.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), newBook.metadata.coverImage);
                }
                for(DtextBook.EpubItem epubSubItem : newBook.epubItem){
                    epubSubItem.coverImage = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.coverImage);
                    epubSubItem.extractPath = FileUtil.joinPath(bookPath.getAbsolutePath(), epubSubItem.extractPath);
                }
                manager.addDtextBookItem(newBook);

                Log.d("onPostExtract()", "addDtextBookItem : " + newBook.fullBookId);

            } else {

                // Parsed with the locale's default date style, so a date written in another form
                // fails to parse and the stored book is kept.
                DateFormat dateFormat = DateFormat.getDateInstance();
                Date oldBookDate = null;
                Date newBookDate = null;
                try {
                    newBookDate = dateFormat.parse(newBook.metadata.date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    oldBookDate = dateFormat.parse(oldBook.metadata.date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (newBookDate != null && oldBookDate != null) {
                    if (newBookDate.getTime() > oldBookDate.getTime()) {
                        isReplace = true;
                    }
                } else {
                    isReplace = false;
                }

                // On replacement the stored extract path and cover are kept, so only the
                // manifest's other data changes.
                if (isReplace) {
                    newBook.extractPath = oldBook.extractPath;
                    newBook.metadata.coverImage = oldBook.metadata.coverImage;
                    manager.replaceDtextBookItem(newBook);
                } else {
                    newBook = oldBook;
                }
            }

            if(!isAlreadyHasBook) manager.addBookShelfItem(newBook.fullBookId);

            // newBook may be the stored entry itself here, in which case this marks the stored
            // entry downloaded before the background save.
            newBook.isDownload = "yes";
            manager.saveToFile();

            // zip 파일 지우기
            zipFile.delete();

            // 원래 경로로 옮기기
            FileUtil.moveFile(extractPath, bookPath);
            FileUtil.deleteRecursively(extractPath);

            if (listener != null) listener.onFinish(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." parts and follows symbolic links, then
     * tests for a prefix ending in a separator: base /a/b accepts /a/b/c, rejects /a/bc and
     * rejects /a/b itself; /a/b/../c resolves to /a/c and is rejected. An IOException gives false.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Listener for the textbook import methods; onFinish receives the sub-book map from
     * importDTextCommon or null from the other paths.
     */
    public interface OnBookImportListener {
        void onStart();
        void onProgressUpdate(Integer... integers);
        void onFinish(HashMap<String, String> data);
    }

    /**
     * Asks the server for a uuid for a user PDF on AsyncTask's serial executor. On a "200" rtnCode
     * it prefixes the uuid with "pdf:uuid:" unless already present, e.g. "abc" becomes
     * "pdf:uuid:abc", and runs importContentPDF on a new thread with the URL-decoded title; any
     * other outcome reports -1. Exceptions while setting up the request are printed and no
     * callback follows.
     */
    public void requestCreateUserPdfUuid(final Context context, final String strBookId, final String bookTitle, final File importFile, final boolean isSaveSDCard, final String shelf, final OnImportCallback callback) {
        try {
            RequestTask.DTextRequest request = new RequestTask.DTextRequest("CUPU", "/dtp/api/createUserPdfUuid");

            RequestTask formdatarequestTask = new RequestTask(context, request, new RequestTask.RequestCompleteListener() {
                @Override
                public void onCompleteListener(DTextMsg.DTextMsgResult result) {
                    if (result.isSuccess == true) {
                        try {
                            String jsonResult = result.data;
                            String rtnCode = null;
                            JSONObject jo = new JSONObject(jsonResult);
                            if(jo.isNull("rtnCode")==false) rtnCode =  jo.getString("rtnCode");
                            if(rtnCode!=null && rtnCode.equalsIgnoreCase("200")) {
                                String bookId = jo.getString("uuid");
                                if(bookId != null && !bookId.contains("pdf:uuid:"))
                                    bookId = "pdf:uuid:"+bookId;

                                final String uuidBookId = bookId;

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String fileName;
                                        try {
                                            fileName = URLDecoder.decode(bookTitle,"UTF-8");
                                        }catch (Exception e){ fileName = bookTitle; }

                                        // The import runs on a plain background thread, so its
                                        // callbacks arrive off the main thread.
                                        importContentPDF(context, uuidBookId, fileName, importFile, isSaveSDCard, shelf, callback);
                                    }
                                }).start();
                            } else {
                                if(callback != null) callback.onError(-1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(callback != null) callback.onError(-1);
                        }
                    } else {
                        if(callback != null) callback.onError(-1);
                    }
                }
            });

            formdatarequestTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a single PDF: id from the argument or from the file name's hash, folder
     * UserData/<user>/Contents/<id without "pdf:uuid:">, the file moved in as <id>.pdf, a
     * book-list entry added, the pages rendered, and finally the shelf updated. -2 means the id is
     * already on the shelf or an IOException occurred; -1 means rendering produced no
     * content.json.
     */
    public void importContentPDF(Context context, String bookId, String fileName, File importFile, boolean isSaveSDCard, String shelf, OnImportCallback callback) {
        String uid = bookId;
        // String.hashCode can be negative, so a derived id may look like "pdf:uuid:-12345"; two
        // different names with the same hash yield one id, and the second import is reported as
        // already present.
        if(uid == null || uid.length() <= 0) uid = "pdf:uuid:"+Integer.toString(FilenameUtils.getName(importFile.getName()).hashCode());

        if(hasBook(uid)){
            if (callback != null) {
                callback.onError(-2);
            }
            return;
        }

        if(callback != null) callback.onStart();
        // Removing the prefix and sanitizing gives the folder and file name, e.g. "pdf:uuid:abc"
        // gives folder abc and file abc.pdf.
        String uidWithoutHead = uid.replace("pdf:uuid:","");
        uidWithoutHead = FileUtil.replaceIllegalChars(uidWithoutHead, '_');
        File userPdfFolder;
        if(isSaveSDCard) {
            File rootPath = AppManager.requireInstance().getStorage().getMountedDtBookDir();
            userPdfFolder = new File(rootPath, "/DTBook/UserData/" + userid + "/Contents/" + uidWithoutHead + "/");
        } else {
            File rootPath = AppManager.requireInstance().getStorage().getDtBookDir();
            userPdfFolder = new File(rootPath, "/DTBook/UserData/" + userid + "/Contents/" + uidWithoutHead + "/");
        }
        File fileLocation = new File(userPdfFolder, uidWithoutHead + ".pdf");
        if(!userPdfFolder.exists()) userPdfFolder.mkdirs();
        AppLog.debugTagged(TAG,"importContentPDF path:" + fileLocation.getAbsolutePath());

        try {
            // A stale file at the target is deleted first, since Commons IO moveFile does not
            // overwrite an existing destination.
            if(fileLocation.exists()) fileLocation.delete();

            FileUtils.moveFile(importFile, fileLocation);

            // The book-list entry is saved before rendering starts and is removed again if
            // rendering fails.
            UserDataBookList.BookItem input = new UserDataBookList.BookItem();
            input.bookId = uid;
            input.extractPath = fileLocation.getAbsolutePath();
            if(isSaveSDCard) input.isSaveSDCard = "yes";
            input.metadata.coverImage = "";
            input.metadata.date = "";
            input.metadata.publisher = "";
            input.metadata.title = fileName==null?uid:fileName;
            input.type = "PDF";

            userdataBooklist.addItem(input);
            userdataBooklist.saveToFile(userid);

            // A content.json left from an earlier run is deleted so that only this render can
            // create the success marker checked below.
            new File(userPdfFolder, CONTENT_FILE_NAME).delete();
            extractPdfToHtml(context, fileLocation, callback);
            // On failure the PDF is moved back to where it came from and the entry removed,
            // leaving the folder with whatever pages were written.
            if(!new File(userPdfFolder, CONTENT_FILE_NAME).exists()) {
                FileUtils.moveFile(fileLocation, importFile);
                userdataBooklist.delBookItem(uid);
                userdataBooklist.saveToFile(userid);
                if(callback != null) callback.onError(-1);
                return;
            }

            // The shelf is updated only after rendering succeeds, so a failed render leaves no
            // shelf entry and hasBook does not report the id.
            userdataBookshelf.addBookId(shelf, uid);
            userdataBookshelf.saveToFile(userid);

            if(callback != null) callback.onComplete(1);

        } catch (IOException e) {
            e.printStackTrace();
            if(callback != null) callback.onError(-2);

        }
    }

    /**
     * Progress to the import methods: onError receives -1 for extraction, manifest, rendering or
     * server failures, -2 for a book already present or a PDF IO error, and -3 when no id or
     * package document is found; onComplete always receives 1.
     */
    public interface OnImportCallback {
        void onStart();
        void onProgress(int progress);
        void onComplete(int result);
        void onError(int code);
    }
}
