/*
 * Binds book items into grid cells, each with a cover, a type icon and its background, a detail
 * button, an update button, and selection controls that depend on the item's type string.
 * setSelectionMode stores the enabled flag, edit state and check-only flag, and empties
 * selectedItems; selectAll and clearSelection do nothing while selection is off. Each checkbox
 * gets a BookCheckedChangeListener that edits selectedItems, and the select layout gets a
 * CheckBoxToggleListener that flips the checkbox. Detail and update buttons get click listeners
 * built from this adapter and the row position.
 */
package app.annotation.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalor.android.ebook.EBook.EBookType;
import com.rensalor.android.ebook.epub.util.EpubUtils;
import com.rensalor.android.util.lazy.ImageLoader;

import app.ebook.CategoryResources;
import app.util.AppLog;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment.BookEditState;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;

public class BookGridAdapter extends ArrayAdapter<BooksItem> {

	/**
	 * Callback stored in listener and handed to item listeners through getListener.
	 */
	public static interface BookEventListener {
		void onPrimaryClick(BookGridAdapter adapter, int position);
		void onSecondaryClick(BookGridAdapter adapter, int position);
	}

	public int coverWidth;
	public int coverHeight;
	public ImageLoader imageLoader;
	public BookEventListener listener;
	/**
	 * Null until setSelectionMode runs; bindCheckBox calls equals on it, so selection must be set
	 * through setSelectionMode or setSelectionEnabled before rows bind checkboxes.
	 */
	public BookEditState editState;
	public boolean selectionEnabled = false;
	public List<BooksItem> selectedItems = new ArrayList<BooksItem>();

	/**
	 * When true with selection on, the select layout stays visible only for PDF items and for EPUB
	 * items with a well-formed UUID.
	 */
	public boolean checkOnly = false;  

	public BookGridAdapter(Context context, int resource,
			List<BooksItem> items, BookEventListener listener) {
		super(context, resource, items);
		this.listener = listener;

		Resources res = context.getResources();
		// Cover size comes from dimension resources, truncated to int, and sizes the ImageLoader,
		// which shows default_cover while an image loads.
		coverWidth = (int) res.getDimension(R.dimen.bookgriditemview_cover_width);
		coverHeight = (int) res.getDimension(R.dimen.bookgriditemview_cover_height);
		int loadingResId = R.drawable.default_cover;
		imageLoader = new ImageLoader(context, coverWidth, coverHeight, loadingResId);
	}

	// Accessors used by the item listeners
	public static BookEventListener getListener(BookGridAdapter adapter) {
		return adapter.listener;
	}

	public static BookEditState editStateOf(BookGridAdapter adapter) {
		return adapter.editState;
	}

	public static List selectedItemsOf(BookGridAdapter adapter) {
		return adapter.selectedItems;
	}

	public boolean isSelectionActive() 
	{
		return selectionEnabled;
	}

	public List<BooksItem> getSelectedItems() 
	{
		return selectedItems;
	}

	public boolean isSelectionEnabledCopy() 
	{
		return selectionEnabled;
	}

	public void selectAll() 
	{
		if (!selectionEnabled)
			return;
		selectedItems.clear();
		for (int i = 0; i < getCount(); i++) 
		{
			BooksItem itemObj = getItem(i);
			selectedItems.add(itemObj);
		}
		notifyDataSetChanged();
	}

	public void clearSelection() 
	{
		if (!selectionEnabled)
			return;
		selectedItems.clear();
		notifyDataSetChanged();
	}

	public void setSelectionEnabled(boolean selectionEnabled) 
	{
		// Turns selection on or off with edit state NONE and check-only off; like
		// setSelectionMode, it also empties the current selection.
		setSelectionMode(selectionEnabled, BookEditState.NONE, false);
	}

	public void setSelectionMode(boolean enabled, BookEditState editState,
			boolean checkMode) 
	{
		selectionEnabled = enabled;
		this.editState = editState;
		checkOnly = checkMode;

		// Any mode change drops the previous selection and redraws, so no checkbox keeps state
		// from the old mode.
		selectedItems.clear();
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookViewHolder holder;
		View view = convertView;

		// A new cell caches its child views in a holder stored as the view tag, and recycled cells
		// reuse that holder.
		if (view == null) {
			holder = new BookViewHolder();

			view = StringUtils.inflate(this,
					R.layout.view_listitem_book_grid, null);

			holder.coverView = (ImageView) view
					.findViewById(R.id.imageview_cover);
			holder.iconView = (ImageView) view
					.findViewById(R.id.imageview_icon);
			holder.titleView = (TextView) view.findViewById(R.id.textview_title);
			holder.selectLayout = (FrameLayout) view.findViewById(R.id.ll_select);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);
			holder.detailButton = (Button) view
					.findViewById(R.id.button_detail);
			holder.updateButton = (Button) view
					.findViewById(R.id.button_update);

			view.setTag(holder);
		} else {
			holder = (BookViewHolder) view.getTag();
		}

		final BooksItem item = getItem(position);
		holder.titleView.setText(item.getTitle());

		// Hidden on every bind so a recycled cell never keeps another book's update button; only
		// the digital textbook branch shows it again.
		holder.updateButton.setVisibility(View.GONE);

		AppLog.debugTagged( "gridlog" ,
				new StringBuffer().append( StringUtils.newBuilder( "title : " ).append( item.getTitle() ).toString() )
				.append( "\n" ).append( "type : " + item.getType() ).append( "\n" )
				.append( "cover : " + item.getCoverImagePath() ).append( "\n" ).toString() );
		// Type checks compare the item's type string with each EBookType constant's toString.
		if (item.getType().equals(EBookType.PDF.toString())) {
			// pdf
			holder.detailButton.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);

