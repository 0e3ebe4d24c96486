/*
 * Adapts a parsed EPUB package into an ordered array of paginated items, one per linear spine
 * itemref, and answers page, resource and TOC lookups against that array. The constructor runs
 * load first, which builds the array and gives each item its starting page, column count and
 * spread side. It then runs getNavInfo, which parses the NCX or nav document and writes section
 * titles into matching items, so the array must exist first. Each item holds only an index into
 * the shared manifest item list and reads its URI, id and paths from it on demand. Rendition,
 * media, TOC and package path are computed on first use and cached in fields.
 */
package com.rensalor.android.ebook.epub;

import android.content.res.Configuration;
import android.util.Log;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageInfo;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.epub.legacy.specs.NavHandler;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfoHandlerIF;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;
import com.rensalor.android.ebook.epub.legacy.specs.NcxHandler;
import com.rensalor.android.ebook.epub.legacy.specs.XPPReader;
import com.rensalor.android.ebook.epub.model.Media;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.Item;
import com.rensalor.android.ebook.epub.spec.Itemref;
import com.rensalor.android.ebook.epub.spec.PackageDocument;
import com.rensalor.android.ebook.epub.syntax.MetadataInterpreter;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EpubGlbRendAdapter implements EpubResourceAdapter {

	public static final String TAG = EpubGlbRendAdapter.class.getSimpleName();
	
	public PackageDocument pkgDoc;
	public boolean isPaginated;
	public boolean isReflowable;
	public boolean isMediaOverlay;
	
	public List<Item> itemList;
	public List<Itemref> itemrefList;
	/**
	 * Indexed by position among linear itemrefs only; a slot stays null when its idref matches no
	 * manifest item, which is why lookups skip null entries.
	 */
	public PaginatedItemImpl[] paginatedItemArray;
	public Rendition rendition;
	public Media media;
	
	public EpubResourceItem mResItem;
	public int startPageNumber = -1;		// -1 : not set, 0 : page #not set, n>0: page# n
	public int introPageCount = -1;		// -1 : not set, 0 : no intro page, n>0 : n intro. pages
	
	public String pkgPath;
	/**
	 * Set by load to the number of linear itemrefs for fixed layout, or -1 for reflowable books.
	 */
	public int pageCount;
	public NavInfo navInfo;		// TOC
	
	public EpubGlbRendAdapter(PackageDocument pkgDoc) {
		this.pkgDoc = pkgDoc;
		this.load();
		this.getNavInfo();
	}
	
	/**
	 * Fills itemList and itemrefList from the package, tolerating a missing manifest or spine,
	 * then builds paginatedItemArray from the linear itemrefs in spine order. It must set
	 * isReflowable before any PaginatedItemImpl is built, because that constructor reads it; the
	 * layout comes from getRendition, which never returns null.
	 */
	private void load() {
		
		itemList = pkgDoc.getManifest() != null ? pkgDoc.getManifest().getItems() : null;
		
		if (itemList == null) {
			Log.i(TAG, "no item elements. src=" + pkgDoc.getSourcePath());
		}

		itemrefList = pkgDoc.getSpine() != null ? pkgDoc.getSpine().getItemrefs() : null;
		if (itemrefList == null) {
			Log.i(TAG, "no itemref elements. src=" + pkgDoc.getSourcePath());
		}
		
		this.isReflowable = getRendition().getLayout() ==  Rendition.Layout.REFLOWABLE;
		
		// Aggregate linear resources
		List<String> resIdList = new ArrayList<String>(itemrefList != null ? itemrefList.size() : 0);
		// Itemrefs with linear="no" are dropped, so a spine of five entries with one non-linear
		// entry yields four items indexed 0 to 3.
		for (Itemref itemref : itemrefList != null ? itemrefList : new ArrayList<Itemref>()) {
			if ("no".equals(itemref.getLinear())) {
				continue;
			}
			
			String idref = itemref.getIdref();
			resIdList.add(idref);
		}

		// Both fields still hold their initial -1 here, since load runs from the constructor, so
		// each fixed-layout item is built with starting page index + 1.
		this.getStartPageNumber();
		this.getIntroPageCount();
		paginatedItemArray = new PaginatedItemImpl[resIdList.size()];

		for (int idx = 0; idx < paginatedItemArray.length; idx++) {
			String idref = resIdList.get(idx);
			
			// Linear search over the manifest; the break stops at the first item whose id equals
			// the idref. isMediaOverlay becomes true if any matched item names a media overlay.
			for (int j = 0; itemList != null && j < itemList.size(); j++) {
				if (!idref.equals(itemList.get(j).getId())) {
					continue;
				}
				
				paginatedItemArray[idx] = new PaginatedItemImpl(idx, j);
				
				if (!isMediaOverlay 
						&& itemList.get(j).getMediaOverlay() != null) {
					isMediaOverlay = true;
				}
					
				break;
			}
		}
			
		// Reflowable books report no page count here; fixed-layout books count one page per item.
		isPaginated = !isReflowable;
		pageCount = isReflowable ? -1 : paginatedItemArray.length;
	}
	
	/**
	 * Takes the first part returned by EpubUtils.splitHref and reduces it to a file name. It
	 * returns the first non-null item in spine order whose manifest href contains that name as a
	 * substring, or null if none does.
	 */
	private PaginatedItemImpl getPaginatedItemImpl(String href) {
		String[] path = EpubUtils.splitHref(href);
		String fileName = getFileName(path[0]);
		
		for (int i = 0; i < paginatedItemArray.length; i++) {
			if (paginatedItemArray[i] == null) continue;
			Item item = itemList.get(paginatedItemArray[i].itemIndex);
			if (item.getHref() == null || item.getHref().contains(fileName) == false) {
				continue;
			}
			
			return paginatedItemArray[i];
		}
		
		return null;
	}
	
	/**
	 * Keeps what follows the last File.separator, so OEBPS/text/ch1.xhtml gives ch1.xhtml where
	 * the separator is a slash; a separator at position 0 is left in place because only p > 0
	 * triggers the cut.
	 */
	public static String getFileName(String path) {
		int p = path.lastIndexOf(File.separator);
		if (p > 0) {
			path = path.substring(p + 1);
		}
		
		return path;
	}
	
	/**
	 * Walks the TOC tree depth first, linking each entry to its paginated item and copying the
	 * entry text as that item's section title. Children are visited after their parent has been
	 * assigned, so when several entries point at one file, the last matching entry in TOC order
	 * sets the title.
	 */
	private void setPaginatedItemImpl(List<NavItem> navItems) {
		for (NavItem navItem : navItems) {
			if (navItem.getHref() == null || navItem.getHref().length() == 0) {
				continue;
			}
			
			PaginatedItemImpl item = this.getPaginatedItemImpl(navItem.getHref());
			if (item == null) {
				continue;
			}
			
			navItem.setPaginatedItem(item);
			
			item.sectionTitle = navItem.getText();
			if (navItem.getNavItems() != null) {
				this.setPaginatedItemImpl(navItem.getNavItems());
			}
		}	
	}
	
	@Override
	public int getCount() {
		return paginatedItemArray.length;
	}

	@Override
	public PaginatedItem getNextAvailableItem(int currIndex) {
		return null;
	}

	@Override
	public PaginatedItem getPrevAvailableItem(int currIndex) {
		return null;
	}

	@Override
	public Iterator<PaginatedItem> iterator() {
		return null;
	}

	@Override
	public EBook.EBookType getEBookType() {
		return EBook.EBookType.EPUB;
	}

	@Override
	public PaginatedItem getItem(int index) {
		if (index < 0 || index >= paginatedItemArray.length) {
			return null;
		}
		
		return paginatedItemArray[index];
	}

	@Override
	public PaginatedItem getItemByOffset(PaginatedItem basePaginatedItem, int offset) {
		return this.getItem(basePaginatedItem.getIndex() + offset);
	}

	@Override
	public PaginatedItem getItemByPage(int pageNo) {
		// Returns the first item whose page range contains pageNo.
		if (isReflowable) {
			if (!isPaginated()) {
				return null;
			}
			
			for (PaginatedItemImpl item : paginatedItemArray) {
				if (item == null || item.startingPage > pageNo) {
					continue;
				}
				
				if (item.startingPage + item.colCnt > pageNo) return item;
			}
			return null;
		}
		
		// 1-based position within paginatedItemArray
		int pos;
		// Fixed-layout page numbers map back to array positions: with startPageNumber at -1, page
		// 3 gives pos 3 - (-1) - 1 = 3. That returns element 2, whose starting page is also 3.
		if (pageNo < 0) {
			pos = pageNo - introPageCount;
		} else if (startPageNumber <= 0) {
			pos = pageNo - startPageNumber - 1;
		} else {
			pos = pageNo - startPageNumber;
		}
		
		if (pos < 1 || pos > paginatedItemArray.length) {
			return null;
		}
		
		return paginatedItemArray[pos - 1];
	}

	@Override
	public EpubResourceIdentifier getResourceIdentifier(int epubIndex) {
		return (EpubResourceIdentifier)this.getItem(epubIndex);
	}

	@Override
	public EpubResourceIdentifier getResourceIdentifierByPage(int pageNo) {
		return (EpubResourceIdentifier)this.getItemByPage(pageNo);
	}

	@Override
	public EpubEngine.MediaTagsOnItem getEpubTags(PaginatedItem item) {
		return null;
	}

	/**
	 * Resolves an identifier in priority order: spine index, then manifest id, then
	 * package-relative URI. A non-negative spine index returns getItem's result directly, so an
	 * out-of-range index yields null without trying the id or URI.
	 */
	@Override
	public PaginatedItem getItemByResource(EpubResourceIdentifier idf) {
		int epubIndex = idf.getSpineIndex();
		if (epubIndex >= 0) {
			return this.getItem(epubIndex);
		}
		
		String resId = idf.getItemId();
		if (resId != null && resId.length() != 0) {
			for (PaginatedItemImpl paginatedResourceItem : paginatedItemArray) {
				if (paginatedResourceItem != null && resId.equals(paginatedResourceItem.getItemId())) {
					return paginatedResourceItem;
				}
			}
		}
		
		String uri = idf.getUri();
		if (uri != null && uri.length() != 0) {
			for (PaginatedItemImpl paginatedResourceItem : paginatedItemArray) {
				if (paginatedResourceItem != null && uri.equals(paginatedResourceItem.getUri())) {
					return paginatedResourceItem;
				}
			}
		}
		return null;
	}

	/**
	 * Cached after the first call and independent of idf: the source path, joined with the
	 * directory part of the OPF name when that part is not empty.
	 */
	@Override
	public String getPackagePath(EpubResourceIdentifier idf) {
		if (pkgPath == null) {
			String opfName = pkgDoc.getOpfName();
			String packagePath = EpubUtils.getPackagePath(opfName);
			pkgPath = pkgDoc.getSourcePath() + (packagePath.length() != 0 ? File.separator + packagePath : "");
		}
		
		return pkgPath;
	}

	@Override
	
	public EBookPageInfo getPageInfo(int index) {
		return (EBookPageInfo)this.getItem(index);
	}

	/**
	 * Without a selector the item itself is returned. A page-rate selector shifts the page by the
	 * rate share of the item's columns: colCnt 10, startingPage 21 and rate 0.35 give round(3.5) =
	 * 4 and page 25. Rates of 0 or 1 and other selector types give offset 0, and a non-positive
	 * result becomes 0.
	 */
	@Override
	public EBookPageInfo getPageInfo(EpubResourceIdentifier idf, EBookFragmentSelector ffs) {
		PaginatedItemImpl item = (PaginatedItemImpl)this.getItemByResource(idf);
		if (item == null) {
			return null;
		}
		
		if (ffs == null) {
			return item;
		}
		
		int offset = 0;
		if (ffs instanceof EBookPageRateSelector) {
			float rate = ((EBookPageRateSelector)ffs).getRate();
			if (rate > 0 && rate < 1) {
				offset = Math.round(item.colCnt * rate);
			}
		}
		
		EBookPageInfoImpl pageInfo = new EBookPageInfoImpl();
		pageInfo.pageNo = item.startingPage + offset > 0 ? item.startingPage + offset : 0;		// exclude page none
		pageInfo.sectionTitle = "";
		pageInfo.resId = idf;
		pageInfo.frgSel = ffs;
		
		return pageInfo;
	}

	@Override
	
	public int getIntroPageCount() {
		return introPageCount;
	}

	@Override
	public boolean isPaginated() {
		return isPaginated;
	}

	@Override
	public boolean isExistMediaOverlay() {
		return isMediaOverlay;
	}
	
	@Override
	public int getPageCount() {
		return isPaginated() ? this.getCount() : -1;
	}

	@Override
	
	public int getStartPageNumber() {		// 1 for starting page #1, n>1 for starting page #n
		return startPageNumber;
	}

	/**
	 * Double-checked under this object's lock so the TOC is parsed once. When no TOC path is found
	 * or parsing throws, navInfo stays null and the next call tries again. A version of exactly
	 * 2.0 selects the spine toc lookup and NcxHandler; every other version uses the manifest nav
	 * item and NavHandler.
	 */
	@Override
	
	public NavInfo getNavInfo() {
		if (navInfo == null) {
			synchronized (this) {
				if (navInfo == null) {
					// Set TOC
					String tocPath;				
					if ("2.0".equals(pkgDoc.getVersion())) {
						tocPath = getEpub2TocPath();
					} else {
						tocPath = getEpub3TocPath();
					}
					
					if (tocPath == null) {
						Log.d(TAG, "fail to get TOC path from " + pkgDoc.getSourcePath());
						return null;
					}
					
					String opfName = pkgDoc.getOpfName();
					String pkgPath = EpubUtils.getPackagePath(opfName);
					// Manifest hrefs are relative to the OPF's directory, so the TOC path is
					// prefixed with it before being opened under the book's source path.
					if (pkgPath != null && pkgPath.length() != 0) {
						tocPath = pkgPath + File.separator + tocPath;
					}
					
					XPPReader xppReader = new XPPReader();
					BufferedInputStream bis = null;
					try {
						bis = new BufferedInputStream(new FileInputStream(new File(pkgDoc.getSourcePath(), tocPath)), 8 * 1024);
						NavInfoHandlerIF handler = 
								("2.0".equals(pkgDoc.getVersion())) 
								? new NcxHandler(xppReader)
								: new NavHandler(xppReader);
						xppReader.setHandler(handler);
						xppReader.parse(bis);		
						this.navInfo = handler.getNavInfo();
					} catch (Exception e) {
						Log.d(TAG, e + " TOC file: " + pkgDoc.getSourcePath() + File.separator + tocPath);
					} finally {
						try {
							if (bis != null) bis.close();
						} catch (Exception e) { }
					}

					// Section titles on items come only from this step, after a successful parse.
					if (this.navInfo != null && this.navInfo.getTopNavItems() != null) {
						this.setPaginatedItemImpl(navInfo.getTopNavItems());
					}
				}
			}

		}

		return this.navInfo;
	}
	
	/**
	 * EPUB 2: the spine's toc attribute names a manifest id, and that item's href is the NCX path;
	 * null when the manifest, spine, attribute or matching item is missing.
	 */
	private 
	String getEpub2TocPath() {
		if (pkgDoc.getManifest() == null || pkgDoc.getSpine() == null) {
			return null;
		}
		
		String itemId = pkgDoc.getSpine().getToc();
		if (itemId == null || itemId.length() == 0) {
			return null;
		}
		
		List<Item> itemList = pkgDoc.getManifest().getItems();
		if (itemList == null || itemList.size() == 0) {
			return null;
		}
		
		for (Item item : itemList) {
			if (itemId.equals(item.getId())) {
				return item.getHref();
			}
		}
		return null;
	}
	
	/**
	 * EPUB 3: the first manifest item whose properties, as split by EpubUtils.splitProperties,
	 * include nav gives the navigation document path.
	 */
	private 
	String getEpub3TocPath() {
		if (pkgDoc.getManifest() == null) {
			return null;
		}
		
		List<Item> itemList = pkgDoc.getManifest().getItems();
		if (itemList == null || itemList.size() == 0) {
			return null;
		}
		
		for (Item item : itemList) {
			String[] properties = EpubUtils.splitProperties(item.getProperties());
			if (properties == null) {
				continue;
			}
			
			for (String p : properties) {
				if ("nav".equals(p)) {
					return item.getHref();
				}
			}
		}
		return null;
	}
	
	/**
	 * Never returns null: a syntax error is logged and, like a null result, replaced by a default
	 * Rendition, which load relies on when it reads the layout.
	 */
	@Override
	
	public Rendition getRendition() {
		if (rendition == null) {
			synchronized (this) {
				if (rendition == null) {
					try {
						rendition = MetadataInterpreter.getRendtion(pkgDoc);
					} catch (MetadataInterpreter.EpubSyntaxException e) {
						Log.d(TAG, "fail to get rendition. error=" + e);
					}
					if (rendition == null) {
						rendition = new Rendition();
					}
				}
			}

		}

		return rendition;
	}

	/**
	 * Ignores idf; parsed once from the package metadata with the same lock and fallback as
	 * getRendition, so a default Media is returned on failure.
	 */
	@Override
	
	public Media getMedia(EpubResourceIdentifier idf) {
		if (media == null) {
			synchronized (this) {
				if (media == null) {
					try {
						media  = MetadataInterpreter.getMedia(pkgDoc);
					} catch (MetadataInterpreter.EpubSyntaxException e) {
						Log.d(TAG, "fail to get rendition. error=" + e);
					}
					if (media == null) {
						media = new Media();
					}
				}				
			}

		}

		return media;
	}
	
	/**
	 * Only recomputes isPaginated from isReflowable; item page numbers and column counts are left
	 * as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		isPaginated = !isReflowable;
	}
	
	/**
	 * Only reflowable books get a selector, built from the page's offset within the item and the
	 * item's column count. For example, page 25 in an item starting at 21 gives offset 4. A null
	 * item or a page number of 0 or less gives null.
	 */
	@Override
	public EBookPageRateSelector getFragmentSelector(PaginatedItem item, int pageNo) {
		EBookPageRateSelector fs = null;
		if (item == null || pageNo <= 0) {
			return fs;
		}
		
		if (this.isReflowable) {
			fs = new BaseEpubPageSelector(pageNo - item.getStartingPageNo(), item.getColumnCount());
		}
		
		return fs;
	}
	
	/**
	 * One linear spine entry that serves as page item, resource item, identifier and page info at
	 * once. Its page fields are set at construction from the layout and the intro and start page
	 * fields, and can be changed later through setStartingPageNo and setColumnCount.
	 */
	private class PaginatedItemImpl implements PaginatedItem, EpubResourceItem, EpubResourceIdentifier, EBookPageInfo {
		public int index;
		public int itemIndex;
		public int startingPage;
		public int colCnt;
		public SpreadPlace spreadPlace;

		public String sectionTitle;
		
		public PaginatedItemImpl(int index, int itemIndex) {
			this.index = index;
			this.itemIndex = itemIndex;
			// In fixed layout, items before introPageCount get negative pages that count up to -1,
			// and later ones follow startPageNumber or index + 1; introPageCount 2 gives pages -2
			// and -1 for items 0 and 1. Reflowable items start at 0 with no columns until set.
			// Even indexes sit on the left of a spread and odd ones on the right.
			this.startingPage = isReflowable ? 
					0 : (introPageCount > 0 && index < introPageCount) ? index - introPageCount : startPageNumber > 0 ? startPageNumber + index : index + 1;
			this.colCnt = isReflowable ? 0 : 1;
			this.spreadPlace = isReflowable ? PaginatedItem.SpreadPlace.CENTER : (index % 2 == 0 ? PaginatedItem.SpreadPlace.LEFT : PaginatedItem.SpreadPlace.RIGHT);
		}
		
		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public int getStartingPageNo() {
			return startingPage;
		}

		@Override
		public SpreadPlace getSpreadPlace() {
			return spreadPlace;
		}

		@Override
		public void setSpreadPlace(SpreadPlace sp) {
			this.spreadPlace = sp;
		}

		/**
		 * Two items are equal when their spine indexes match; nothing else is compared.
		 */
		@Override
		public boolean equals(PaginatedItem another) {
			if (another == null) {
				return false;
			}
			
			return !(another.getIndex() != this.index);
		}

		@Override
		public EpubResourceIdentifier getEpubResourceIdentifier() {
			return this;
		}

		@Override
		public boolean hasResource() {
			return true;
		}

		@Override
		public EBookResourceIdentifier getResourceIdentifier() {
			return this;
		}

		@Override
		public EpubResourceItem getResourceItem() {
			return this;
		}

		@Override
		public boolean hasMathMl() {
			return true;
		}

		@Override
		public Rendition getRendition() {
			return null;
		}

		/**
		 * This is the position among linear itemrefs, not among all spine entries.
		 */
		@Override
		public int getSpineIndex() {
			return index;
		}

		/**
		 * Package-relative path: the OPF directory plus the manifest href. getItemByResource
		 * compares identifiers against this value, while getResourcePath prefixes the full package
		 * path instead.
		 */
		@Override
		public String getUri() {
			String packagePath = EpubUtils.getPackagePath(pkgDoc.getOpfName());
			
			return (packagePath.length() != 0 ? (packagePath + File.separator) : "")
					+itemList.get(itemIndex).getHref();
		}

		@Override
		public String getItemId() {
			return itemList.get(itemIndex) != null ? itemList.get(itemIndex).getId() : null;
		}

		/**
		 * Resolves the item's media-overlay id to the matching manifest item's href under the
		 * package path; null if the item names none or no manifest id matches.
		 */
		@Override
		public String getMediaOverlay() {
			String id = itemList.get(itemIndex) != null 
					? itemList.get(itemIndex).getMediaOverlay() : null;
			if (id == null) {
				return null;
			}
			
			for (Item item : itemList) {
				if (item.getId().equals(id)) {
					return getPackagePath(null) + File.separator + item.getHref();
				}
			}
			return null;
		}
		
		@Override
		public String toString() {
			return getUri();
		}

		/**
		 * Reports 0 instead of the starting page while the adapter is not paginated.
		 */
		@Override
		public int getPageNo() {
			return isPaginated ? startingPage : 0;
		}

		@Override
		public EBookFragmentSelector getFragmentSelector() {
			return null;
		}

		@Override
		public String getResourcePath() {
			return getPackagePath(null) + File.separator + itemList.get(itemIndex).getHref();
		}

		/**
		 * An item with no TOC entry of its own takes the title of the nearest preceding titled
		 * item. The loop caches that title in every item between the two, so later calls skip the
		 * scan. The lock covers this item only. If no preceding item has a title, the title stays
		 * null, the scan repeats on the next call, and an empty string is returned.
		 */
		@Override
		public String getSectionTitle() {
			if (this.sectionTitle != null || navInfo == null) {
				return this.sectionTitle == null ? "" : this.sectionTitle;
			}
			
			synchronized (this) {
				if (this.sectionTitle != null) {
					return this.sectionTitle == null ? "" : this.sectionTitle;
				}
				
				// inherit the title of the nearest preceding titled item
				for (int i = index - 1; i >= 0; i--) {
					if (paginatedItemArray[i] == null || paginatedItemArray[i].sectionTitle == null) {
						continue;
					}
					
					for (int j = i + 1; j <= index; j++) {
						if (paginatedItemArray[j] != null) paginatedItemArray[j].sectionTitle = paginatedItemArray[i].sectionTitle;
					}
					break;
				}
			}
			
			return this.sectionTitle == null ? "" : this.sectionTitle;
		}

		@Override
		public int getColumnCount() {
			return colCnt;
		}

		@Override
		public void setStartingPageNo(int startingPageNo) {
			this.startingPage = startingPageNo;
		}

		@Override
		public void setColumnCount(int columnCount) {
			this.colCnt = columnCount;
		}
		
	}
	
	/**
	 * Standalone page info returned by getPageInfo when a fragment selector is given. It holds the
	 * computed page number together with the identifier and selector passed in.
	 */
	private class EBookPageInfoImpl implements EBookPageInfo {
		public String sectionTitle;
		public int pageNo;
		public EBookResourceIdentifier resId;
		public EBookFragmentSelector frgSel;

		@Override
		public EBookFragmentSelector getFragmentSelector() {
			return frgSel;
		}

		@Override
		public int getPageNo() {
			return pageNo;
		}

		@Override
		public EBookResourceIdentifier getResourceIdentifier() {
			return resId;
		}

		@Override
		public String getSectionTitle() {
			return sectionTitle;
		}

		@Override
		public boolean hasResource() {
			return true;
		}
		
	}

}
