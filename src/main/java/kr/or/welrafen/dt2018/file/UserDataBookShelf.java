/*
 * Stores a user's bookshelves in BookShelf.json. Each shelf is a loose string-keyed map with the
 * keys name, isDefaultShelf and bookRef, and bookRef is a list of maps that each hold a bookId;
 * the ShelfItem type is not used for these. Every new instance starts with one default shelf.
 * readFromFile loads the file or seeds it, the addBookId overloads and delBookItem edit the maps
 * in place, and hasBook searches them. Changes persist only when saveToFile is called.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.core.AppManager;

import org.apache.commons.io.IOUtils;

public class UserDataBookShelf {
    /**
     * The JSON key is "BookShelf", with a "shelfItem" array inside; readFromFile and saveToFile
     * depend on these names matching the file.
     */
    @SerializedName("BookShelf")
    public BookShelf bookShelf = new BookShelf();

    public static class BookShelf {
        @SerializedName("shelfItem")
        public ArrayList<LinkedTreeMap<String,Object>> shelfItem = new ArrayList<>();
        /**
         * Appends a shelf flagged "yes", which addBookId(String) later finds by that flag. bookRef
         * is created as an ArrayList<BookRef> but is later cast to a list of maps; generics are
         * erased, so the cast succeeds and map entries are added to it.
         */
        private void addDefault(){
            if(shelfItem == null) shelfItem = new ArrayList<>();
            LinkedTreeMap<String,Object> data = new LinkedTreeMap<>();
            data.put("isDefaultShelf","yes");
            data.put("name","기본 책장");
            data.put("bookRef",new ArrayList<BookRef>());
            shelfItem.add(data);
        }
    }

    /**
     * Mirrors the keys used in the shelf maps; nothing in this file creates an instance.
     */
    public static class ShelfItem {
        @SerializedName("isDefaultShelf")
        public String isDefaultShelf = "";

        @SerializedName("name")
        public String name = "";

        @SerializedName("bookRef")
        public ArrayList<BookRef> bookRef = new ArrayList<>();
    }

    public static class BookRef {
        @SerializedName("bookId")
        public String bookId;

        public BookRef(String bookId) {
            this.bookId = bookId;
        }
    }

    /**
     * Replaces the whole shelf set by reference, so the caller's object is kept as it is.
     */
    public void updateAll(BookShelf bookShelf) {
        this.bookShelf = bookShelf;
    }

    /**
     * Every new instance begins with the default shelf, including the one readFromFile builds for
     * a missing or empty file.
     */
    public UserDataBookShelf(){
        bookShelf.addDefault();
    }

    /**
     * A missing or empty file yields a fresh instance that is written back at once. A non-empty
     * file is parsed and returned directly, which skips the save at the end. Exceptions are
     * printed, and the method returns null if no instance was built.
     */
    public static UserDataBookShelf readFromFile(String userId) {
        UserDataBookShelf data = null;
        try {

            File path = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/");
            File file = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/BookShelf.json");
            path.mkdirs();
            if (!file.exists()) {
                data = new UserDataBookShelf();
            } else {
                String str;
                try (FileInputStream in = new FileInputStream(file)) {
                    str = IOUtils.toString(in, "UTF-8");
                }
                if (!str.isEmpty()) {
                    return GsonData.fromJson(str, UserDataBookShelf.class);
                } else {
                    data = new UserDataBookShelf();
                }
            }
            data.saveToFile(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Adds the id to the first shelf whose name matches while ignoring case; if no shelf matches,
     * nothing is added. A null or empty name falls back to the default shelf. Duplicates are not
     * checked, so the same id can be listed twice.
     */
    public void addBookId(String shelfName, String bookId) {
        if (shelfName != null && shelfName.length() > 0) {
            int size = bookShelf.shelfItem.size();
            for (int i = 0; i < size; i++) {
                LinkedTreeMap<String, Object> item = bookShelf.shelfItem.get(i);
                if (item != null && item.get("name") != null) {
                    if (((String)item.get("name")).equalsIgnoreCase(shelfName)) {
                        if (item.get("bookRef") == null) {
                            item.put("bookRef",new ArrayList<BookRef>());
                        }
                        // Each entry is a map with a single bookId key, which is the shape that
                        // delBookItem and hasBook read.
                        ArrayList<LinkedTreeMap<String,Object>> refs = (ArrayList<LinkedTreeMap<String,Object>>)item.get("bookRef");
                        LinkedTreeMap<String,Object> ref = new LinkedTreeMap<>();
                        ref.put("bookId",bookId);
                        refs.add(ref);
                        item.put("bookRef",refs);
                        break;
                    }
                }
            }
        } else {
            addBookId(bookId);
        }
    }

    //기본책장에 책추가
    public void addBookId(String bookId) {
        // Targets the first shelf flagged "yes" or "Y" in any case; if no shelf is flagged, the id
        // is not added anywhere.
        int size = bookShelf.shelfItem.size();
        for (int i = 0; i < size; i++) {
            LinkedTreeMap<String, Object> item = bookShelf.shelfItem.get(i);
            if (item != null) {
                if("yes".equalsIgnoreCase((String)item.get("isDefaultShelf")) || "Y".equalsIgnoreCase((String)item.get("isDefaultShelf"))){
                    if (item.get("bookRef") == null) {
                        item.put("bookRef",new ArrayList<BookRef>());
                    }
                    ArrayList<LinkedTreeMap<String, Object>> refs = (ArrayList<LinkedTreeMap<String, Object>>) item.get("bookRef");
                    LinkedTreeMap<String, Object> ref = new LinkedTreeMap<>();
                    ref.put("bookId", bookId);
                    refs.add(ref);
                    item.put("bookRef",refs);
                    break;
                }
            }
        }
    }

    /**
     * Removes at most one reference from each shelf, the first match, so a duplicate within one
     * shelf survives a single call. The break right after remove also stops the loop from reading
     * past the end of the shortened list.
     */
    public void delBookItem(String bookId){
        int size = bookShelf.shelfItem.size();
        Gson gson = new GsonBuilder().create();
        for(int i =0;i<size;i++){
            LinkedTreeMap<String,Object> item = bookShelf.shelfItem.get(i);
            if(item.get("bookRef")!= null){
                ArrayList<LinkedTreeMap<String,Object>> refs = (ArrayList<LinkedTreeMap<String,Object>>)item.get("bookRef");
                int refs_size = refs.size();
                for(int j = 0;j<refs_size;j++){
                    String ref_bookId = (String)refs.get(j).get("bookId");
                    // ""+bookId turns a null argument into the text "null", so equals always
                    // receives a string.
                    if(ref_bookId.equals(""+bookId)){
                        refs.remove(j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any shelf holds a reference whose bookId equals the argument
     * exactly, with case counting. A null or empty id, or a null shelf list, gives false.
     */
    public boolean hasBook(String subBookId) {
        if (subBookId == null) return false;
        if (subBookId.length() == 0) return false;
        if (bookShelf.shelfItem == null) return false;

        boolean hasItem = false;
        int size = bookShelf.shelfItem.size();
        for (int i = 0; i < size; i++) {
            LinkedTreeMap<String, Object> item = bookShelf.shelfItem.get(i);
            if (item.get("bookRef") != null) {
                ArrayList<LinkedTreeMap<String, Object>> refs = (ArrayList<LinkedTreeMap<String, Object>>) item.get("bookRef");
                int refs_size = refs.size();
                for (int j = 0; j < refs_size; j++) {
                    String ref_bookId = (String) refs.get(j).get("bookId");
                    if (ref_bookId.equals(subBookId)) {
                        hasItem = true;
                        break;
                    }
                }
            }
            if (hasItem) break;
        }
        return hasItem;
    }

    /**
     * Writes the toString JSON to BookShelf.json, replacing any previous content; failures are
     * only printed.
     */
    public void saveToFile(String userId) {
        try {
            String str = this.toString();
            File path = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/");
            File file = new File(AppManager.requireInstance().getStorage().getDtBookDir(), _Setting.PATH_USER + userId + "/BookShelf.json");
            path.mkdirs();
            if (!file.exists()) file.createNewFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                IOUtils.write(str, out, "UTF-8");
            }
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
