/*
 * Lists downloadable sections of server books with checkboxes and keeps the chosen ones in
 * selectedBooks. Each row is compared with the user's own section records. An owned section with a
 * newer server update shows an update label; an owned one without a newer update shows as complete
 * with its checkbox hidden; any other row shows no label. selectPositions and selectAll return the
 * total size parsed from each chosen item's size string.
 */
package app.annotation.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.FileUtil;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.IServerBook;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

public class ServerSectionAdapter extends ArrayAdapter<ServerSectionItem> {

	/**
	 * Shared with SectionCheckListener through getSelectedBooks; rows bind their checkboxes from
	 * it.
	 */
	public List<IServerBook> selectedBooks = new ArrayList<IServerBook>();

	public List<UsersSectionItem> userSections;
	public String userId;

	public ServerSectionAdapter(Context context, List<ServerSectionItem> objects, List<UsersSectionItem> usersSections, String userId) {
		super(context, R.layout.view_listitem_serversection, objects);
		this.userSections = usersSections;
		this.userId = userId;
		// A null list becomes empty, so the lookups below need no null checks.
		if(this.userSections == null) this.userSections = new ArrayList<UsersSectionItem>();
	}

	/**
	 * Matches by book uuid rather than by equals, and returns the first matching row or -1.
	 */
	private int indexOfItem(ServerSectionItem item){
		for (int i = 0; i < this.getCount(); i++){
			if(getItem(i).getBookUuid().equals(item.getBookUuid()))
				return i;
		}

		return -1;
	}

	public static List getSelectedBooks(ServerSectionAdapter adapter) {
		return adapter.selectedBooks;
	}

	private boolean isUpdateAvailable(ServerSectionItem item, int sectionIndex) {
		// A missing time on either side means no update. Example: a server update later than the
		// user's modified time gives true; equal times give false.
		if(TextUtils.isEmpty(item.getUpdated()) || TextUtils.isEmpty(userSections.get(sectionIndex).getModified())) return false;
		Date updated = EpubUtils.parseEpubDate(item.getUpdated());
		Date s_updated = EpubUtils.parseEpubDate(userSections.get(sectionIndex).getModified());
		if(updated != null && s_updated != null && updated.getTime() > s_updated.getTime()) return true;
		return false;
	}
	
	/**
	 * Returns -1 when there is no user id or no entry with the same section uuid marked "1" as the
	 * user's own.
	 */
	private int findOwnedSectionIndex(ServerSectionItem item) {
		if(TextUtils.isEmpty(userId)) return -1;
		String bookId = item.getBookUuid();
		for(int i = 0; i<userSections.size(); i++) {
			UsersSectionItem usi = userSections.get(i);
			if(bookId.equals(usi.getSectionUuid()) && usi.getIsMyOwn().equals("1")) return i;
		}
		return -1;
	}
	
	/**
	 * Replaces the whole selection with the given rows and returns their summed sizes, e.g. sizes
	 * "100" and "250" give 350. Null leaves the selection empty, skips the redraw and returns 0. A
	 * size that is not an integer throws NumberFormatException out of this method.
	 */
	public int selectPositions(int[] positions) {
		int size = 0;
		selectedBooks.clear();
		if(positions != null) {
			for(int pos : positions) {
				selectedBooks.add(getItem(pos));
				size += Integer.parseInt(getItem(pos).getFileSize());
			}
			this.notifyDataSetChanged();
		}
		return size;
	}
	
	/**
	 * With true, returns a new list holding the same book objects, so later selection changes
	 * don't alter it; with false, returns the live list.
	 */
	public List<IServerBook> getBooks(boolean deepCopy) {
		if(deepCopy) {
			List<IServerBook> copy = new ArrayList<IServerBook>();
			for(IServerBook book : selectedBooks) copy.add(book);
			return copy;
		}
		return selectedBooks;
	}
	
	public void clearSelection() {
		selectedBooks.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns true when the row ends up selected and false when it was removed.
	 */
	public boolean toggleSelection(int position) {
		boolean result = true;
		IServerBook book = getItem(position);
		if(selectedBooks.contains(book)) {
			selectedBooks.remove(book);
			result = false;
		}else {
			selectedBooks.add(book);
		}
		notifyDataSetChanged();
		return result;
	}
	
	/**
	 * Selects every row the user does not own, plus owned rows with a newer server update, and
	 * sums their sizes. On a size that won't parse, the loop stops: that item stays selected
	 * without its size counted, later rows are skipped, and the redraw still runs.
	 */
	public int selectAll() {
		int size = 0;
		selectedBooks.clear();
		try {
			for(int i=0; i<getCount();i++) {
				ServerSectionItem item = getItem(i);
				int sectionIndex = findOwnedSectionIndex(item);
				
				if(sectionIndex == -1){
					selectedBooks.add(item); 
					size += Integer.parseInt(item.getFileSize());
				}else if(isUpdateAvailable(item, sectionIndex)){
					selectedBooks.add(item); 
					size += Integer.parseInt(item.getFileSize());
				}
					
			}	
		} catch (NumberFormatException e) {
			Log.e("TAG", "selectAll : NumberFormatException / ServerSectionAdapter");
		}
		
		
		
		notifyDataSetChanged();
		return size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_serversection, null);
		ServerSectionItem section = getItem(position);
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_download);
		TextView title = (TextView)convertView.findViewById(R.id.textview_name);
		TextView size = (TextView)convertView.findViewById(R.id.textview_filesize);
		TextView info = (TextView)convertView.findViewById(R.id.textview_info);

		title.setEnabled(true);
		title.setText(section.getTitle());
		checkBox.setVisibility(View.VISIBLE);
		// Detached before setChecked so the recycled row's old listener does not change the
		// selection.
		checkBox.setOnCheckedChangeListener(null);
		if(selectedBooks.contains(section)) {
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		size.setText(FileUtil.formatFileSizeFromString(section.getFileSize()));
		int sectionIndex = findOwnedSectionIndex(section);
		if(sectionIndex != -1){
			if(isUpdateAvailable(section, sectionIndex)) {
				info.setText(getContext().getString(R.string.view_update));
				info.setTextColor(getContext().getResources().getColor(R.color.color20));
			}else{
				// Binding clears the item's intro flag for owned, up-to-date sections, so drawing
				// a row changes the item itself.
				section.setIsIntro(null);
				info.setText(getContext().getString(R.string.view_download_complete));
				info.setTextColor(getContext().getResources().getColor(R.color.color19));
				title.setEnabled(false);
				checkBox.setVisibility(View.INVISIBLE);
			}
		}else{
			info.setText("");
		}

		checkBox.setOnCheckedChangeListener(new SectionCheckListener(this, section));
		// The checkbox takes no clicks or focus itself and only reflects selectedBooks.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		convertView.setBackgroundColor(position % 2 == 0 ? getContext().getResources().getColor(R.color.color17) : getContext().getResources().getColor(R.color.color18));
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		ServerSectionItem si = getItem(position);
		// A null local path makes the row disabled, so the list ignores taps on it.
		return (si.getLocalPath() != null);
	}

	class ServerSectionViewHolder {
		public TextView title, size, info;
		public CheckBox checkBox;
	}
}
