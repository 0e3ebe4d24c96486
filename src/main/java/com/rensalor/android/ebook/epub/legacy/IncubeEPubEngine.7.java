package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import com.rensalor.android.util.IN3Log;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {

	enum eLayoutMode {Port, LandSingle, LandDouble};
	private class ExtractionInfo 
	{
		public ExtractionInfo (int index, String url, String path, IEPubThumbnailProvider.OnExtractListener listener)
		{
			this.index = index;
			this.url = url;
			this.path = path;
			this.listener = listener;
		}
		
		public String path;
		public String url;
		public int index;
		
		public IEPubThumbnailProvider.OnExtractListener listener;
		
	}
	
	class FilePageT
	{
		public FilePageT()
		{
			this.strFilePath = null;
			// -1 marks the start page and the page count as not yet known.
			this.nStartPage = -1;
			this.nPageCounts = -1;			
			this.webView = null;
			
			this.strSearchKeyword = null;
			this.arySearchResult = null;
			
			this.aryAnnotationResult = null;
			this.aryBookmarkResult = null;		
		}
		
		@Override
		public boolean equals(Object object)
		{
			if(this == object) 
				return true;
			
			if(object == null)
				return false;
			
			// Objects of another class match only when they are a String equal to this entry's
			// file path.
			if(this.getClass() != object.getClass())
			{
				// A page entry also matches a plain file path string.
				if(object.getClass() == String.class)
				{
					String tempStr = (String)object;		
					if(this.strFilePath.equals(tempStr))
						return true;
				}
				
				return false;	
			}
			
			// Otherwise two entries are equal when they belong to the same engine instance and
			// share the same file path, null included; hashCode mixes in the same two values.
			FilePageT other = (FilePageT)object;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (strFilePath == null) {
                if (other.strFilePath != null)
                    return false;
            } else if (!strFilePath.equals(other.strFilePath))
                return false;
            return true;
		}
	
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((strFilePath == null) ? 0 : strFilePath.hashCode());
			
			return result;	
		}

		public String strFilePath;
		public int nStartPage;
		public int nPageCounts;
		
		public WebView webView;
		public String strSearchKeyword;
		public List<TextSearchResultItem> arySearchResult;
		
		public List<IAnnotationMarker> aryAnnotationResult;
		public List<IBookmarkMarker> aryBookmarkResult;
		
		private IncubeEPubEngine getOuterType()
		{
			return IncubeEPubEngine.this;
		}
	}
	
	
	public ArrayList<FilePageT> mPageList;
	public int mTotalPageCount = 0;
	/**
	 * One-based page number; mCurrentFileIndex stays -1 until a file is selected.
	 */
	public int mCurrentPage = 1;
	public int mCurrentFileIndex = -1;
	
	public eLayoutMode mLayoutMode;
	public int mPageWidth = 0;
	
	
	
