/*
 * Binds server book entries to rows inflated from the layout id given at construction. Each row
 * shows the cover, title, an author summary, the producer, the creation date and a category icon
 * on the category color. Covers load through an ImageLoader sized from dimension resources, with a
 * default cover image. Each bind attaches a new download click listener and a new cover touch
 * listener that carry this adapter, the book and its position.
 */
package app.annotation.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ebook.CategoryResources;
import app.setting.ServerBookFragment;

import com.rensalor.android.ebook.epub.util.EpubUtils;
import com.rensalor.android.util.lazy.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;

public class ServerBookAdapter extends ArrayAdapter<ServerBookItem>  {
	public int coverWidth, coverHeight;
	public int layoutResId;
	public ImageLoader coverLoader;
	public ServerBookFragment.ServerBookListener itemListener;
	
	public void setItemListener(ServerBookFragment.ServerBookListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * getDimension returns pixels as a float, and the int casts drop any fraction. The same layout
	 * id goes to ArrayAdapter and is kept for inflating rows in getView.
	 */
	public ServerBookAdapter(Context context, int layoutResId, List<ServerBookItem> objects) {
		super(context, layoutResId, objects);
		this.layoutResId = layoutResId;
		this.coverWidth = (int)context.getResources().getDimension(R.dimen.serverbookitemview_cover_width);
		this.coverHeight = (int)context.getResources().getDimension(R.dimen.serverbookitemview_cover_height);
		this.coverLoader = new ImageLoader(context, coverWidth, coverHeight, R.drawable.default_cover);
	}
	
	public String[] splitAuthors(String authors) {
		// Null or blank input gives a single empty string, so callers always get at least one
		// element. Java's split drops trailing empty parts: "A,B,C" gives three names, while "A,"
		// gives just "A".
		if(authors == null || authors.trim().length()<=0) return new String[] {""};
		return authors.split(",");
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ServerBookViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
			holder = new ServerBookViewHolder();
			holder.cover = (ImageView)convertView.findViewById(R.id.imageview_cover);
			holder.title = (TextView)convertView.findViewById(R.id.textview_title);
			holder.author = (TextView)convertView.findViewById(R.id.textview_author);
			holder.publisher = (TextView)convertView.findViewById(R.id.textview_publisher);
			holder.modified = (TextView)convertView.findViewById(R.id.textview_modified);
			holder.downloadButton = (Button)convertView.findViewById(R.id.button_download);
			holder.icon = (ImageView)convertView.findViewById(R.id.imageview_icon);
			convertView.setTag(holder);
		}else {
			holder = (ServerBookViewHolder)convertView.getTag();
		}
		
		final ServerBookItem book = getItem(position);
		holder.title.setText(book.getTitle());
		String[] authors = splitAuthors(book.getAuthor());
		// With three authors, the formatted string gets the first name and 2 for the rest; a
		// single author or none shows the raw field as stored.
		if(authors.length > 1) {
			holder.author.setText(getContext().getResources().getString(R.string.formatted_view_author, authors[0], authors.length-1));
		}else {
			holder.author.setText(book.getAuthor());
		}
		
		holder.publisher.setText(book.getProducer());
		Date timeOrigin = EpubUtils.parseEpubDate(book.getCreated());
		if(timeOrigin != null) {
			// The app-wide date format is used when one is set; otherwise the date is written as
			// year.month.day in the device locale. An unparseable date is shown as its raw string.
			SimpleDateFormat sdf = AppManager.getDateFormat();
			if(sdf == null) sdf = new SimpleDateFormat("yyyy.MM.dd", getContext().getResources().getConfiguration().locale);
			holder.modified.setText(sdf.format(timeOrigin));
		}else {
			holder.modified.setText(book.getCreated());
		}
		// The cover is requested only when a path is present.
		if(!TextUtils.isEmpty(book.getCoverImagePath())) coverLoader.DisplayImage(book.getCoverImagePath(), holder.cover);
		holder.icon.setImageResource(CategoryResources.getIconResource(book.getSubjectCategory()));
		holder.icon.setBackgroundColor(getContext().getResources().getColor(CategoryResources.getColorResource(book.getSubjectCategory())));
		holder.downloadButton.setOnClickListener(new ServerBookPageClickListener(this, book, position));
		holder.cover.setOnTouchListener(new ServerBookTouchListener(this, position, book));
		return convertView;
	}
	
	class ServerBookViewHolder {
		public TextView title;
		public TextView author;
		public TextView publisher;
		public TextView modified;
		public ImageView cover;
		public Button downloadButton;
		public ImageView icon;
	}
}
