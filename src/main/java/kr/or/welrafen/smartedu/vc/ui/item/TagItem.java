/*
 * Holds one tag entry from an e-book (name, page, section title, type) plus where it points, all
 * as strings under fixed keys. It can be built from an EpubTagItem, which flattens the fragment
 * selector and resource identifier into separate keys. It can also be built from a Cursor, which
 * restores only name, section title, page number and type. getPageNumber turns the stored page
 * string into an int for page comparisons.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageNoSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.EBookTextFrgSelector;
import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubTagItem;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class TagItem extends ProviderItem implements SmartEduViewerContract.TagColumns {

	public TagItem() {}
	
	/**
	 * Page number and type are stored as their string forms; a null selector or identifier leaves
	 * those keys unset.
	 */
	public TagItem(EpubTagItem item) {
		setFragmentSelector(item.getFragmentSelector());
		setResourceIdentifier(item.getResourceIdentifier());
		setName(item.getName());
		setPageNo(String.valueOf(item.getPageNo()));
		setSectionTitle(item.getSectionTitle());
		setType(item.getType().toString());
	}
	
	/**
	 * Fragment, resource, book uuid and user id keys are not read here and stay unset on the
	 * returned item.
	 */
	public static TagItem fromCursor(Cursor cursor) {
		TagItem item = new TagItem();
		
		item.setName(readColumn(cursor, "name"));
		item.setSectionTitle(readColumn(cursor, "section_title"));
		item.setPageNo(readColumn(cursor, "page_no"));
		item.setType(readColumn(cursor, "type"));
		
		return item;
	}
	
	public void setFragmentSelector(EBookFragmentSelector fs) {
		// A null selector changes nothing, so fragment keys from earlier calls remain.
		if ( fs == null ) return;
		setFragment(fs.getFragment());
		setFragmentSelectorType(fs.getSelectorType().toString());
		// The extra keys depend on the selector type: PAGE adds a page number, RATE a rate, and
		// TEXT a start and end index; any other type stores only the fragment and type. Each cast
		// assumes the reported type matches the selector's concrete class.
		EBookFragmentSelector.SelectorType type = fs.getSelectorType();
		if (type.equals(EBookFragmentSelector.SelectorType.PAGE)) {
			setFragmentPageNo(String.valueOf(((EBookPageNoSelector)fs).getPageNo()));
		} else if (type.equals(EBookFragmentSelector.SelectorType.RATE)) {
			setFragmentPageRate(String.valueOf(((EBookPageRateSelector)fs).getRate()));
		} else if (type.equals(EBookFragmentSelector.SelectorType.TEXT)) {
			setFragmentStartIndex(String.valueOf(((EBookTextFrgSelector)fs).getStartIndex()));
			setFragmentEndIndex(String.valueOf(((EBookTextFrgSelector)fs).getEndIndex()));
		}
	}
	
	public void setResourceIdentifier(EBookResourceIdentifier ri) {
		if ( ri == null ) return;
		setResourceUri(ri.getUri());
		// Every field past the uri is read through a cast to DTextResourceIdentifier, so ri must
		// be one; any other implementation throws ClassCastException after the uri is already
		// stored.
		setResourceSpineIndex(String.valueOf(((DTextResourceIdentifier)ri).getSpineIndex()));
		setResourceEpubIndex(String.valueOf(((DTextResourceIdentifier)ri).getEpubIndex()));
		setResourceItemId(((DTextResourceIdentifier)ri).getItemId());
		setResourceSectionId(((DTextResourceIdentifier)ri).getSectionId());
	}
	
	public void setBookUuid(String uuid) {
		putString("book_uuid", uuid);
	}
	
	/**
	 * Only a call to setBookUuid fills this; neither the EpubTagItem constructor nor fromCursor
	 * sets it.
	 */
	public String getBookUuid() {
		return getString("book_uuid");
	}
	
	public void setFragment(String fragment) {
		putString("fragment_fragment", fragment);
	}
	
	public String getFragment() {
		return getString("fragment_fragment");
	}
	
	public void setFragmentSelectorType(String type) {
		putString("fragment_selector_type", type);
	}
	
	public String getFragmentSelectorType() {
		return getString("fragment_selector_type");
	}
	
	public void setFragmentPageNo(String no) {
		putString("fragment_page_no", no);
	}
	
	public String getFragmentPageNo() {
		return getString("fragment_page_no");
	}
	
	public void setFragmentPageRate(String rate) {
		putString("fragment_page_rate", rate);
	}
	
	public String getFragmentPageRate() {
		return getString("fragment_page_rate");
	}
	
	public void setFragmentStartIndex(String idx) {
		putString("fragment_start_index", idx);
	}
	
	public String getFragmentStartIndex() {
		return getString("fragment_start_index");
	}
	
	public void setFragmentEndIndex(String idx) {
		putString("fragment_end_index", idx);
	}
	
	public String getFragmentEndIndex() {
		return getString("fragment_end_index");
	}
	
	public void setResourceUri(String uri) {
		putString("resource_uri", uri);
	}
	
	public String getResourceUri() {
		return getString("resource_uri");
	}
	
	public void setResourceSpineIndex(String sidx) {
		putString("resource_spine_index", sidx);
	}
	
	public String getResourceSpineIndex() {
		return getString("resource_spine_index");
	}
	
	public void setResourceEpubIndex(String eidx) {
		putString("resource_epub_index", eidx);
	}
	
	public String getResourceEpubIndex() {
		return getString("resource_epub_index");
	}
	
	public void setResourceItemId(String iid) {
		putString("resource_item_id", iid);
	}
	
	public String getResourceItemId() {
		return getString("resource_item_id");
	}
	
	public void setResourceSectionId(String sid) {
		putString("resource_section_id", sid);
	}
	
	public String getResourceSectionId() {
		return getString("resource_section_id");
	}
	
	public void setName(String name) {
		putString("name", name);
	}
	
	public String getName() {
		return getString("name");
	}
	
	public void setPageNo(String pageNo) {
		putString("page_no", pageNo);
	}
	
	public String getPageNo() {
		return getString("page_no");
	}
	
	public int getPageNumber() {
		int page = 0;
		try {
			// Any parse failure, including a null, empty or non-numeric string or one beyond int
			// range, leaves 0: "12" gives 12, "12a" gives 0.
			page = Integer.parseInt(getString("page_no"));
		}catch(Exception e){}
		
		return page;
	}
	
	public void setSectionTitle(String title) {
		putString("section_title", title);
	}
	
	public String getSectionTitle() {
		return getString("section_title");
	}
	
	public void setType(String type) {
		putString("type", type);
	}
	
	public String getType() {
		return getString("type");
	}
	
	public void setUserId(String userId) {
		putString("user_id", userId);
	}
	
	public String getUserId() {
		return getString("user_id");
	}
}
