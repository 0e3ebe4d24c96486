/*
 * Feeds a grid of page thumbnails for an EBookEngine. getItem builds a ThumbnailItem from the
 * engine's page info, derives a thumbnail file path inside the package directory, and keeps up to
 * 30 items in an LRU cache. getView shows an existing file through ImageLoader. Otherwise it shows
 * a white placeholder and asks the engine to extract the thumbnail. ThumbnailLoadListener shows
 * the result only if the same view still holds the placeholder for that position. The row whose
 * position equals selectedPage gets the highlight colours.
 */
package app.annotation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.EBookPageInfo;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubResourceIdentifier;
import com.rensalor.android.util.lazy.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;

import android.support.v4.util.ArrayMap;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.ThumbnailItem;

public class ThumbnailAdapter extends BaseAdapter {

	public Context context;
	public int selectedPage = 0;
	public EBookEngine engine;

	public BitmapDrawable noPageDrawable;
	public ImageLoader imageLoader;
	
	/**
	 * These sizes come from dimension resources. They set the ImageLoader size and the extraction
	 * rectangle.
	 */
	public int thumbWidth, thumbHeight;
	public int highlightBackgroundColor, highlightTextColor, defaultBackgroundColor;
	public int startPage = 0;

	public ArrayMap<Integer, ThumbnailItem> itemMap;

	public LruCache<Integer, ThumbnailItem> thumbnailCache;

	public ThumbnailAdapter(Context context, EBookEngine engine) {
		this.context = context;
		this.engine = engine;
		thumbWidth = (int) context.getResources().getDimension(R.dimen.thumbnailitemview_width);
		thumbHeight = (int) context.getResources().getDimension(R.dimen.thumbnailitemview_image_height);
		
		highlightBackgroundColor = this.context.getResources().getColor(R.color.color24);
		highlightTextColor = this.context.getResources().getColor(R.color.color25);
		defaultBackgroundColor = this.context.getResources().getColor(android.R.color.transparent);
		
	    
		imageLoader = new ImageLoader(context, thumbWidth, thumbHeight, -1);
		
		initCache();
	}

	@SuppressLint("NewApi")
	private void cacheItem(int key, ThumbnailItem item) {
		int sdkInt = Build.VERSION.SDK_INT;
			thumbnailCache.put(key, item);
	}
	
	@SuppressLint("NewApi")
	private ThumbnailItem getCachedItem(int key) {
		int sdkInt = Build.VERSION.SDK_INT;
		
			return thumbnailCache.get(key);
	}
	
	@SuppressLint("NewApi")
	private void initCache() {
		int sdkInt = Build.VERSION.SDK_INT;
		
			// With the default sizeOf each entry counts as one, so at most 30 items are kept.
			// Evicted items are rebuilt from the engine on demand.
			thumbnailCache = new LruCache<Integer, ThumbnailItem>(30);
		
	}

	public int getIntroPageCount() {
		return engine.getIntroPageCount();
	}
	
	public String getPageLabel(int position) {
		return "";
	}
	
	public Drawable getNoPageDrawable() {
		// The drawable is decoded once and the same instance is shared by every row that has no
		// page.
		if(noPageDrawable == null) {
			Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_page);
			noPageDrawable = new BitmapDrawable(context.getResources(), bitMap);
		}
		
