/*
 * Keeps one user's reading annotations in memory, grouped into one AnnotationItems per subBookId
 * inside annotationList, and moves them to and from a JSON file in that user's folder.
 * readFromFile builds the object from the file, creating the file if it is missing or empty.
 * addItem, delItem and delInputData find the target group through getItems and change it in place.
 * Edits stay in memory until saveToFile writes the whole list again through Gson. Each kind of
 * annotation has its own data class and its own match key: a page number, a timestamp or a
 * projectId.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.core.AppManager;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataAnnotation {
    /**
     * The annotation file is named from this constant plus ".json", so renaming it would point
     * readFromFile and saveToFile at a new file and leave the old data unread.
     */
    public static final String CEMUserDataAnnotationsFolderName = "Annotation";
    public static final String CEMUserDataAnnotationsNoteFolderName = "note";
    public static final String CEMUserDataAnnotationsRecordFolderName = "record";

    static public final String CEMAnnoatationStateUpload = "upload";
    static public final String CEMAnnoatationStateDownload = "download";

    /**
     * A note is matched on projectId by addItem and delItem, not on a page or a timestamp. addItem
     * also overwrites its action with "create" or "update", so any action sent in by the caller is
     * replaced.
     */
    public static class NoteData extends AnnotationData {
        @SerializedName("modified")
        public String modified;
        @SerializedName("action")
        public String action;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("projectId")
        public String projectId;
        @SerializedName("state")
        public String state;
        @SerializedName("noteTitle")
        public String noteTitle;
        @SerializedName("attachedFileList")
        public ArrayList<String> attachedFileList;

        /**
         * Copies every field by plain assignment, so after the call this note and newNote share
         * the same attachedFileList object, and a later change to either list shows in both.
         */
        public void setData(NoteData newNote) {
            modified = newNote.modified;
            action = newNote.action;
            subBookId = newNote.subBookId;
            projectId = newNote.projectId;
            state = newNote.state;
            noteTitle = newNote.noteTitle;
            attachedFileList = newNote.attachedFileList;
        }
    }

    /**
     * A memo is matched on timestamp. Each time a new memo joins an existing group, addItem
     * re-sorts that group's memos by their page number. All fields are held as text, and
     * pageNumber is parsed only inside that sort.
     */
    public static class MemoData extends AnnotationData {
        @SerializedName("modified")
        public String modified;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("action")
        public String action;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("selectionText")
        public String selectionText;
        @SerializedName("left")
        public String left;
        @SerializedName("top")
        public String top;
        @SerializedName("zindex")
        public String zindex;
        @SerializedName("highlight")
        public String highlight;

        @SerializedName("memoTitle")
        public String memoTitle;
        @SerializedName("memoContents")
        public String memoContents;
        @SerializedName("isbookmark")
        public String isbookmark;

        /**
         * Copies all thirteen fields by assignment. Nothing is merged, so a null field in newMemo
         * clears the matching field here.
         */
        public void setData(MemoData newMemo) {
            modified = newMemo.modified;
            pageNumber = newMemo.pageNumber;
            action = newMemo.action;
            timestamp = newMemo.timestamp;
            subBookId = newMemo.subBookId;
            selectionText = newMemo.selectionText;
            highlight = newMemo.highlight;
            memoTitle = newMemo.memoTitle;
            memoContents = newMemo.memoContents;
            left = newMemo.left;
            top = newMemo.top;
            zindex = newMemo.zindex;
            isbookmark = newMemo.isbookmark;
        }
    }

    /**
     * A value holder for one entry of a datalink's attachedFileListV2. Its three strings are
     * stored exactly as given, with no checks.
     */
    public static class AttachedFileV2 {
        @SerializedName("title")
        public String title;
        @SerializedName("urlPath")
        public String urlPath;
        @SerializedName("originPath")
        public String originPath;

        public AttachedFileV2(String newTitle, String newUrlPath, String newOriginPath) {
            title = newTitle;
            urlPath = newUrlPath;
            originPath = newOriginPath;
        }
    }

    /**
     * A record is matched on timestamp and sorted by page number in its group. annotationFile and
     * duration are kept as opaque strings.
     */
    public static class RecordData extends AnnotationData {
        @SerializedName("modified")
        public String modified;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("action")
        public String action;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("selectionText")
        public String selectionText;
        @SerializedName("highlight")
        public String highlight;
        @SerializedName("annotationFile")
        public String annotationFile;
        @SerializedName("duration")
        public String duration;
        @SerializedName("state")
        public String state;

        /**
         * Copies every field by assignment. A null field in newRecord therefore overwrites the
         * value held here.
         */
        public void setData(RecordData newRecord) {
            modified = newRecord.modified;
            pageNumber = newRecord.pageNumber;
            action = newRecord.action;
            timestamp = newRecord.timestamp;
            subBookId = newRecord.subBookId;
            selectionText = newRecord.selectionText;
            highlight = newRecord.highlight;
            annotationFile = newRecord.annotationFile;
            duration = newRecord.duration;
            state = newRecord.state;
        }
    }

    /**
     * A datalink is matched on timestamp and sorted by page number in its group. Its two lists are
     * treated differently from its other fields when addItem updates an existing entry.
     */
    public static class DatalinkData extends AnnotationData {
        @SerializedName("modified")
        public String modified;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("action")
        public String action;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("selectionText")
        public String selectionText;
        @SerializedName("highlight")
        public String highlight;
        @SerializedName("frameId")
        public String frameId;
        @SerializedName("left")
        public String left;
        @SerializedName("top")
        public String top;
        @SerializedName("zindex")
        public String zindex;
        @SerializedName("annotationUrlList")
        public ArrayList<String> annotationUrlList;
        @SerializedName("attachedFileListV2")
        public ArrayList<AttachedFileV2> attachedFileListV2;


        /**
         * Replaces both list references with those of newAnnotation, as well as every string
         * field. This is why addItem copies the old lists before calling it and puts them back
         * afterwards.
         */
        public void setData(DatalinkData newAnnotation) {
            modified = newAnnotation.modified;
            pageNumber = newAnnotation.pageNumber;
            action = newAnnotation.action;
            timestamp = newAnnotation.timestamp;
            subBookId = newAnnotation.subBookId;
            selectionText = newAnnotation.selectionText;
            highlight = newAnnotation.highlight;
            frameId = newAnnotation.frameId;
            left = newAnnotation.left;
            top = newAnnotation.top;
            zindex = newAnnotation.zindex;
            annotationUrlList = newAnnotation.annotationUrlList;
            attachedFileListV2 = newAnnotation.attachedFileListV2;
        }
    }

    /**
     * addItem matches a drawing on pageNumber, so each page holds at most one drawing per group.
     * Drawings are never sorted and stay in the order they were added.
     */
    public static class DrawingData extends AnnotationData {
        @SerializedName("modified")
        public String modified;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("action")
        public String action;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("drawing")
        public String drawing;

        public void setData(DrawingData newAnnotation) {
            modified = newAnnotation.modified;
            pageNumber = newAnnotation.pageNumber;
            action = newAnnotation.action;
            timestamp = newAnnotation.timestamp;
            subBookId = newAnnotation.subBookId;
            drawing = newAnnotation.drawing;
        }
    }

    /**
     * A highlight is matched on timestamp. The highlight field holds style text, and
     * getHighlihgtColor reads a color out of it.
     */
    public static class HighlightData extends AnnotationData {
        @SerializedName("modified")
        public String modified;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("action")
        public String action;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("selectionText")
        public String selectionText;
        @SerializedName("highlight")
        public String highlight;
        @SerializedName("isbookmark")
        public String isbookmark;

        /**
         * Copies all eight fields by assignment. When addItem uses this for an update, it keeps
         * the entry's place in the list even if pageNumber changes, because no sort runs on that
         * path.
         */
        public void setData(HighlightData newAnnotation) {
            modified = newAnnotation.modified;
            pageNumber = newAnnotation.pageNumber;
            action = newAnnotation.action;
            timestamp = newAnnotation.timestamp;
            subBookId = newAnnotation.subBookId;
            selectionText = newAnnotation.selectionText;
            highlight = newAnnotation.highlight;
            isbookmark = newAnnotation.isbookmark;
        }

        /**
         * Returns the text between the last "background-color: " and the semicolon that follows
         * it. It returns null when highlight is null, when the key is absent, or when no semicolon
         * comes before the last character.
         */
        public String getHighlihgtColor() {
            if (highlight == null) {
                return null;
            }

            // The key includes the space after the colon, so a value written as
            // "background-color:red;" with no space is not found.
            String key = "background-color: ";
            int start = -1;
            // lastIndexOf picks the last declaration. For "background-color: red;
            // background-color: blue; x" the result is "blue".
            int lastHighlightIndex = highlight.lastIndexOf(key);
            String finding = null;
            if (lastHighlightIndex > -1) {
                start = lastHighlightIndex + key.length();
                // The last character of the whole string is left out of finding before the search
                // for ';' begins.
                finding = this.highlight.substring(start, this.highlight.length() - 1);
                int semicolonIndex = finding.indexOf(";");
                if (semicolonIndex > -1) {
                    // Example: for "background-color: yellow; }" start points at 'y', finding is
                    // "yellow; ", semicolonIndex is 6, and the result is the six characters
                    // "yellow".
                    finding = this.highlight.substring(start, start + semicolonIndex);
                } else {
                    finding = null;
                }
            }

            return finding;
        }
    }

    /**
     * A bookmark is matched on pageNumber, so a group holds at most one bookmark per page.
     * Bookmarks are kept sorted by page number.
     */
    public static class BookmarkData extends AnnotationData {
        @SerializedName("modified")
        public String modified;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("action")
        public String action;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("timestamp")
        public String timestamp;

        public void setData(BookmarkData newAnnotation) {
            modified = newAnnotation.modified;
            pageNumber = newAnnotation.pageNumber;
            action = newAnnotation.action;
            timestamp = newAnnotation.timestamp;
            subBookId = newAnnotation.subBookId;
        }
    }

    /**
     * An empty common base type for the annotation classes. It declares no fields or methods.
     */
    public static abstract class AnnotationData {
    }

    /**
     * An input record is matched on pageNumber in addItem. On update its whole inputData list is
     * replaced, while delInputData marks single entries inside that list.
     */
    public static class InputData extends AnnotationData {
        @SerializedName("action")
        public String action;
        @SerializedName("frameId")
        public String frameId;
        @SerializedName("inputData")
        public ArrayList<InputDataData> inputData;
        @SerializedName("modified")
        public String modified;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("subBookId")
        public String subBookId;
        @SerializedName("timestamp")
        public String timestamp;

        /**
         * Copies all seven fields by assignment. The inputData list is taken by reference from
         * newAnnotation, not merged with the current one.
         */
        public void setData(InputData newAnnotation) {
            action = newAnnotation.action;
            frameId = newAnnotation.frameId;
            subBookId = newAnnotation.subBookId;
            pageNumber = newAnnotation.pageNumber;
            modified = newAnnotation.modified;
            timestamp = newAnnotation.timestamp;
            inputData = newAnnotation.inputData;
        }
    }

    /**
     * One entry inside InputData.inputData. delInputData finds it by id and sets its action to
     * "delete".
     */
    public static class InputDataData {
        @SerializedName("action")
        public String action;
        @SerializedName("id")
        public String id;
        @SerializedName("pageNumber")
        public String pageNumber;
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("type")
        public String type;
        /**
         * Declared as Object so it can hold any JSON value, such as a string, a number, a list or
         * an object.
         */
        @SerializedName("value")
        public Object value;
    }

    /**
     * Holds every annotation for one subBookId, one list per kind. The JSON key of each list
     * matches the type name that AnnotationParam.annotationType uses for it.
     */
    public static class AnnotationItems {
        @SerializedName("subBookId")
        public String subBookId;

        @SerializedName("bookmarkData")
        public ArrayList<BookmarkData> bookmarkData;
        @SerializedName("highlightData")
        public ArrayList<HighlightData> highlightData;
        @SerializedName("drawingData")
        public ArrayList<DrawingData> drawingData;
        @SerializedName("recordData")
        public ArrayList<RecordData> recordData;
        @SerializedName("datalinkData")
        public ArrayList<DatalinkData> datalinkData;
        @SerializedName("noteData")
        public ArrayList<NoteData> noteData;
        @SerializedName("memoData")
        public ArrayList<MemoData> memoData;
        @SerializedName("inputData")
        public ArrayList<InputData> inputData;

        /**
         * Starts with subBookId "" and every list empty but not null. removeDeleteAction,
         * delItem(String) and the delItem loops read these lists without null checks, so they
         * depend on this.
         */
        public AnnotationItems() {
            subBookId = "";
            bookmarkData = new ArrayList<>();
            highlightData = new ArrayList<>();
            drawingData = new ArrayList<>();
            recordData = new ArrayList<>();
            datalinkData = new ArrayList<>();
            noteData = new ArrayList<>();
            memoData = new ArrayList<>();
            inputData = new ArrayList<>();
        }

        /**
         * With true, this builds the same empty group as the no-argument constructor. With false,
         * every field stays null, and Gson's default settings leave null fields out of the JSON.
         */
        public AnnotationItems(boolean x) {
            if (x) {
                subBookId = "";
                bookmarkData = new ArrayList<>();
                highlightData = new ArrayList<>();
                drawingData = new ArrayList<>();
                recordData = new ArrayList<>();
                datalinkData = new ArrayList<>();
                noteData = new ArrayList<>();
                memoData = new ArrayList<>();
                inputData = new ArrayList<>();
            }
        }

        /**
         * Makes a shallow copy: each list is a new ArrayList, but the annotation objects in it are
         * shared with copy. Every list in copy must be non-null.
         */
        public AnnotationItems(AnnotationItems copy) {
            subBookId = copy.subBookId;
            bookmarkData = new ArrayList<>(copy.bookmarkData);
            highlightData = new ArrayList<>(copy.highlightData);
            drawingData = new ArrayList<>(copy.drawingData);
            recordData = new ArrayList<>(copy.recordData);
            datalinkData = new ArrayList<>(copy.datalinkData);
            noteData = new ArrayList<>(copy.noteData);
            memoData = new ArrayList<>(copy.memoData);
            inputData = new ArrayList<>(copy.inputData);
        }


        /**
         * Serializes this group with Gson's default settings. Any exception is printed and null is
         * returned instead of being thrown.
         */
        @Override
        public String toString() {
            String result = null;

            try {
                Gson gson = new Gson();
                result = gson.toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Removes the given positions from listToRemove. insertionList must be in ascending order,
         * which the callers' ascending scans give.
         */
        private void removeData(ArrayList<Integer> insertionList, ArrayList listToRemove) {
            int index;
            // Going from the last position to the first keeps the earlier positions valid.
            // Example: positions [1, 3] in a five-entry list remove position 3 first and then
            // position 1, so both targets go.
            for (int i = insertionList.size() - 1; i >= 0; i--) {
                // index is an int, so the raw list's remove(int) removes by position. An Integer
                // here would select remove(Object), which matches nothing in an annotation list.
                index = insertionList.get(i);
                listToRemove.remove(index);
            }
        }

        /**
         * Drops every entry whose own action is "delete" from all eight lists of this group, one
         * list at a time. It reuses a single index buffer, which is cleared after each list.
         */
        public void removeDeleteAction() {
            ArrayList<Integer> deleteAnnotations = new ArrayList<Integer>();

            for (int i = 0; i < bookmarkData.size(); i++) {
                // Putting the constant first makes the test null-safe, so an entry with no action
                // is kept rather than throwing.
                if ("delete".equals(bookmarkData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }
            removeData(deleteAnnotations, bookmarkData);
            // The buffer must be cleared here. Otherwise the positions found in the bookmark list
            // would also be removed from the next list.
            deleteAnnotations.clear();

            for (int i = 0; i < highlightData.size(); i++) {
                if ("delete".equals(highlightData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }

            removeData(deleteAnnotations, highlightData);
            deleteAnnotations.clear();

            for (int i = 0; i < drawingData.size(); i++) {
                if ("delete".equals(drawingData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }

            removeData(deleteAnnotations, drawingData);
            deleteAnnotations.clear();

            for (int i = 0; i < recordData.size(); i++) {
                if ("delete".equals(recordData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }

            removeData(deleteAnnotations, recordData);
            deleteAnnotations.clear();

            for (int i = 0; i < datalinkData.size(); i++) {
                if ("delete".equals(datalinkData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }

            removeData(deleteAnnotations, datalinkData);
            deleteAnnotations.clear();

            for (int i = 0; i < noteData.size(); i++) {
                if ("delete".equals(noteData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }

            removeData(deleteAnnotations, noteData);
            deleteAnnotations.clear();

            for (int i = 0; i < memoData.size(); i++) {
                if ("delete".equals(memoData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }

            removeData(deleteAnnotations, memoData);
            deleteAnnotations.clear();

            // Only the action of the outer InputData is checked. Inner InputDataData entries
            // marked by delInputData stay in their lists.
            for (int i = 0; i < inputData.size(); i++) {
                if ("delete".equals(inputData.get(i).action)) {
                    deleteAnnotations.add(i);
                }
            }

            removeData(deleteAnnotations, inputData);
            deleteAnnotations.clear();
        }
    }

    /**
     * A single request for addItem or delItem. annotationType names the kind, and only the field
     * with that same name is read, so it must be non-null. For example, "memoData" reads memoData
     * only.
     */
    public static class AnnotationParam {
        @SerializedName("annotationType")
        public String annotationType;
        @SerializedName("bookmarkData")
        public BookmarkData bookmarkData;
        @SerializedName("highlightData")
        public HighlightData highlightData;
        @SerializedName("drawingData")
        public DrawingData drawingData;
        @SerializedName("recordData")
        public RecordData recordData;
        @SerializedName("datalinkData")
        public DatalinkData datalinkData;
        @SerializedName("noteData")
        public NoteData noteData;
        @SerializedName("memoData")
        public MemoData memoData;
        @SerializedName("inputData")
        public InputData inputData;
    }

    /**
     * The groups, one per subBookId as built by addItem, which adds a group only when getItems
     * finds none. getItems returns the first match, so any later group with the same id is never
     * reached.
     */
    public ArrayList<AnnotationItems> annotationList;

    /**
     * Starts with an empty list, which is also what readFromFile saves when the file is missing or
     * empty.
     */
    public UserDataAnnotation() {
        annotationList = new ArrayList<>();
    }

    /**
     * Adds or updates one annotation. It finds the group for the annotation's subBookId. If an
     * entry with the same match key exists, that entry is overwritten in place and the method
     * returns. Otherwise the incoming object itself is appended, and for bookmark, highlight,
     * record, datalink and memo entries the list is re-sorted by page number. If no group exists,
     * a new one holding just this entry is added.
     */
    public void addItem(AnnotationParam data) {
        // annotationType must be non-null, because equals is called on it. A type that matches no
        // branch changes nothing.
        if (data.annotationType.equals("bookmarkData")) {
            String subBookId = data.bookmarkData.subBookId;
            AnnotationItems item = getItems(subBookId);

            if (item != null) {
                boolean bDuplicate = false;

                // A group read back with a null list gets an empty one here. A null list would
                // mean nothing to match, so the entry is simply appended.
                if (item.bookmarkData == null) {
                    item.bookmarkData = new ArrayList<>();
                } else {
                    for (BookmarkData dat : item.bookmarkData) {
                        // Bookmarks are matched on pageNumber. Every stored bookmark must have a
                        // non-null pageNumber, because equals is called on the stored value.
                        if (dat.pageNumber.equals(data.bookmarkData.pageNumber)) {
                            dat.setData(data.bookmarkData);
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                // Returning here skips the sort. That is harmless for bookmarks, because the match
                // key is the page number and it does not change.
                if (bDuplicate) {
                    return;
                }

                // The list stores the caller's object, not a copy. Later changes to
                // data.bookmarkData therefore show in the stored entry.
                item.bookmarkData.add(data.bookmarkData);
                // pagenumber 에 따라서 소팅
                Collections.sort(item.bookmarkData, new Comparator<BookmarkData>() {
                    @Override
                    public int compare(BookmarkData o1, BookmarkData o2) {
                        // A page number that fails to parse counts as 0, each side on its own. For
                        // example, "12" against "7" sorts 7 first, and "x" against "7" compares 0
                        // with 7.
                        int number1 = 0;
                        int number2 = 0;

                        try {
                            number1 = Integer.parseInt(o1.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            number2 = Integer.parseInt(o2.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        return Integer.valueOf(number1).compareTo(number2);
                    }
                });
            } else {
                // The new group starts with all lists empty from the constructor. One entry needs
                // no sort, and the group goes at the end of annotationList.
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.bookmarkData == null) {
                    item.bookmarkData = new ArrayList<>();
                }
                item.bookmarkData.add(data.bookmarkData);
                annotationList.add(item);
            }
        } else if (data.annotationType.equals("highlightData")) {
            String subBookId = data.highlightData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item != null) {
                boolean bDuplicate = false;
                if (item.highlightData == null) {
                    item.highlightData = new ArrayList<>();
                } else {
                    for (HighlightData dat : item.highlightData) {
                        // Highlights are matched on timestamp, so two highlights on the same page
                        // are kept as separate entries.
                        if (dat.timestamp.equals(data.highlightData.timestamp)) {
                            dat.setData(data.highlightData);
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                if (bDuplicate) {
                    return;
                }

                item.highlightData.add(data.highlightData);
                // pagenumber 에 따라서 소팅
                Collections.sort(item.highlightData, new Comparator<HighlightData>() {
                    @Override
                    public int compare(HighlightData o1, HighlightData o2) {
                        int number1 = 0;
                        int number2 = 0;

                        try {
                            number1 = Integer.parseInt(o1.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            number2 = Integer.parseInt(o2.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        return Integer.valueOf(number1).compareTo(number2);
                    }
                });
            } else {
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.highlightData == null) {
                    item.highlightData = new ArrayList<>();
                }
                item.highlightData.add(data.highlightData);
                annotationList.add(item);
            }
        } else if (data.annotationType.equals("drawingData")) {
            // Logs the full drawing payload under the "annotation" tag before it is stored.
            AppLog.debugTagged("annotation", data.drawingData.drawing);
            String subBookId = data.drawingData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item != null) {
                boolean bDuplicate = false;

                if (item.drawingData == null) {
                    item.drawingData = new ArrayList<>();
                } else {
                    for (DrawingData dat : item.drawingData) {
                        // Drawings are matched on pageNumber, so a new drawing for a page replaces
                        // the old drawing for that page.
                        if (dat.pageNumber.equals(data.drawingData.pageNumber)) {
                            dat.setData(data.drawingData);
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                if (bDuplicate) {
                    return;
                }

                // Drawings are appended without sorting, so their order is the order they first
                // arrived in.
                item.drawingData.add(data.drawingData);
            } else {
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.drawingData == null) {
                    item.drawingData = new ArrayList<>();
                }
                item.drawingData.add(data.drawingData);
                annotationList.add(item);
            }
        } else if (data.annotationType.equals("recordData")) {
            String subBookId = data.recordData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item != null) {
                boolean bDuplicate = false;

                if (item.recordData == null) {
                    item.recordData = new ArrayList<>();
                } else {
                    for (RecordData dat : item.recordData) {
                        // Records are matched on timestamp, and the stored timestamp must be
                        // non-null.
                        if (dat.timestamp.equals(data.recordData.timestamp)) {
                            dat.setData(data.recordData);
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                if (bDuplicate) {
                    return;
                }

                item.recordData.add(data.recordData);
                // Unparseable page numbers count as 0, so such records sort before page 1.
                Collections.sort(item.recordData, new Comparator<RecordData>() {
                    @Override
                    public int compare(RecordData o1, RecordData o2) {
                        int number1 = 0;
                        int number2 = 0;

                        try {
                            number1 = Integer.parseInt(o1.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            number2 = Integer.parseInt(o2.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        return Integer.valueOf(number1).compareTo(number2);
                    }
                });
            } else {
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.recordData == null) {
                    item.recordData = new ArrayList<>();
                }
                item.recordData.add(data.recordData);
                annotationList.add(item);
            }
        } else if (data.annotationType.equals("datalinkData")) {
            String subBookId = data.datalinkData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item != null) {
                boolean bDuplicate = false;
                if (item.datalinkData == null) {
                    item.datalinkData = new ArrayList<>();
                } else {
                    for (DatalinkData dat : item.datalinkData) {
                        // Datalinks are matched on timestamp. An update replaces the text fields
                        // but not the two lists.
                        if (dat.timestamp.equals(data.datalinkData.timestamp)) {
                            // 기존 첨부파일과 주석 URL 목록은 유지한다.
                            ArrayList<AttachedFileV2> attV2List = new ArrayList<>();
                            ArrayList<String> annUrlList = new ArrayList<>();

                            // A null list on the stored entry becomes an empty list after the
                            // update, not null.
                            if (dat.attachedFileListV2 != null) {
                                attV2List.addAll(dat.attachedFileListV2);
                            }
                            if (dat.annotationUrlList != null) {
                                annUrlList.addAll(dat.annotationUrlList);
                            }
                            // setData would replace both lists with the incoming ones, so the
                            // copies must be taken before this call. Taking them after it would
                            // keep the incoming lists instead.
                            dat.setData(data.datalinkData);

                            // Example: a stored datalink with two attachments, updated by a
                            // request carrying none, still has those two attachments. Any lists
                            // the request carries are discarded.
                            dat.attachedFileListV2 = attV2List;
                            dat.annotationUrlList = annUrlList;
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                if (bDuplicate) {
                    return;
                }

                item.datalinkData.add(data.datalinkData);
                // Datalinks are sorted by page number only when a new entry is added, not when an
                // existing one is updated.
                Collections.sort(item.datalinkData, new Comparator<DatalinkData>() {
                    @Override
                    public int compare(DatalinkData o1, DatalinkData o2) {
                        int number1 = 0;
                        int number2 = 0;

                        try {
                            number1 = Integer.parseInt(o1.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            number2 = Integer.parseInt(o2.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        return Integer.valueOf(number1).compareTo(number2);
                    }
                });
            } else {
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.datalinkData == null) {
                    item.datalinkData = new ArrayList<>();
                }
                item.datalinkData.add(data.datalinkData);
                annotationList.add(item);
            }
        } else if (data.annotationType.equals("noteData")) {
            String subBookId = data.noteData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item != null) {
                boolean bDuplicate = false;

                if (item.noteData == null) {
                    item.noteData = new ArrayList<>();
                } else {
                    for (NoteData dat : item.noteData) {
                        // Notes are matched on projectId, and the stored projectId must be
                        // non-null.
                        if (dat.projectId.equals(data.noteData.projectId)) {
                            // The action is set on the incoming object before the copy, so the
                            // stored note ends up with action "update" whatever the caller sent.
                            data.noteData.action = "update";
                            dat.setData(data.noteData);
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                if (bDuplicate) {
                    return;
                }

                // A new note in an existing group is stamped "create" and appended. Notes are
                // never sorted.
                data.noteData.action = "create";
                item.noteData.add(data.noteData);
            } else {
                // The same "create" stamp applies when the note starts a new group.
                data.noteData.action = "create";
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.noteData == null) {
                    item.noteData = new ArrayList<>();
                }
                item.noteData.add(data.noteData);
                annotationList.add(item);
            }
        } else if (data.annotationType.equals("memoData")) {
            String subBookId = data.memoData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item != null) {
                boolean bDuplicate = false;

                if (item.memoData == null) {
                    item.memoData = new ArrayList<>();
                } else {
                    for (MemoData dat : item.memoData) {
                        // Memos are matched on timestamp. A memo with a new timestamp is added
                        // even if it shares its page with another memo.
                        if (dat.timestamp.equals(data.memoData.timestamp)) {
                            dat.setData(data.memoData);
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                if (bDuplicate) {
                    return;
                }

                item.memoData.add(data.memoData);
                // pagenumber 에 따라서 소팅
                Collections.sort(item.memoData, new Comparator<MemoData>() {
                    @Override
                    public int compare(MemoData o1, MemoData o2) {
                        int number1 = 0;
                        int number2 = 0;

                        try {
                            number1 = Integer.parseInt(o1.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            number2 = Integer.parseInt(o2.pageNumber);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        return Integer.valueOf(number1).compareTo(number2);
                    }
                });
            } else {
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.memoData == null) {
                    item.memoData = new ArrayList<>();
                }
                item.memoData.add(data.memoData);
                annotationList.add(item);
            }
        } else if (data.annotationType.equals("inputData")) {
            String subBookId = data.inputData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item != null) {
                boolean bDuplicate = false;

                if (item.inputData == null) {
                    item.inputData = new ArrayList<>();
                } else {
                    for (InputData dat : item.inputData) {
                        // Input records are matched on pageNumber. On a match, setData replaces
                        // the stored entry's whole inputData list, including any entries that
                        // delInputData marked.
                        if (dat.pageNumber.equals(data.inputData.pageNumber)) {
                            dat.setData(data.inputData);
                            bDuplicate = true;
                            break;
                        }
                    }
                }

                if (bDuplicate) {
                    return;
                }

                // Input records are appended without sorting.
                item.inputData.add(data.inputData);
            } else {
                item = new AnnotationItems();
                item.subBookId = subBookId;
                if (item.inputData == null) {
                    item.inputData = new ArrayList<>();
                }
                item.inputData.add(data.inputData);
                annotationList.add(item);
            }
        }
    }

    /**
     * Removes at most one entry, found by the same key addItem uses for that type. An unknown
     * group or no match leaves everything unchanged. An inputData request matches no branch and
     * does nothing; input entries are marked through delInputData.
     */
    public void delItem(AnnotationParam data) {
        if (data.annotationType.equals("bookmarkData")) {
            String subBookId = data.bookmarkData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item == null) {
                return;
            }

            // The loop stops right after removing, so the index shift caused by remove never skips
            // an entry. The list must be non-null.
            for (int i = 0; i < item.bookmarkData.size(); i++) {
                if (item.bookmarkData.get(i).pageNumber.equals(data.bookmarkData.pageNumber)) {
                    item.bookmarkData.remove(i);
                    break;
                }
            }
        } else if (data.annotationType.equals("highlightData")) {
            String subBookId = data.highlightData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item == null) {
                return;
            }

            for (int i = 0; i < item.highlightData.size(); i++) {
                // Highlights are removed by timestamp, so only the entry with exactly that
                // timestamp goes.
                if (item.highlightData.get(i).timestamp.equals(data.highlightData.timestamp)) {
                    item.highlightData.remove(i);
                    break;
                }
            }
        } else if (data.annotationType.equals("drawingData")) {
            String subBookId = data.drawingData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item == null) {
                return;
            }

            for (int i = 0; i < item.drawingData.size(); i++) {
                if (item.drawingData.get(i).pageNumber.equals(data.drawingData.pageNumber)) {
                    item.drawingData.remove(i);
                    break;
                }
            }
        } else if (data.annotationType.equals("recordData")) {
            String subBookId = data.recordData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item == null) {
                return;
            }

            for (int i = 0; i < item.recordData.size(); i++) {
                if (item.recordData.get(i).timestamp.equals(data.recordData.timestamp)) {
                    item.recordData.remove(i);
                    break;
                }
            }
        } else if (data.annotationType.equals("datalinkData")) {
            String subBookId = data.datalinkData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item == null) {
                return;
            }

            for (int i = 0; i < item.datalinkData.size(); i++) {
                if (item.datalinkData.get(i).timestamp.equals(data.datalinkData.timestamp)) {
                    item.datalinkData.remove(i);
                    break;
                }
            }
        } else if (data.annotationType.equals("memoData")) {
            String subBookId = data.memoData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item == null) {
                return;
            }

            for (int i = 0; i < item.memoData.size(); i++) {
                if (item.memoData.get(i).timestamp.equals(data.memoData.timestamp)) {
                    item.memoData.remove(i);
                    break;
                }
            }
        } else if (data.annotationType.equals("noteData")) {
            String subBookId = data.noteData.subBookId;
            AnnotationItems item = getItems(subBookId);
            if (item == null) {
                return;
            }

            for (int i = 0; i < item.noteData.size(); i++) {
                // Notes are removed by projectId, mirroring the key used when they were added.
                if (item.noteData.get(i).projectId.equals(data.noteData.projectId)) {
                    item.noteData.remove(i);
                    break;
                }
            }
        }
    }

    // 일치하는 입력 항목을 지우지 않고 action을 delete로 표시한다.
    public void delInputData(String subBookId, String[] pageNums, String[] ids) {
        // A subBookId with no group returns at once and marks nothing.
        AnnotationItems item = getItems(subBookId);
        if (item == null) {
            return;
        }
        // Every InputData in the group is checked against every page and every id. The cost is the
        // product of the four loop sizes.
        for (InputData id : item.inputData) {
            for (String pageN : pageNums) {
                // Page numbers are compared exactly as given, with no trimming. "3" matches only
                // "3", not " 3".
                if (pageN.equals(id.pageNumber)) {
                    AppLog.logDebug("pageNumber:" + pageN + ", local id:" + id.pageNumber);
                    for (String idx : ids) {
                        for (int i = 0; i < id.inputData.size(); i++) {
                            AppLog.logDebug("inputId:" + idx.trim() + " local inputId:" + id.inputData.get(i).id);
                            // Only the requested id is trimmed. For example, the request id " a1"
                            // matches a stored id "a1", but a stored " a1" would not match.
                            if (idx.trim().equals(id.inputData.get(i).id)) {
                                // Every entry with a matching id on a matching page is marked, not
                                // just the first. The entries stay in the list and are saved with
                                // action "delete".
                                id.inputData.get(i).action = "delete";
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Empties seven of the group's lists but keeps the group itself in annotationList, so getItems
     * still finds it and addItem refills it without creating a new group.
     */
    public void delItem(String subBookId) {
        AnnotationItems item = getItems(subBookId);
        if (item == null) {
            return;
        }
        // noteData is not among the cleared lists, so notes for this subBookId remain.
        item.inputData.clear();
        item.bookmarkData.clear();
        item.highlightData.clear();
        item.drawingData.clear();
        item.recordData.clear();
        item.memoData.clear();
        item.datalinkData.clear();
    }

    /**
     * A linear search that returns the first group whose subBookId equals the argument, or null. A
     * null argument matches nothing, because String.equals(null) is false.
     */
    public AnnotationItems getItems(String subBookId) {
        AnnotationItems ret = null;

        for (AnnotationItems item : annotationList) {
            // equals is called on the stored subBookId, so every group in the list must have a
            // non-null subBookId.
            if (item.subBookId.equals(subBookId)) {
                ret = item;
                break;
            }
        }

        return ret;
    }

    /**
     * Loads the user's annotation file into a new object. A missing file, or one with no content,
     * is replaced by a saved empty list. Any failure is printed and not thrown. The return value
     * is null if the failure comes before the object is created, and otherwise the object holding
     * whatever was read before the failure.
     */
    public static UserDataAnnotation readFromFile(String userId) {
        UserDataAnnotation ret = null;

        try {
            // The folder sits under the storage's DT book directory at DTBook/UserData/<userId>/.
            // userId is joined in as given, with no checks.
            File userDir = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/" + userId + "/");

            File userDataFile = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/" + userId + "/" + CEMUserDataAnnotationsFolderName + ".json");

            // The folder is created before any check, so saveToFile below always has a place to
            // write the file.
            userDir.mkdirs();

            // A missing file is not an error. An empty object is returned and saved at once, so
            // the file exists afterwards.
            if (!userDataFile.exists()) {
                ret = new UserDataAnnotation();
                ret.saveToFile(userId);
            } else {
                String JSONString;
                FileInputStream in = new FileInputStream(userDataFile);
                try {
                    // The whole file is read as UTF-8 text, matching the encoding that saveToFile
                    // writes.
                    JSONString = IOUtils.toString(in, "UTF-8");
                } finally {
                    in.close();
                }

                ret = new UserDataAnnotation();

                // An empty file is rewritten with the empty object, and that object's own JSON,
                // {"annotationList":[]}, is parsed in place of the file text.
                if (JSONString.isEmpty()) {
                    ret.saveToFile(userId);
                    JSONString = ret.toString();
                }

                JSONObject tObj = new JSONObject(JSONString);

                JSONArray itemsArray;

                // isNull is true for a missing key and for a JSON null alike, so both leave
                // annotationList empty.
                if (!tObj.isNull("annotationList")) {

                    itemsArray = tObj.getJSONArray("annotationList");
                    if (itemsArray != null && itemsArray.length() > 0) {
                        int count = itemsArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject itemObj = itemsArray.getJSONObject(i);
                            // Group objects with no subBookId are skipped entirely, along with all
                            // their annotations.
                            if (itemObj != null && !itemObj.isNull("subBookId")) {
                                // Lists that are absent, null or empty in the file keep the empty
                                // lists this constructor made. They never become null.
                                AnnotationItems anItem = new AnnotationItems();
                                JSONArray subItemArray;

                                anItem.subBookId = itemObj.getString("subBookId");

                                subItemArray = null;
                                if (!itemObj.isNull("bookmarkData")) {
                                    subItemArray = itemObj.getJSONArray("bookmarkData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        // A new list replaces the empty one only when the JSON
                                        // array has entries, so an empty array and a missing key
                                        // give the same result.
                                        anItem.bookmarkData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            BookmarkData beanItem = new BookmarkData();
                                            // Bookmark, highlight and drawing fields are read one
                                            // by one. A missing key is read as null, since Gson
                                            // leaves null fields out when saving. Only timestamp
                                            // on bookmarks and drawings becomes "" when absent.
                                            beanItem.modified = subItemObj.optString("modified", null);
                                            beanItem.pageNumber = subItemObj.optString("pageNumber", null);
                                            beanItem.action = subItemObj.optString("action", null);
                                            // isNull also covers an explicit JSON null, so both a
                                            // missing and a null timestamp become "".
                                            beanItem.timestamp = subItemObj.isNull("timestamp") ? "" : subItemObj.getString("timestamp");
                                            beanItem.subBookId = subItemObj.optString("subBookId", null);
                                            anItem.bookmarkData.add(beanItem);
                                        }
                                    }
                                }

                                subItemArray = null;
                                if (!itemObj.isNull("highlightData")) {
                                    subItemArray = itemObj.getJSONArray("highlightData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        anItem.highlightData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            HighlightData beanItem = new HighlightData();
                                            beanItem.modified = subItemObj.optString("modified", null);
                                            // optString turns a non-string value into text, so a
                                            // page number stored as the number 12 is read as "12".
                                            beanItem.pageNumber = subItemObj.optString("pageNumber", null);
                                            beanItem.action = subItemObj.optString("action", null);
                                            beanItem.timestamp = subItemObj.optString("timestamp", null);
                                            beanItem.subBookId = subItemObj.optString("subBookId", null);
                                            beanItem.selectionText = subItemObj.optString("selectionText", null);
                                            beanItem.highlight = subItemObj.optString("highlight", null);
                                            beanItem.isbookmark = subItemObj.optString("isbookmark", null);
                                            anItem.highlightData.add(beanItem);
                                        }
                                    }
                                }

                                subItemArray = null;
                                if (!itemObj.isNull("drawingData")) {
                                    subItemArray = itemObj.getJSONArray("drawingData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        anItem.drawingData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            DrawingData beanItem = new DrawingData();
                                            beanItem.modified = subItemObj.optString("modified", null);
                                            beanItem.pageNumber = subItemObj.optString("pageNumber", null);
                                            beanItem.action = subItemObj.optString("action", null);
                                            beanItem.timestamp = subItemObj.isNull("timestamp") ? "" : subItemObj.getString("timestamp");
                                            beanItem.subBookId = subItemObj.optString("subBookId", null);
                                            beanItem.drawing = subItemObj.optString("drawing", null);
                                            anItem.drawingData.add(beanItem);
                                        }
                                    }
                                }

                                subItemArray = null;
                                if (!itemObj.isNull("recordData")) {
                                    subItemArray = itemObj.getJSONArray("recordData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        anItem.recordData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            // Records, datalinks, notes, memos and input records
                                            // are converted whole by GsonData.fromJson, not field
                                            // by field as above.
                                            RecordData beanItem = GsonData.fromJson(subItemObj, RecordData.class);
                                            anItem.recordData.add(beanItem);
                                        }
                                    }
                                }

                                subItemArray = null;
                                if (!itemObj.isNull("datalinkData")) {
                                    subItemArray = itemObj.getJSONArray("datalinkData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        anItem.datalinkData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            DatalinkData beanItem = GsonData.fromJson(subItemObj, DatalinkData.class);
                                            anItem.datalinkData.add(beanItem);
                                        }
                                    }
                                }

                                subItemArray = null;
                                if (!itemObj.isNull("noteData")) {
                                    subItemArray = itemObj.getJSONArray("noteData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        anItem.noteData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            NoteData beanItem = GsonData.fromJson(subItemObj, NoteData.class);
                                            anItem.noteData.add(beanItem);
                                        }
                                    }
                                }

                                subItemArray = null;
                                if (!itemObj.isNull("memoData")) {
                                    subItemArray = itemObj.getJSONArray("memoData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        anItem.memoData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            MemoData beanItem = GsonData.fromJson(subItemObj, MemoData.class);
                                            anItem.memoData.add(beanItem);
                                        }
                                    }
                                }

                                subItemArray = null;
                                if (!itemObj.isNull("inputData")) {
                                    subItemArray = itemObj.getJSONArray("inputData");
                                    if (subItemArray != null && subItemArray.length() > 0) {
                                        anItem.inputData = new ArrayList<>();
                                        for (int j = 0; j < subItemArray.length(); j++) {
                                            JSONObject subItemObj = subItemArray.getJSONObject(j);
                                            InputData beanItem = GsonData.fromJson(subItemObj, InputData.class);
                                            anItem.inputData.add(beanItem);
                                        }
                                    }
                                }
                                // Groups are added in file order. Two groups in the file with the
                                // same subBookId are not merged.
                                ret.annotationList.add(anItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Writes the whole annotation list, as one JSON document, to the same path that readFromFile
     * reads. Each call replaces the earlier contents.
     */
    public void saveToFile(String userId) {
        try {
            // The JSON is built before any file is touched, so a serialization problem does not
            // leave an empty folder entry behind.
            String JSONString = toString();

            File userDir = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/" + userId + "/");
            File userDataFile = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/" + userId + "/" + CEMUserDataAnnotationsFolderName + ".json");

            userDir.mkdirs();

            // createNewFile only runs for a new file. FileOutputStream would create it anyway.
            if (!userDataFile.exists()) {
                userDataFile.createNewFile();
            }

            // The stream opens without append, so the old contents are cut off before the new text
            // is written as UTF-8.
            FileOutputStream out = new FileOutputStream(userDataFile);
            try {
                IOUtils.write(JSONString, out, "UTF-8");
            } finally {
                // Closing in finally releases the file handle even when the write throws.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void convertJSONtoAnnotationItems() {
    }

    @Override
    public String toString() {
        String result = null;

        try {
            Gson gson = new Gson();
            result = gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
