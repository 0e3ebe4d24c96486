/*
 * Keeps a per-user list of activity entries, each holding an action code, a full and a sub book
 * id, info text and a timestamp, and stores the list as JSON. readFromFile creates the user
 * directory and parses an existing non-empty file through GsonData. For a missing or empty file it
 * builds an empty log and writes it out immediately. Callers add items, then call saveToFile,
 * which serializes the whole log with Gson and overwrites the file.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.core.AppManager;

import org.apache.commons.io.IOUtils;

/**
 * Per-user activity log stored as JSON in DTBook/UserData/<userId>/UserActivity.json, under the
 * directory returned by getDtBookDir().
 */
public class UserActivityLogs
{
	@SerializedName("UserActivity")
	public ArrayList<UserActivityLogsItem> UserActivity;

	/**
	 * The action codes are public static strings that are not final, meant to be stored in an
	 * entry's actionCode.
	 */
	public static String AC_DOWNLOAD_COMPLETE_DTEXT = "DT000001";
	public static String AC_DOWNLOAD_COMPLETE_DTEXT_SECTION = "DT000002";
	public static String AC_LOGIN = "DT000003";
	public static String AC_LOGOUT = "DT000004";
	public static String AC_BOOK_OPEN = "DT000005";
	public static String AC_BOOK_CLOSE = "DT000006";
	public static String AC_SEARCH_CONTENT = "DT000007";
	public static String AC_SEARCH_EDUNET = "DT000008";
	public static String AC_SEARCH_NAVER_DIC = "DT000009";
	public static String AC_UPDATE_COMPLETE_DTEXT = "DT000010";
	public static String AC_UPDATE_COMPLETE_DTEXT_SECTION = "DT000011";

	public UserActivityLogs()
	{
		UserActivity = new ArrayList<>();
	}
	
	public static class UserActivityLogsItem
	{
		@SerializedName("actionCode")
		public String actionCode;
		
		@SerializedName("fullBookId")
		public String fullBookId;
		
		@SerializedName("subBookId")
		public String subBookId;
		
		@SerializedName("info")
		public String info;
		
		@SerializedName("timestamp")
		public String timestamp;
		
		/**
		 * The timestamp is stored exactly as passed; the constructor does not generate one.
		 */
		public UserActivityLogsItem(String actionCode, String fullBookId, String subBookId, String info, String timestamp)
		{
			this.actionCode = actionCode;
			this.timestamp = timestamp;
			this.subBookId = subBookId;
			this.info = info;
			this.fullBookId = fullBookId;
		}
		
		/**
		 * Adding 32,400,000 ms (9 × 3600 × 1000) shifts the instant by 9 hours before UTC
		 * formatting. For example, 00:00:00 UTC prints as "…T09:00:00Z".
		 */
		private String getCurrentTimeString()
		{
			// shifted by 9 hours, then formatted in UTC
			Date date = new Date(System.currentTimeMillis() + 32400000);
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			sdfNow.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdfNow.format(date);
		}
	}
	
	public void addItem(UserActivityLogsItem item)
	{
		UserActivity.add(item);
	}
	
	public void clear()
	{
		UserActivity.clear();
	}
	
	public static UserActivityLogs readFromFile(String userId)
	{
		UserActivityLogs result = null;

		try {
			String jsonText = "";

			File dir = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/");
			File jsonFile = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/UserActivity.json");

			dir.mkdirs();

			// A missing file yields an empty log, which is saved below so that the file exists
			// afterwards.
			if(!jsonFile.exists())
			{
				result = new UserActivityLogs();
			}
			else
			{
				try (FileInputStream fis = new FileInputStream(jsonFile)) {
					jsonText = IOUtils.toString(fis, "UTF-8");
				}

				if(!jsonText.isEmpty())
				{
					// Parsed text is returned directly without being written back. A parse failure
					// is caught below, so the method returns null.
					return GsonData.fromJson(jsonText, UserActivityLogs.class);
				}
				else
				{
                    result = new UserActivityLogs();
				}
			}

			// Reached only for a new empty log, whether the file was missing or empty.
			result.saveToFile(userId);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Overwrites the whole file with the current JSON. Exceptions are printed, not thrown, so the
	 * caller is not told of a failed write.
	 */
	public void saveToFile(String userId)
	{
        try {
			String jsonText = toString();
			
			File dir = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/");
			File jsonFile = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/UserActivity.json");

			dir.mkdirs();

			if(!jsonFile.exists())
			{
				jsonFile.createNewFile();
			}

			try (FileOutputStream fos = new FileOutputStream(jsonFile)) {
				IOUtils.write(jsonText, fos, "UTF-8");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 for a null list, which callers can tell apart from 0 for an empty one.
	 */
	public int size()
	{
		if(UserActivity != null)
		{
			return UserActivity.size();
		}
		
		return -1;
	}
	
	/**
	 * Produces the JSON that saveToFile writes, or null if Gson throws.
	 */
	@Override
	public String toString()
	{
		String result = null;
		
		try
		{
			result = new Gson().toJson(this);
		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
		
		return result;
	}
	
}