		return noPageDrawable;
	}
	
	public void setSelectedPage(int pageNo) {
		selectedPage = pageNo;
	}
	
	public int getSelectedPage() {
		return selectedPage;
	}
	
	public int getStartPage() {
		// The value is recomputed on each call, as the start page number minus one when it is
		// positive. For example, 5 gives 4 and 0 gives 0.
		startPage = ((engine.getStartPageNumber() > 0) ? engine.getStartPageNumber() - 1 : engine.getStartPageNumber());
		return startPage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ThumbnailViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_thumbnail, null);

			holder = new ThumbnailViewHolder();
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
			holder.pageNumberView = (TextView) convertView.findViewById(R.id.textview_pagenum);
			// The colours are captured from a freshly inflated row so that a recycled, highlighted
			// row can be reset to them.
			holder.defaultTextColors = holder.pageNumberView.getTextColors();
			
			convertView.setTag(holder);
		} else {
			holder = (ThumbnailViewHolder) convertView.getTag();
		}

		ThumbnailItem item = (ThumbnailItem) getItem(position);
		if (item == null) {
			holder.pageNumberView.setText("");
		} else {
			// Intro pages and pages before the start page show no number
			holder.pageNumberView.setText(
					(item.getPageNo()
							> (getIntroPageCount() + getStartPage())) ? String.valueOf(item.getPageNo()) : "");			
			
			// The highlight is cleared first, because the recycled row may have been the selected
			// one.
			holder.pageNumberView.setBackgroundColor(defaultBackgroundColor);
			holder.pageNumberView.setTextColor(holder.defaultTextColors);
			
			if (item.getThumbnailPath() == null) {
				holder.thumbnailView.setImageDrawable(getNoPageDrawable());
				// This early return comes before the highlight step, so a row with no thumbnail
				// path is never highlighted.
				return convertView;
			}
			
			File thumbnail = new File(item.getThumbnailPath());
			
			if (thumbnail.exists()) {
				imageLoader.DisplayImage(item.getThumbnailPath(), holder.thumbnailView);
			} else {
				// The placeholder records the position, letting a late extraction callback check
				// that this view still shows this row.
				holder.thumbnailView.setImageDrawable(new PlaceholderDrawable(position));
				engine.extractThumbnail(position, item.getThumbnailPath(), new Rect(0, 0, thumbWidth, thumbHeight), new ThumbnailLoadListener(holder.thumbnailView));
			}
			
			// selectedPage is compared with the adapter position, not with the page number.
			if (position == selectedPage) {
				holder.pageNumberView.setBackgroundColor(highlightBackgroundColor);
				holder.pageNumberView.setTextColor(highlightTextColor);
			}

			return convertView;
		}

		// Reached only when getItem returned null, which happens for an out-of-range position.
		holder.thumbnailView.setImageDrawable(getNoPageDrawable());
		return convertView;
	}

	@Override
	public int getCount() {
		return engine.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		
		// Out-of-range positions give null instead of querying the engine.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		
		ThumbnailItem item = getCachedItem(position);
		if (item == null) {
			String thumbnailPath = null;
			
			EBookPageInfo pageInfo = engine.getPageInfo(position);
			EBookResourceIdentifier resourceIdentifier = pageInfo.getResourceIdentifier();
			
			if (pageInfo.hasResource()) {
				
				String baseDir = engine.getPackagePath(resourceIdentifier);
				
				String fileName;
				
				if (resourceIdentifier instanceof EpubResourceIdentifier) {
					// The name is the spine index padded to four digits, for example spine index 7
					// gives 0007.jpg. Other identifier types use the position instead.
					fileName = String.format("%04d", ((EpubResourceIdentifier) resourceIdentifier).getSpineIndex()) + ".jpg";
				} else {
					fileName = String.format("%04d", position) + ".jpg";
				}
				
				// Use the incube_page_thumbnails folder when the package has one
					String tmpFolder = "page_thumbnails";
					if (new File(baseDir, "incube_page_thumbnails").exists()) {
						tmpFolder = "incube_page_thumbnails";
					}
				
				
				StringBuilder builder = new StringBuilder();
				
				builder.append(baseDir).append(File.separator);
				builder.append(tmpFolder);
				
				// The path is the package path, a separator and the chosen folder, joined with a
				// separator and the file name.
				thumbnailPath = StringUtils.appendToString(builder, File.separator, fileName);
			}
			
			// Pages without a resource get a null path, which getView shows as the no-page
			// drawable. Either way the item is cached.
			item = new ThumbnailItem(pageInfo.getPageNo(), pageInfo.getSectionTitle(), thumbnailPath);
			cacheItem(position, item);
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	private class ThumbnailViewHolder {
		public ImageView thumbnailView;
		public TextView pageNumberView;
		public ColorStateList defaultTextColors;
	}

	private class PlaceholderDrawable extends ColorDrawable {

		public int page;

		public PlaceholderDrawable(int page) {
			super(Color.WHITE);

			this.page = page;
		}

	}
	
	private class ThumbnailLoadListener implements EBookEngine.ThumbnailListener {

		/**
		 * A weak reference stops a pending extraction from keeping a scrolled-away row's ImageView
		 * alive.
		 */
		public WeakReference<ImageView> viewRef;

		public ThumbnailLoadListener(ImageView view) {
			this.viewRef = new WeakReference<ImageView>(view);
		}

		@Override
		public void onExtractComplete(int page, final String thumbnail) {
			// A null result leaves the white placeholder in place.
			if (thumbnail == null) {
				return;
			}

			final ImageView imageView = viewRef.get();
			if (imageView == null) {
				return;
			}

			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// A recycled view may now show another row's placeholder or a loaded image. Only a
				// placeholder for the same page is replaced.
				if (drawable instanceof PlaceholderDrawable
						&& page == ((PlaceholderDrawable) drawable).page) {
					imageLoader.DisplayImage(thumbnail, imageView);
				}
			}
		}

	}

}