//---------------------------------------------------------------
//------------------------------------------------- Settings
//---------------------------------------------------------------
	
	class EngineSettings
	{
		public static final int DEFAULT_COLUMN_GAP = 40;
		public static final int MASK_FONTSIZE = 0x0001;
		public static final int MASK_FONTFAMILY = 0x0002;
		public static final int MASK_BGCOLOR = 0x0004;
		public static final int MASK_FGCOLOR = 0x0008;
		public static final int MASK_COLUMNGAP = 0x0010;
		/**
		 * All five bits set, 0x1F.
		 */
		public static final int MASK_ALL = (MASK_FONTSIZE | MASK_FONTFAMILY | MASK_BGCOLOR | MASK_FGCOLOR | MASK_COLUMNGAP); 

		/**
		 * -1 or null marks a setting as unset, and toJSONObject leaves unset fields out of the
		 * JSON.
		 */
		public int mFontSize = -1;
		public String mFontFamily = null;
		public String mBgColor = null;
		public String mFgColor = null;
		public int mColumnGap = DEFAULT_COLUMN_GAP; 
		
		public EngineSettings()
		{
		}
		
		public void setBgColor(String color)
		{
			if(color != null)
				mBgColor = color;
		}
		
		public void setColumnGap(int gap)
		{
			// -1 leaves the gap unchanged, so callers can pass -1 for "no change"; the string
			// setters treat null the same way.
			if(gap != -1)
				mColumnGap = gap;
		}
		
		public void setFgColor(String color)
		{
			if(color != null)
				mFgColor = color;
		}
		
		public void setFontFamily(String name)
		{
			if(name != null)
				mFontFamily = name;
		}
		
		public void setFontSize(int size)
		{
			if(size != -1)
				mFontSize = size;
		}
		
		public JSONObject toJSONObject(eLayoutMode layout)
		{
			JSONObject object = new JSONObject();
			try
			{
				if(mFontSize != -1)
					object.put("FONT_SIZE", String.format("%d%%", mFontSize));
				if(mFontFamily != null)
					object.put("FONT_FAMILY", mFontFamily);
				if(mBgColor != null)
					object.put("BACKGROUND_COLOR", mBgColor);
				if(mFgColor != null)
					object.put("FOREGROUND_COLOR", mFgColor);
				if(mColumnGap != -1)
					object.put("COLUMN_GAP", mColumnGap);
				
				object.put("COLUMN_COUNT", getColumnCount(layout));
				object.put("KEEP_CURRENT_PAGE", true);
			}
			catch(JSONException e)
			{
				// On a JSON error the fields already put are still returned.
				e.printStackTrace();			
			}
			
			return object;
		}
	};
	
	private class ForegroundStateForPrePaginated extends ForegroundStateForReflowable
	{
		public ForegroundStateForPrePaginated(String name)
		{
			super(name);		
		}
		
		@Override
		public void onFileLoaded(final WebView webview, final String command, JSONObject object, int index)
		{
			super.onFileLoaded(webview, command, object, index);
		}		

		@Override
		public void onPageInitiated(final WebView webview, String command, JSONObject object, int index)
		{
			FilePageT pageT =null;
			String strFileName = "";
			// If parsing fails, strFileName stays empty and mPageWidth keeps its old value, but
			// page setup still continues.
			try 
			{
				strFileName = object.getString("FILE_NAME");
				mPageWidth = object.getInt("FILE_PAGE_WIDTH");
				if(isReflowable() == false)
					setViewportMeta(object, index);
			}
			catch (JSONException e) 
			{
				IN3Log.e("Engine", "Engine:proceCommand:"+command+" JSON Parsing error: " + object.toString(), e); 
			}
			
			pageT= mPageList.get(index);
			// A pre-paginated file always counts as a single page.
			pageT.nPageCounts = 1;
			
			ViewingWebViewController aController = getControllerByFileIndex(index);			
			aController.pageFromFile = 1;
			
			initAnnotations(webview, index);
			initBookmarks(webview, index);
			
			// In two-page landscape mode only the even (left) page updates the page state.
			if(mLayoutMode != eLayoutMode.LandDouble || index % 2 == 0)
			{
				// Page numbers are one-based, so file index 4 is page 5; in LandDouble mode the
				// following index 5 leaves it at 5.
				mCurrentPage = index +1;		
				IN3Log.i("Engine", "Engine:proceCommand:"+command+" CurrentPage:"+mCurrentPage+", File["+mCurrentFileIndex+"]"+pageT.strFilePath ); 
				
				callbackPageLoadingFinished(strFileName, true);
				callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, strFileName);
			}
			// Runs for every file index, including odd indexes that skipped the page update.
			queryBookmarkOnCurrentPage();
		}
		
		@Override
		public void onPageMoved(WebView webview, String command, JSONObject object, int index)
		{
			
			IN3Log.e("Engine", "onPageMoved] pageNo="+mCurrentPage);
			
			
			// The entry is looked up by mCurrentFileIndex, while the controller below is looked up
			// by index.
			FilePageT pageT = mPageList.get(mCurrentFileIndex);			
			IN3Log.i("Engine", "Engine:proceCommand:"+command+" CurrentPage:"+mCurrentPage+", File["+mCurrentFileIndex+"]"+pageT.strFilePath );
			
			ViewingWebViewController controller = getControllerByFileIndex(index);			
			controller.pageFromFile = 1;
						
			// Same rule as on page load: in LandDouble mode an odd index keeps the left page's
			// number.
			if(mLayoutMode != eLayoutMode.LandDouble || index % 2 == 0)
			{
				mCurrentPage = index + 1;
				callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, pageT.strFilePath);			
			}
			queryBookmarkOnCurrentPage();			
		}

		
	}// end of ForegroundStateForPrePaginated
	
}