			holder.coverView.setImageResource(R.drawable.pdf_cover);
			holder.iconView.setImageResource(R.drawable.st_pdf_icon);
			holder.iconView.setBackgroundColor(getContext().getResources().getColor(R.color.ebook_icon_bg_pdf));
		} else {
			if (!TextUtils.isEmpty(item.getCoverImagePath())) {
				imageLoader.DisplayImage(item.getCoverImagePath(),
						holder.coverView);
			} else {
				// check if DT or DB
				if(item.getType().equals(EBookType.DIGITAL_TEXTBOOK.toString())
						|| item.getType().equals(EBookType.EPUB.toString())) {
					holder.coverView.setImageResource(R.drawable.default_cover);
				}
			}

			if (item.getType().equals(EBookType.DIGITAL_TEXTBOOK.toString())) {
				// dt
				holder.detailButton.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);

				holder.iconView.setImageResource(CategoryResources
						.getIconResource(item.getSubject()));
				holder.iconView.setBackgroundColor(getContext().getResources()
						.getColor(
								CategoryResources.getColorResource(item.getSubject())));

				ServerBookItem serverItem = AppManager.getInstance(getContext())
					.findBookItem(item.getBookUuid());
				// The update button shows only when a server copy exists, both dates parse, and
				// the server date is strictly later. For example, a server date one day after the
				// local modified date shows it, while equal dates do not.
				if (serverItem != null) {
					Date serverModified = EpubUtils.parseEpubDate(serverItem.getUpdated());
					Date localModified = EpubUtils.parseEpubDate(item.getModified());
					if (serverModified != null && localModified != null 
							&& serverModified.getTime() > localModified.getTime()) {
						holder.updateButton.setVisibility(View.VISIBLE);
					}
				}
			} else if(item.getType().equals(EBookType.EPUB.toString())) {
				// epub
				holder.detailButton.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);

				holder.iconView.setImageResource(R.drawable.st_book_icon);
				holder.iconView.setBackgroundColor(getContext().getResources().getColor(R.color.ebook_icon_bg_epub));
			}
		}

		// Detached before any setChecked below so that restoring a recycled cell's state does not
		// fire the previous book's listener.
		holder.checkBox.setOnCheckedChangeListener(null);

		if (selectionEnabled && checkOnly) 
		{ 
			// bindCheckBox makes the layout visible, so the GONE that follows must come after it
			// for check-only mode to hide the layout for other types.
			bindCheckBox(holder, item);
			holder.selectLayout.setVisibility(View.GONE);  
			if (item.getType().equals(EBookType.EPUB.toString())) { 
				if(isValidUuid(item.getBookUuid())){
					holder.selectLayout.setVisibility(View.VISIBLE);
				}
			} else if (item.getType().equals(EBookType.PDF.toString())) {
				holder.selectLayout.setVisibility(View.VISIBLE);
			}
		} else if (selectionEnabled && !checkOnly) 
		{
			bindCheckBox(holder, item);
		} else 
		{
			holder.selectLayout.setVisibility(View.GONE);
		}

		holder.updateButton
				.setOnClickListener(new SecondaryClickListener(this, position));
		holder.detailButton.setOnClickListener(new PrimaryClickListener(this,
				position));

		return view;
	}

	/**
	 * Removes every occurrence of the urn:uuid: prefix, splits on hyphens and accepts only five
	 * groups of lengths 8, 4, 4, 4 and 12; the characters themselves are not checked.
	 * StringTokenizer yields no empty group for consecutive hyphens, so such input lowers the
	 * count and fails.
	 */
	private boolean isValidUuid(String uuid) 
	{  
		String urnPrefix = "urn:uuid:";
		uuid = uuid.replace(urnPrefix, "");
		String[] model = { "xxxxxxxx", "xxxx","xxxx","xxxx","xxxxxxxxxxxx"};
		StringTokenizer token = new StringTokenizer(uuid, "-");
		int count = token.countTokens();  
		if (count == 5) {
			int i = 0;
			while (token.hasMoreTokens()) {
				if (model[i].length() == token.nextToken().length())
					;
				else
					return false;
				i++;
			}
		} else {
			return false;
		}
		return true;
	}


	private void bindCheckBox(BookViewHolder holder, BooksItem item) 
	{
		holder.checkBox.setVisibility(View.VISIBLE);
		// In CHECK_ENABLED mode every book gets the check drawable. In other modes a PDF's
		// checkbox is invisible but keeps its space, and other books get the radio drawable.
		if (editState.equals(BookEditState.CHECK_ENABLED)) 
		{
			holder.checkBox.setBackgroundResource(R.drawable.bt_check); 
		} else {
			if (item.getType().equals(EBookType.PDF.toString())) {
				holder.checkBox.setVisibility(View.INVISIBLE); 
			} else {
				holder.checkBox.setBackgroundResource(R.drawable.bt_radio_book);
			}
		}
		holder.selectLayout.setVisibility(View.VISIBLE); 
		// The checked state is set while no listener is attached, so rebinding never edits
		// selectedItems; only later user changes reach BookCheckedChangeListener.
		holder.checkBox.setChecked(selectedItems.indexOf(item) != -1 ? true
				: false);
		// Taps on the surrounding layout flip the checkbox, which then fires the same listener as
		// a direct tap.
		holder.selectLayout
				.setOnClickListener(new CheckBoxToggleListener(this, holder));
		holder.checkBox.setOnCheckedChangeListener(new BookCheckedChangeListener(
				this, item));
	}

	static class BookViewHolder 
	{
		public ImageView coverView;
		public ImageView iconView;
		public TextView titleView;
		public Button detailButton;
		public Button updateButton;
		public CheckBox checkBox;  
		public FrameLayout selectLayout;  
	}

}
