/*
 * Keeps the per-user list of user-added books as BookList.json in the user's data directory. It
 * uses the same load-or-create and overwrite-on-save pattern as the activity log. getBookItem
 * returns the first entry whose bookId matches. delBookItem removes the first matching entry and
 * deletes its files on disk. Changes to the list reach disk only when saveToFile is called.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.core.AppManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class UserDataBookList
{
	/**
	 * The JSON key "BookList" wraps an object whose "bookItem" key holds the array of entries.
	 */
	@SerializedName("BookList")
	public BookList BookList;

	/**
	 * These fields have no SerializedName, so Gson uses the field names as keys; all start as "".
	 */
	public static class MetaData
	{
		public String title = "";
		public String publisher = "";
		public String coverImage = "";
		public String date = "";
		
		public MetaData()
		{
			title = "";
		}
	}
	
	public static class BookItem
	{
		@SerializedName("type")
		public String type = "";
		
		/**
		 * Starts as "no"; TaskMoveStorageContentList treats "yes" or "Y" as stored on the SD card.
		 */
		@SerializedName("isSaveSDCard")
		public String isSaveSDCard = "no";
		
		@SerializedName("extractPath")
		public String extractPath = "";
		
		@SerializedName("bookId")
		public String bookId = "";
		
		@SerializedName("metadata")
		public MetaData metadata = new MetaData();

        @SerializedName("isExistFile")
        public String isExistFile = "yes";
	}
	
	public static class BookList
	{
		@SerializedName("bookItem")
		public ArrayList<BookItem> bookItem;

		public BookList()
		{
			bookItem = new ArrayList<>();
		}
	}
	
	public UserDataBookList()
	{
		BookList = new BookList();
	}

	public void addItem(BookItem item)
	{
		BookList.bookItem.add(item);
	}
	
	/**
	 * A missing or empty file yields a new empty list that is written back at once. Non-empty text
	 * is parsed through GsonData and returned without rewriting. Any exception leaves the result
	 * null.
	 */
	public static UserDataBookList readFromFile(String userId)
	{
		UserDataBookList result = null;

		try {
			String jsonText = "";

			File dir = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/");
			File jsonFile = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/BookList.json");

			dir.mkdirs();

			if(!jsonFile.exists())
			{
				result = new UserDataBookList();
			}
			else
			{
				try (FileInputStream fis = new FileInputStream(jsonFile)) {
					jsonText = IOUtils.toString(fis, "UTF-8");
				}

				if(!jsonText.isEmpty())
				{
					return GsonData.fromJson(jsonText, UserDataBookList.class);
				}
                else
                {
                    result = new UserDataBookList();
                }
			}

			result.saveToFile(userId);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Overwrites BookList.json with the full current list; failures are only printed.
	 */
	public void saveToFile(String userId)
	{
		try
		{
			String jsonText = toString();
			
			File dir = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/");
			File jsonFile = new File(AppManager.requireInstance().getStorage().getDtBookDir(),"/DTBook/UserData/" + userId + "/BookList.json");

			dir.mkdirs();

			if(!jsonFile.exists())
			{
				jsonFile.createNewFile();
			}

			try (FileOutputStream fos = new FileOutputStream(jsonFile)) {
				IOUtils.write(jsonText, fos, "UTF-8");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void delBookItem(String bookId)
	{
		if(BookList != null && BookList.bookItem != null && BookList.bookItem.size() > 0)
		{
			int len = BookList.bookItem.size();
			BookItem item;
			String extractPath;

			for(int i=0; i<len; i++)
			{
				item = BookList.bookItem.get(i);

				// Compares with equals on each stored id, so a null argument matches no entry.
				if(item.bookId.equals(bookId))
				{
					// The method returns right after this removal, so the loop never runs on with
					// len, which now exceeds the list size by one.
					BookList.bookItem.remove(i);
					
					extractPath = item.extractPath;
					
					// A PDF entry's extractPath names the file itself, so its parent directory is
					// deleted. For example, "/x/books/abc/a.pdf" removes "/x/books/abc". Any other
					// path is taken as the extraction directory and deleted directly.
					if(extractPath.endsWith(".pdf") || extractPath.endsWith(".PDF"))
					{
						File file = new File(extractPath);
						
						try
						{
							FileUtils.deleteDirectory(new File(file.getParent()));
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						File file = new File(extractPath);
						
						try
						{
							FileUtils.deleteDirectory(file);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					// Only the first matching entry is removed, and the list is not saved here.
					return;
				}
			}
		}
	}
	
	/**
	 * Returns the first entry with an equal bookId, or null for an empty list or no match.
	 */
	public BookItem getBookItem(String bookId)
	{
		if(BookList != null && BookList.bookItem != null && BookList.bookItem.size() > 0)
		{
			int len = BookList.bookItem.size();
			BookItem item;

			for(int i=0; i<len; i++)
			{
				item = BookList.bookItem.get(i);

				if(item.bookId.equals(bookId))
				{
					return item;
				}
			}
		}
		
		return null;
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
