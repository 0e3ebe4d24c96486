/*
 * Wraps one annotation row as an EBookAnnotation, keeping every column as a string under its
 * column name through ProviderItem and converting to the e-book types on demand. fromCursor loads
 * a row. getType and setType convert anno_type to and from the annotation Type enum, and getPageNo
 * parses page_number. getHyperlinkType derives a link kind from anno_url or anno_file and caches
 * it. getResourceIdentifier builds a location through ResourceIdentifierFactory, and
 * applyResourceIdentifier writes a location back into the resource_* columns, which needs
 * book_type to be set first.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubResourceIdentifier;

import app.ebook.ResourceIdentifierFactory;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;

public class AnnotationItem extends ProviderItem implements SmartEduViewerContract.AnnotationColumns,
		EBookAnnotation {
	
	public interface OnAnnotationSelectListener {
		void onAnnotationSelected(AnnotationItem item);
	}
	
	/**
	 * Cache filled by getHyperlinkType. Once it holds a value, later changes to anno_url or
	 * anno_file no longer change the result unless this field is set back to null.
	 */
	public EBookAnnotation.HyperlinkType hyperlinkType;

	public String getAction() {
		return getString("action");
	}

	public String getAnnoBookmark() {
		return getString("anno_bookmark");
	}

	public String getAnnoFile() {
		return getString("anno_file");
	}

	public String getAnnoId() {
		return getString("anno_id");
	}

	public String getAnnoText() {
		return getString("anno_text");
	}

	public String getAnnoTitle() {
		return getString("anno_title");
	}

	public String getAnnoType() {
		return getString("anno_type");
	}

	public String getAnnoUrl() {
		return getString("anno_url");
	}

	public String getBookType() {
		return getString("book_type");
	}

	public String getModified() {
		return getString("modified");
	}

	public String getPageNumber() {
		return getString("page_number");
	}

	public String getResourceEpubIndex() {
		return getString("resource_epub_index");
	}

	public String getResourceItemId() {
		return getString("resource_item_id");
	}

	public String getResourceSectionId() {
		return getString("resource_section_id");
	}

	public String getResourceSpineIndex() {
		return getString("resource_spine_index");
	}

	public String getResourceUri() {
		return getString("resource_uri");
	}

	@Override
	public String getSectionTitle() {
		return getString("section_title");
	}

	@Override
	public String getSelectionText() {
		return getString("selection_text");
	}

	public void setAction(String value) {
		putString("action", value);
	}

	public void setAnnoBookmark(String value) {
		putString("anno_bookmark", value);
	}

	public void setAnnoFile(String value) {
		putString("anno_file", value);
	}

	public void setAnnoId(String value) {
		putString("anno_id", value);
	}

	public void setAnnoText(String value) {
		putString("anno_text", value);
	}

	public void setAnnoTitle(String value) {
		putString("anno_title", value);
	}

	public void setAnnoType(String value) {
		putString("anno_type", value);
	}

	public void setAnnoUrl(String value) {
		putString("anno_url", value);
	}

	public void setBookType(String value) {
		putString("book_type", value);
	}

	public void setModified(String value) {
		putString("modified", value);
	}

	public void setPageNumber(String value) {
		putString("page_number", value);
	}

	public void setResourceEpubIndex(String value) {
		putString("resource_epub_index", value);
	}

	public void setResourceItemId(String value) {
		putString("resource_item_id", value);
	}

	public void setResourceSectionId(String value) {
		putString("resource_section_id", value);
	}

	public void setResourceSpineIndex(String value) {
		putString("resource_spine_index", value);
	}

	public void setResourceUri(String value) {
		putString("resource_uri", value);
	}

	
	public void setSectionTitle(String value) {
		putString("section_title", value);		
	}

	 
	public void setSelectionText(String value) {
		putString("selection_text", value);
		
	}

	/**
	 * Loads the cursor's current row. anno_color is not among the columns read, so it stays unset
	 * until setAnnoationColor is called.
	 */
	public static AnnotationItem fromCursor(Cursor c) {
		final AnnotationItem item = new AnnotationItem();
		item.putId(readColumn(c, "_id"));
		item.setAnnoId(readColumn(c, "anno_id"));
		item.setAnnoTitle(readColumn(c, "anno_title"));
		item.setAnnoText(readColumn(c, "anno_text"));
		item.setSectionTitle(readColumn(c, "section_title"));
		item.setModified(readColumn(c, "modified"));
		item.setPageNumber(readColumn(c, "page_number"));
		item.setSelectionText(readColumn(c, "selection_text"));
		item.setAnnoFile(readColumn(c, "anno_file"));
		item.setAnnoType(readColumn(c, "anno_type"));
		item.setAnnoUrl(readColumn(c, "anno_url"));
		item.setBookType(readColumn(c, "book_type"));
		item.setAction(readColumn(c, "action"));
		item.setResourceUri(readColumn(c, "resource_uri"));
		item.setResourceSpineIndex(readColumn(c, "resource_spine_index"));
		item.setResourceItemId(readColumn(c, "resource_item_id"));
		item.setResourceSectionId(readColumn(c, "resource_section_id"));
		item.setResourceEpubIndex(readColumn(c, "resource_epub_index"));
		item.setAnnoBookmark(readColumn(c, "anno_bookmark"));
		return item;
	}

	/**
	 * Tries anno_url first: a non-empty url that AnnotationProviderImpl.isFile rejects is WEB, and
	 * a file-like url is classified by determineHyperlinkType. With a null or empty url, anno_file
	 * is classified instead, so an annotation with only a file still gets a type. If the result is
	 * null the cache stays empty and the work repeats on the next call.
	 */
	@Override
	public HyperlinkType getHyperlinkType() {
		if(hyperlinkType == null){
			String part = getAnnoUrl();
			if(part != null && part.length() > 0){
				if(!AnnotationProviderImpl.isFile(part)){
					hyperlinkType = HyperlinkType.WEB;
				}else{
					hyperlinkType = AnnotationProviderImpl.determineHyperlinkType(part);
				}
			}else{
				part = getAnnoFile();
				hyperlinkType = AnnotationProviderImpl.determineHyperlinkType(part);
			}	
		}
		return hyperlinkType;
	}

	@Override
	public Type getType() {
		// Enum.valueOf throws IllegalArgumentException when anno_type names no Type constant and
		// NullPointerException when it is unset, so the row needs a valid type before this is
		// called.
		return EBookAnnotation.Type.valueOf(getAnnoType());
	}

	@Override
	public void setType(Type type) {
		// Stores the constant's toString, which getType reads back with valueOf; the round trip
		// holds as long as toString returns the constant's name.
		setAnnoType(type.toString());
	}
	
	@Override
	public EBookResourceIdentifier getResourceIdentifier() {

		return ResourceIdentifierFactory.fromAnnotationItem(this);
	}
	/**
	 * Always stores the uri, then acts on book_type. A DIGITAL_TEXTBOOK item stores spine index,
	 * epub index, item id and section id; an EPUB item stores only spine index and item id; any
	 * other type stores nothing more. Indexes are kept as text, so spine 3 becomes "3". The
	 * identifier must be of the class matching book_type or the cast throws ClassCastException,
	 * and a missing book_type makes valueOf throw.
	 */
	public void applyResourceIdentifier(EBookResourceIdentifier resourceIdentifier) {
		setResourceUri(resourceIdentifier.getUri());
		EBook.EBookType type = EBook.EBookType.valueOf(getBookType());
		if(type.equals(EBook.EBookType.DIGITAL_TEXTBOOK)){
			DTextResourceIdentifier dtextResIden = (DTextResourceIdentifier) resourceIdentifier;
			setResourceSpineIndex(String.valueOf(dtextResIden.getSpineIndex()));
			setResourceEpubIndex(String.valueOf(dtextResIden.getEpubIndex()));
			setResourceItemId(dtextResIden.getItemId());
			setResourceSectionId(dtextResIden.getSectionId());
		}else if(type.equals(EBook.EBookType.EPUB)){
			EpubResourceIdentifier epubResIden = (EpubResourceIdentifier) resourceIdentifier;
			setResourceSpineIndex(String.valueOf(epubResIden.getSpineIndex()));
			setResourceItemId(epubResIden.getItemId());
		}
	}
	
	/**
	 * No fragment selector is kept for these annotations, so callers always get null.
	 */
	@Override
	public EBookFragmentSelector getFragmentSelector() {
		return null;
	}

	@Override
	public String getAnnotationColor() {
		return getString("anno_color");
	}

	@Override
	public void setAnnoationColor(String annotationColor) {
		putString("anno_color", annotationColor);	
	}

	@Override
	public int getPageNo() {
		// Any parse failure, including a missing or non-numeric page_number, leaves the result at
		// 0: "12" yields 12 and "12a" yields 0.
		int ret = 0;
		try{
			ret = Integer.parseInt(getString("page_number"));
		}catch(Exception e){
			
		}
		return ret;
	}

	@Override
	public void setPageNo(int pageNo) {
		// Stored as decimal text, so getPageNo reads the same number back.
		setPageNumber(String.valueOf(pageNo));
	}

}
