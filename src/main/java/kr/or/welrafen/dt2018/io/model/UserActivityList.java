/*
 * Models a user activity log that can be read and written both as XML, through Simple XML, and as
 * JSON, through Gson names on the same fields. The root element userActivityList carries a version
 * attribute and the activity items directly beneath it. The static load methods read a whole list
 * from a file or a stream and turn every failure into a logged null. The public item constructor
 * replaces null strings with empty ones, so every element an item writes is present.
 */
package kr.or.welrafen.dt2018.io.model;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

@Namespace(reference = "http://viewer.example/ebook/annotation/1.0/")
@Root(name="userActivityList")
public class UserActivityList {

    public List<UserActivityItem> getUserActivityList() {
        return userActivityList;
    }


    @SerializedName("version")
    @Attribute
    public String version = "1.0";

    /**
     * With inline=true the userActivityItem elements sit directly under the root without a
     * wrapper; required=false means a root with no items reads as a null list, not an empty one.
     */
    @SerializedName("userActivityList")
    @ElementList(entry="userActivityItem", type=UserActivityItem.class, required = false, inline=true)
    public List<UserActivityItem> userActivityList;


    @Root(name="userActivityItem", strict=false)
    public static class UserActivityItem {
        /**
         * The action code is written as the shelfItem attribute in XML and under the shelfItem key
         * in JSON.
         */
        @SerializedName("shelfItem")
        @Attribute(name="shelfItem")
        public String actioinCode;

        /**
         * This element and the three below it are required by default, so reading fails if any of
         * them is missing. Writing an item whose value is null would also fail, which the public
         * constructor prevents.
         */
        @SerializedName("bookfullId")
        @Element
        public String bookfullId;

        @SerializedName("bookChapterId")
        @Element
        public String bookChapterId;

        @SerializedName("timeStamp")
        @Element
        public String timeStamp;

        @SerializedName("info")
        @Element
        public String info;

        /**
         * Gives the serializer a no-argument constructor for building items on read; because it is
         * private, other code must use the public constructor.
         */
        private UserActivityItem() {
        }

        public UserActivityItem(String actionCode, String bookfullId, String bookChapterId, String timestamp, String info) {
            this.actioinCode = getNullChk(actionCode);
            this.bookfullId =  getNullChk(bookfullId);
            this.bookChapterId =  getNullChk(bookChapterId);
            this.timeStamp = getNullChk(timestamp);
            this.info =  getNullChk(info);
        }

        /**
         * Turns null into an empty string. An empty input also gives an empty string, so only null
         * values change, for example null becomes "" and "abc" stays "abc".
         */
        private String getNullChk(String str){
            if(str == null){
                return "";
            }else if(str.isEmpty()){
                return "";
            }else{
                return str;
            }
        }
        public String getActioinCode() {
            return actioinCode;
        }

        public String getBookChapterId() {
            return bookChapterId;
        }

        public String getBookfullId() {
            return bookfullId;
        }

        public String getInfo() {
            return info;
        }

        public String getTimeStamp() {
            return timeStamp;
        }
    }

    /**
     * Lets the serializer create an empty list on read while keeping outside callers on the
     * list-taking constructor.
     */
    private UserActivityList() {
    }

    public UserActivityList(List<UserActivityItem> userActivityList) {
        this.userActivityList = userActivityList;
    }

    /**
     * Any failure (missing file, malformed XML, schema mismatch) is logged with its cause and
     * gives null. Callers must null-check.
     */
    public static UserActivityList load(File file) {

        Serializer xmlSerializer = SimpleXmlSerializer.getInstance();
        try {
            return xmlSerializer.read(UserActivityList.class, file);
        } catch (Exception e) {
            Log.e("TAG", "load(File) : Exception / UserActivityList", e);
            return null;
        }
    }

    /**
     * Reads from an already open stream with the same null-on-failure handling as the File
     * variant.
     */
    public static UserActivityList load(InputStream inSteam) {

        Serializer xmlSerializer = SimpleXmlSerializer.getInstance();
        try {
            return xmlSerializer.read(UserActivityList.class, inSteam);
        } catch (Exception e) {
            Log.e("TAG", "load(InputStream) : Exception / UserActivityList", e);
            return null;
        }
    }

    public String getVersion() {
        return version;
    }


}
