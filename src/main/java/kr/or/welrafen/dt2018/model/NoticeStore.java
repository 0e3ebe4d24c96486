/*
 * Keeps the latest notice list in a lazily created shared instance. hasNewNotice compares the
 * first entry's seq with the one saved in preferences to tell whether an unseen notice exists.
 * loadNotices replaces the list, and saveLastSeenNotice records the first entry as seen.
 */
package kr.or.welrafen.dt2018.model;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.ServerData;
import kr.or.welrafen.dt2018.core.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeStore {
    public ArrayList<ServerData.Notice> notices;

    public static NoticeStore instance;
    public static NoticeStore getInstance() {
        if (instance == null) {
            instance = new NoticeStore();
        }
        return instance;
    }

    public ArrayList<ServerData.Notice> getNotices() {
        return notices;
    }

    public void loadNotices(JSONArray json) {
        try {
            // A null array leaves the current list untouched.
            if (json != null) {
                if (notices == null) {
                    notices = new ArrayList<>();
                }
                // The same list object is cleared and refilled, so a list taken earlier from
                // getNotices() sees the new contents. A JSONException part way through leaves only
                // the entries before the bad one.
                notices.clear();

                for (int i = 0; i < json.length(); i++) {
                    JSONObject job = json.getJSONObject(i);
                    ServerData.Notice notice = GsonData.fromJson(job, ServerData.Notice.class);
                    notices.add(notice);
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public boolean hasNewNotice(AppPreferences preferences) {
        if (preferences == null) {
            return false;
        }

        String seq = preferences.getString("SmartEduViewer:Pref:LastNoticeSeq", null);

        // True only when there is at least one notice and either no saved seq or a different one.
        // For example, saved "12" with first seq "13" gives true, and saved "13" gives false.
        return (notices != null && notices.size() > 0 && (seq == null || !seq.equals(notices.get(0).seq)));
    }

    /**
     * preferences must be non-null whenever there are notices, since it is used without a check.
     */
    public void saveLastSeenNotice(AppPreferences preferences) {
        if (notices != null && notices.size() > 0) {
            preferences.putString2("SmartEduViewer:Pref:LastNoticeSeq", notices.get(0).seq);
        }
    }
}
