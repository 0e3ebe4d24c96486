/*
 * Holds a joined row that combines a book with its bookshelf entry and a saved reading position,
 * keeping every value as a string in the inherited Bundle. fromJoinedCursor first lets
 * BookItem.fromCursor fill the book fields, then reuses that Bundle and writes the bookshelf and
 * position columns over it. toContentValues writes a fixed list of fourteen bookshelf and position
 * keys instead of every key in the Bundle.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class BooksItem extends BookItem implements SmartEduViewerContract.BooksColumns {

	/**
	 * The value stored under _ID in the given bundle is copied into book_id. A book's own row id
	 * therefore becomes book_id unless a later setBookId call replaces it.
	 */
	public BooksItem(Bundle bundle) {
		super(bundle);

		this.setBookId(bundle.getString(android.provider.BaseColumns._ID));
	}

	public BooksItem() {
		super();
	}

	/**
	 * Absent columns are not skipped: readColumn returns "" for them, so each key below always
	 * ends up set. For example, a cursor with no resource_uri column stores "" for resource_uri,
	 * not null.
	 */
	public static BooksItem fromJoinedCursor(Cursor c) {
		BooksItem item = new BooksItem(BookItem.fromCursor(c).getBundle());

		// This replaces the _ID that BookItem.fromCursor put in the shared bundle with this
		// cursor's _ID. That changes which rows equals and hashCode treat as the same item.
		item.putId(ProviderItem.readColumn(c, android.provider.BaseColumns._ID));
		item.setBookshelfId(ProviderItem.readColumn(c, "bookshelf_id"));
		// This overwrites the book_id that the constructor copied from _ID. If the cursor has no
		// book_id column, book_id becomes "" rather than keeping the copied id.
		item.setBookId(ProviderItem.readColumn(c, "book_id"));
		item.setAddedToBookshelf(ProviderItem.readColumn(c, "added_to_bookshelf"));
		item.setResourceUri(ProviderItem.readColumn(c, "resource_uri"));
		item.setResourceItemId(ProviderItem.readColumn(c, "resource_item_id"));
		item.setResourceSpineIndex(ProviderItem.readColumn(c, "resource_spine_index"));
		item.setResourceSectionId(ProviderItem.readColumn(c, "resource_section_id"));
		item.setResourceEpubIndex(ProviderItem.readColumn(c, "resource_epub_index"));
		item.setFragmentFragment(ProviderItem.readColumn(c, "fragment_fragment"));
		item.setFragmentSelectorType(ProviderItem.readColumn(c, "fragment_selector_type"));
		item.setFragmentPageRate(ProviderItem.readColumn(c, "fragment_page_rate"));
		item.setFragmentPageNo(ProviderItem.readColumn(c, "fragment_page_no"));
		item.setFragmentStartIndex(ProviderItem.readColumn(c, "fragment_start_index"));
		item.setFragmentEndIndex(ProviderItem.readColumn(c, "fragment_end_index"));

		return item;
	}

	public void setBookshelfId(String value) {
		putString("bookshelf_id", value);
	}

	public void setBookId(String value) {
		putString("book_id", value);
	}

	public void setAddedToBookshelf(String value) {
		putString("added_to_bookshelf", value);
	}

	public void setResourceUri(String value) {
		putString("resource_uri", value);
	}

	public void setResourceItemId(String value) {
		putString("resource_item_id", value);
	}

	public void setResourceSpineIndex(String value) {
		putString("resource_spine_index", value);
	}

	public void setResourceSectionId(String value) {
		putString("resource_section_id", value);
	}

	public void setResourceEpubIndex(String value) {
		putString("resource_epub_index", value);
	}

	public void setFragmentFragment(String value) {
		putString("fragment_fragment", value);
	}

	public void setFragmentSelectorType(String value) {
		putString("fragment_selector_type", value);
	}

	public void setFragmentPageRate(String value) {
		putString("fragment_page_rate", value);
	}

	public void setFragmentPageNo(String value) {
		putString("fragment_page_no", value);
	}

	public void setFragmentStartIndex(String value) {
		putString("fragment_start_index", value);
	}

	public void setFragmentEndIndex(String value) {
		putString("fragment_end_index", value);
	}

	public String getBookshelfId() {
		return getString("bookshelf_id");
	}

	public String getBookId() {
		return getString("book_id");
	}

	public String getAddedToBookshelf() {
		return getString("added_to_bookshelf");
	}

	public String getResourceUri() {
		return getString("resource_uri");
	}

	public String getResourceItemId() {
		return getString("resource_item_id");
	}

	public String getResourceSpineIndex() {
		return getString("resource_spine_index");
	}

	public String getResourceSectionId() {
		return getString("resource_section_id");
	}

	public String getResourceEpubIndex() {
		return getString("resource_epub_index");
	}

	public String getFragmentFragment() {
		return getString("fragment_fragment");
	}

	public String getFragmentSelectorType() {
		return getString("fragment_selector_type");
	}

	public String getFragmentPageRate() {
		return getString("fragment_page_rate");
	}

	/**
	 * This reads the key that setFragmentPageNo writes, even though the getter's name lacks the
	 * Fragment prefix.
	 */
	public String getPageNo() {
		return getString("fragment_page_no");
	}

	public String getFragmentStartIndex() {
		return getString("fragment_start_index");
	}

	public String getFragmentEndIndex() {
		return getString("fragment_end_index");
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("book_id", getBookId());
		values.put("bookshelf_id", getBookshelfId());
		values.put("added_to_bookshelf", getAddedToBookshelf());
		values.put("resource_uri", getResourceUri());
		values.put("resource_item_id", getResourceItemId());
		values.put("resource_spine_index", getResourceSpineIndex());
		values.put("resource_section_id", getResourceSectionId());
		values.put("resource_epub_index", getResourceEpubIndex());
		values.put("fragment_fragment", getFragmentFragment());
		values.put("fragment_selector_type", getFragmentSelectorType());
		values.put("fragment_page_rate", getFragmentPageRate());
		values.put("fragment_page_no", getPageNo());
		values.put("fragment_start_index", getFragmentStartIndex());
		values.put("fragment_end_index", getFragmentEndIndex());

		return values;
	}

}
