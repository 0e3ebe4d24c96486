/*
 * Keeps per-user reading progress for sub-books as a list of items that round-trips through a
 * BookProgress.json file in the user's folder. readFromFile loads that file, or creates and writes
 * an empty one when it is absent, then runs checkSaveDate so older records that only carry
 * saveData get a saveDate. setBookProgress inserts or updates the item for one sub-book: it finds
 * the item with findSubBook and derives percent from lastPage and totalPage. saveToFile writes the
 * whole object back as the JSON that toString produces.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.Gson;

import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.core.AppManager;

import org.apache.commons.io.FileUtils;

public class UserDataBookProgress {
    /**
     * The field and the nested type share a name; Java resolves each use by context, so
     * expressions such as BookProgress.epubItem below read this field.
     */
    public BookProgress BookProgress = new BookProgress();

    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing
     * UserDataBookProgress; reset builds one bound to this.
     */
    public class BookProgress {
        public ArrayList<ProgressItem> epubItem = new ArrayList<>();
    }

    public static class ProgressItem {
        //소책자 id
        public String subBookId;
        public String currentPage;
        public String lastPage;
        public String totalPage;
        /**
         * Set by setBookProgress from lastPage, not from currentPage.
         */
        public String percent;
        //저장시점(ISO8601 +UTC 일 경우 "Z" 사용)
        public String saveData;
        /**
         * This is the field the rest of the class reads; checkSaveDate copies saveData into it
         * when it is missing.
         */
        public String saveDate;

    }

    /**
     * Fallback time for checkSaveDate, written in the same pattern that DateUtil.nowUtcString
     * produces.
     */
    public static String getDefaultTimeString() {
        return "2000-01-01T00:00:00Z";
    }

    /**
     * Migrates each item: it keeps an existing saveDate, otherwise takes saveData, otherwise uses
     * the default time. saveData is cleared in every case, so plain Gson, which skips null fields
     * by default, leaves it out of the next save.
     */
    public void checkSaveDate() {
        if (BookProgress != null) {
            if (BookProgress.epubItem != null) {
                for (ProgressItem item: BookProgress.epubItem) {
                    if (item.saveDate == null) {
                        item.saveDate = item.saveData;
                    }
                    item.saveData = null;
                    if (item.saveDate == null) {
                        item.saveDate = getDefaultTimeString();
                    }
                }
            }
        }
    }

    /**
     * Inserts or updates the item keyed by subBookId; both branches set the same fields and
     * compute percent the same way.
     */
    public void setBookProgress(String subBookId, String currentPage, String totalPage, String lastPage, String saveDate) {
        if (BookProgress == null) {
            BookProgress = new BookProgress();
        }
        if (BookProgress.epubItem == null) {
            BookProgress.epubItem = new ArrayList<>();
        }
        if (BookProgress == null) return;

        // A negative index means no item has this id yet, so a new one is appended.
        int idx = findSubBook(subBookId);
        if (idx < 0) {
            ProgressItem item = new ProgressItem();
            item.subBookId = subBookId;
            item.currentPage = currentPage;
            item.lastPage = lastPage;
            item.totalPage = totalPage;
            item.saveDate = saveDate;
            int n=0;
            if (totalPage.length() > 0) {
                try {
                    float total = Float.parseFloat(totalPage);
                    // n is floor(lastPage*100/total): lastPage "45" with totalPage "120" gives
                    // 37.5, which is stored as 37. An empty or zero total, or a non-numeric
                    // lastPage or totalPage, leaves n at 0, and the parse error is only printed.
                    if (total != 0) n = (int) Math.round(Math.floor(Float.parseFloat(lastPage) * 100 / total));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            item.percent = StringUtils.formatPercent("",n);
            BookProgress.epubItem.add(item);
        } else {
            ProgressItem item = BookProgress.epubItem.get(idx);
            item.subBookId = subBookId;
            item.currentPage = currentPage;
            item.lastPage = lastPage;
            item.totalPage = totalPage;
            item.saveDate = saveDate;
            int n=0;
            if (totalPage.length() > 0) {
                try {
                    float total = Float.parseFloat(totalPage);
                    if (total != 0) n = (int) Math.round(Math.floor(Float.parseFloat(lastPage) * 100 / total));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            item.percent = StringUtils.formatPercent("", n);
        }
    }

    /**
     * Linear scan that returns the first index whose subBookId equals the argument exactly, or -1;
     * items with a null id never match.
     */
    public int findSubBook(String subBookId) {
        if (BookProgress.epubItem != null) {
            for (int i = 0; i < BookProgress.epubItem.size(); i++) {
                String subid = BookProgress.epubItem.get(i).subBookId;
                if (subid != null && subid.equals(subBookId)) return i;
            }
        }
        return -1;
    }

    /**
     * Creates the user folder if needed. A missing file produces a fresh empty instance that is
     * saved at once. Any exception is printed, and the method then returns whatever data holds,
     * which is null if the failure came before an instance was assigned.
     */
    public static UserDataBookProgress readFromFile(String userId) {
        UserDataBookProgress data = null;
        try {

            File path = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/");
            File file = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/BookProgress.json");
            path.mkdirs();
            if (!file.exists()) {
                data = new UserDataBookProgress();
                data.saveToFile(userId);
            } else {
                String str = FileUtils.readFileToString(file, "UTF-8");
                data = GsonData.fromJson(str, UserDataBookProgress.class);

                // Runs after every load, so loaded items always have saveDate filled in.
                data.checkSaveDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Drops every item by swapping in a fresh, empty BookProgress; the file is left as it is until
     * saveToFile is called.
     */
    public void reset() {
        BookProgress = null;
        BookProgress = new UserDataBookProgress.BookProgress();
    }

    /**
     * Serializes through toString, creates the folder and file if needed, and overwrites the
     * previous content; failures are only printed.
     */
    public void saveToFile(String userId) {
        try {
            String str = this.toString();
            File path = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/");
            File file = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/BookProgress.json");
            path.mkdirs();
            if (!file.exists()) file.createNewFile();
            FileUtils.writeStringToFile(file, str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
