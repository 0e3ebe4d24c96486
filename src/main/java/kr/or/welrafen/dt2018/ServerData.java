/*
 * Holds user info and a notice list that Gson maps from server JSON using the SerializedName keys.
 * Notices can be replaced from a Java list or rebuilt from a JSONArray, and toString serializes
 * the whole object back to JSON.
 */
package kr.or.welrafen.dt2018;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ServerData
{
    /**
     * Fields default to empty strings, so a reply missing a key still leaves non-null values.
     */
    public static class UserInfo
    {
        @SerializedName("name")
        public String name = "";
        @SerializedName("schoolGrade")
        public String schoolGrade = "";
        @SerializedName("schoolName")
        public String schoolName = "";
        @SerializedName("gradeGroup")
        public String gradeGroup = "";
        @SerializedName("picture")
        public String picture = "";
        @SerializedName("userId")
        public String userId = "";
    }
    /**
     * Notice fields have no defaults and stay null when the JSON lacks them.
     */
    public static class Notice
    {
        @SerializedName("title")
        public String title;
        @SerializedName("exposeStatus")
        public String exposeStatus;
        @SerializedName("gradeGroup")
        public String gradeGroup;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("content")
        public String content;
        @SerializedName("platform")
        public String platform;
        @SerializedName("seq")
        public String seq;
        @SerializedName("exposeStartDate")
        public String exposeStartDate;
        @SerializedName("exposeEndDate")
        public String exposeEndDate;
    }

    @SerializedName("userInfo")
    public UserInfo userInfo = new UserInfo();
    @SerializedName("noticeList")
    public ArrayList<Notice> noticeList = new ArrayList<Notice>();

    public ServerData() {}

    public void replaceNotices(ArrayList<Notice> noticeList)
    {
        // A new list is built each time, so later changes to the caller's list do not reach this
        // object, though the Notice objects are shared.
        this.noticeList = new ArrayList<Notice>();
        this.noticeList.addAll(noticeList);
    }

    public void loadNotices(JSONArray array)
    {
        try {
            // A null array leaves the current notices untouched.
            if (array != null)
            {
                // Existing notices are cleared first, so a JSONException partway through keeps
                // only the notices parsed before it.
                if (noticeList == null)
                    noticeList = new ArrayList<Notice>();
                else
                    noticeList.clear();

                for (int i = 0; i < array.length(); ++i)
                {
                    Notice notice = GsonData.fromJson(array.getJSONObject(i), Notice.class);
                    noticeList.add(notice);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        // Returns null when Gson serialization throws.
        String strJson = null;
        try  {
            strJson = new Gson().toJson(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strJson;
    }
}
