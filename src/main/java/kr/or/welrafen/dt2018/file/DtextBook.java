/*
 * Holds the app's local catalogue of books and converts it to and from JSON with Gson. Each
 * BookItem carries metadata and a list of EpubItem sub-books. Books are keyed by fullBookId and
 * sub-books by subBookId, and every lookup is a linear scan comparing strings. addBookItem,
 * replaceBookItem and delBookItem keep fullBookId unique, provided the list starts that way and is
 * changed only through them. saveToFile and readFromFile share BookList.json under
 * DTBook/DtextBook in the app's book storage directory, and readFromFile writes an empty catalogue
 * there when the file is missing or empty.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.core.AppManager;

import org.apache.commons.io.FileUtils;

public class DtextBook {

    public static String DTP_FULL_BOOK_ID_PREFIX = "furn:";

    @SerializedName("BookList")
    public BookList BookList;
    public static class MetaData {
        // DC contents
        @SerializedName("title")
        public String title;
        @SerializedName("date")
        public String date;
        @SerializedName("creator")
        public String creator;
        @SerializedName("subject")
        public String subject;
        @SerializedName("publisher")
        public String publisher;
        @SerializedName("description")
        public String description;

        @SerializedName("coverImage")
        public String coverImage;

        // DTPLUS contents
        @SerializedName("producer")
        public String producer;
        @SerializedName("rightsHolder")
        public String rightsHolder;
        @SerializedName("gradeGroup")
        public String gradeGroup;
        @SerializedName("schoolGrade")
        public String schoolGrade;
        @SerializedName("courseName")
        public String courseName;
        @SerializedName("packagingDate")
        public String packagingDate;

        /**
         * Every field defaults to an empty string. When Gson builds objects through this no-arg
         * constructor, fields missing from the JSON keep these defaults instead of becoming null.
         */
        public MetaData() {
            this.title = "";
            this.date = "";
            this.creator = "";
            this.subject = "";
            this.publisher = "";
            this.description = "";

            this.coverImage = "";

            this.producer = "";
            this.rightsHolder = "";
            this.gradeGroup = "";
            this.schoolGrade = "";
            this.courseName = "";
            this.packagingDate = "";
        }
    }

    public static class EpubItem {
        @SerializedName("startPageNumber")
        public String startPageNumber;
        @SerializedName("extractPath")
        public String extractPath;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("coverImage")
        public String coverImage;
        @SerializedName("isDownload")
        public String isDownload;
        @SerializedName("epubItemId")
        public String epubItemId;
        @SerializedName("downloadUrl")
        public String downloadUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("href")
        public String href;
        @SerializedName("lesson")
        public String lesson;
        @SerializedName("isUpdate")
        public String isUpdate;
        @SerializedName("packagingDate")
        public String packagingDate;

        public EpubItem() {
            this.startPageNumber = "";
            this.extractPath = "";
            this.subBookId = "";
            this.coverImage = "";
            this.isDownload = "";
            this.epubItemId = "";
            this.downloadUrl = "";
            this.title = "";
            this.href = "";
            this.lesson = "";
            // isUpdate defaults to "no", unlike the other fields, which default to empty.
            this.isUpdate = "no";
            this.packagingDate = "";
        }
    }

    public static class BookItem {
        /**
         * This field is stored in JSON under the key bookItem, not downloadCommonUrl, so saved
         * files use that key for it.
         */
        @SerializedName("bookItem")
        public String downloadCommonUrl;
        @SerializedName("type")
        public String type;
        @SerializedName("extractPath")
        public String extractPath;
        @SerializedName("fullBookId")
        public String fullBookId;
        @SerializedName("epubItem")
        public ArrayList<EpubItem> epubItem;
        @SerializedName("isDownload")
        public String isDownload;
        @SerializedName("downloadUrl")
        public String downloadUrl;
        @SerializedName("metadata")
        public MetaData metadata;

        @SerializedName("contentsSeq")
        public String contentsSeq;
        @SerializedName("isUpdate")
        public String isUpdate;
        @SerializedName("isSaveSDCard")
        public String isSaveSDCard; // 저장소 위치
        @SerializedName("isExistFile")
        public String isExistFile;

        /**
         * For objects built here, defaults are isUpdate "no", isSaveSDCard "no", isExistFile
         * "yes", a fresh empty sub-book list and fresh metadata, so get(subBookId) and metadata
         * access need no null check.
         */
        public BookItem() {
            this.downloadCommonUrl = "";
            this.type = "";
            this.extractPath = "";
            this.fullBookId = "";
            this.epubItem = new ArrayList<EpubItem>();
            this.isDownload = "";
            this.downloadUrl = "";
            this.metadata = new MetaData();
            this.contentsSeq = "";
            this.isUpdate = "no";
            this.isSaveSDCard = "no";
            this.isExistFile = "yes";
        }

        /**
         * Returns the first sub-book whose subBookId equals the argument, or null. Prefixing ""
         * turns a null argument into the text "null", so a null id matches only a sub-book whose
         * id is that text.
         */
        public EpubItem get(String subBookId)
        {
            for (EpubItem item : epubItem)
                if (item.subBookId.equals( "" + subBookId ))
                    return item;

            return null;
        }
    }

    public class BookList
    {
        @SerializedName("bookItem")
        public ArrayList<BookItem> bookItem;

        public BookList() {
            this.bookItem = new ArrayList<BookItem>();
        }
    }


    public DtextBook() {
        BookList = new BookList();
    }

    /**
     * Ignores an item whose fullBookId is already listed, so the first stored entry for an id
     * wins.
     */
    public void addBookItem(BookItem item)
    {
        int idx = findBookItem(item);
        if(idx<0) BookList.bookItem.add(item);
    }
    /**
     * Files go before the entry: the book's extract folder is deleted, and for ids containing
     * pdf:uuid: its parent folder too. An IOException is only printed, and the catalogue entry is
     * still removed.
     */
    public void delBookItem(String bookId)
    {
        try {
            BookItem book = this.get(bookId);
            if (book != null)
            {
                final File   extractedRoot        = new File(book.extractPath);
                FileUtils.deleteDirectory(extractedRoot);
                if (book.fullBookId.contains("pdf:uuid:")) {
                    FileUtils.deleteDirectory(extractedRoot.getParentFile());
                }
            }
        } catch ( IOException e) {
            e.printStackTrace();
        }

        int idx = findBookItem(bookId);
        if(idx>=0)BookList.bookItem.remove(idx);
    }

    /**
     * Gives the index of the first entry with this id, or -1. An exception while checking one
     * entry, such as a null fullBookId, is printed and that entry is skipped.
     */
    public int findBookItem(String bookId){
        for(int i=0; i<size(); i++) {
            try {
                if (this.get(i).fullBookId.equals("" + bookId)) return i;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int findBookItem(BookItem item){
        return findBookItem(item.fullBookId);
    }

    public BookItem get(int bookIndex)
    {
        return BookList.bookItem.get(bookIndex);
    }

    /**
     * Same scan as findBookItem, without the exception guard; returns the entry itself or null.
     */
    public BookItem get(String bookId)
    {
        for(int i=0; i<size(); i++) {
            BookItem item = this.get(i);
            if(item.fullBookId.equals("" + bookId)) return item;
        }
        return null;
    }

    /**
     * Null when either the book or the sub-book is not found.
     */
    public EpubItem get(String bookId, String subBookId)
    {
        BookItem item = this.get(bookId);
        if(item!=null) return item.get(subBookId);
        return null;
    }

    public boolean hasBook(String bookId)
    {
        return (this.findBookItem(bookId) >= 0);
    }

    /**
     * Removes the first entry with the same id and appends the new item, so a replaced book moves
     * to the end of the list. With no match this acts as a plain add.
     */
    public void replaceBookItem(BookItem item)
    {
        int idx = this.findBookItem(item);
        if(idx>=0) BookList.bookItem.remove(idx);
        BookList.bookItem.add(item);
    }

    /**
     * Precondition: bookId is in the list, because the -1 from findBookItem is passed straight to
     * get, which throws for it. Only the first sub-book with a matching id is set to "yes" or
     * "no"; with no match nothing changes.
     */
    public void setDownload(String bookId, String subBookId, boolean downloadState){
        BookItem book = this.get(findBookItem(bookId));
        ArrayList<EpubItem> subBooks = book.epubItem;
        int count = subBooks.size();
        for(int i=0; i<count; i++){
            EpubItem subBook = subBooks.get(i);
            if(subBook.subBookId.equals(""+subBookId)){
                subBook.isDownload = downloadState?"yes":"no";
                break;
            }
        }
    }

    public int size()
    {
        return BookList.bookItem.size();
    }

    /**
     * Serialises through toString, creates the folder first, then rewrites the whole file as
     * UTF-8. Any failure is only printed, and the method returns normally.
     */
    public void saveToFile()
    {
        try {
            String fileStr = this.toString();
            File outputFolder = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/DtextBook/");
            File dtextBookfile = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/DtextBook/BookList.json");

            outputFolder.mkdirs();
            if (!dtextBookfile.exists())
                dtextBookfile.createNewFile();

            FileUtils.writeStringToFile(dtextBookfile, fileStr, "UTF-8");

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved catalogue, or a new empty one (also written out) when the file is missing
     * or empty. Any exception caught here leaves the result null.
     */
    public static DtextBook readFromFile()
    {
        DtextBook bookList = null;

        try {
            File outputFolder = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/DtextBook/");
            File dtextBookfile = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/DtextBook/BookList.json");

            outputFolder.mkdirs();

            if (!dtextBookfile.exists())
            {
                bookList = new DtextBook();
                bookList.saveToFile();
            } else {
                String fileStr = FileUtils.readFileToString(dtextBookfile, "UTF-8");

                if (!fileStr.isEmpty()) {
                    bookList = GsonData.fromJson(fileStr, DtextBook.class);
                } else {
                    bookList = new DtextBook();
                    bookList.saveToFile();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookList;
    }

    /**
     * Gson JSON of the whole catalogue, or null if serialisation throws.
     */
    @Override
    public String toString() {
        String str = null;
        try {
            Gson gson = new Gson();
            str = gson.toJson(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return str;
    }
}
