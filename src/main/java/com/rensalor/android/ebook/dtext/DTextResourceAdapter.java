/*
 * Presents a digital textbook as one flat, pre-paginated sequence of pages across several embedded
 * EPUB packages. The textbook lists manifest items and a spine of references, and each reference
 * owns its own spine items. Each page has a global index, and its page number comes from its
 * reference's start page. The constructor loads the spine and section paths first, then builds
 * every page item, then parses the textbook TOC to attach section titles. Media tags are read on
 * demand from each section's media TOC XML and cached per reference behind weak references.
 */
package com.rensalor.android.ebook.dtext;

import android.content.res.Configuration;
import android.util.Log;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageInfo;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.dtext.spec.DTextDocument;
import com.rensalor.android.ebook.dtext.spec.DTextManifest;
import com.rensalor.android.ebook.dtext.spec.DTextSpine;
import com.rensalor.android.ebook.dtext.spec.EpubItem;
import com.rensalor.android.ebook.dtext.spec.EpubRef;
import com.rensalor.android.ebook.dtext.spec.Smil;
import com.rensalor.android.ebook.dtext.spec.SpineItem;
import com.rensalor.android.ebook.dtext.xml.SimpleDTextMediaToc;
import com.rensalor.android.ebook.epub.EpubEngine;
import com.rensalor.android.ebook.epub.EpubResourceAdapter;
import com.rensalor.android.ebook.epub.EpubResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubResourceItem;
import com.rensalor.android.ebook.epub.EpubTagItem;
import com.rensalor.android.ebook.epub.PackageDocumentLoader;
import com.rensalor.android.ebook.epub.PaginatedItem;
import com.rensalor.android.ebook.epub.legacy.specs.DTextNcxHandler;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;
import com.rensalor.android.ebook.epub.legacy.specs.XPPReader;
import com.rensalor.android.ebook.epub.model.Media;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.PackageDocument;
import com.rensalor.android.ebook.epub.util.EpubUtils;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The start page, the intro count and the flat index must agree across get, getByPage and
 * getIndex, because each of them recomputes the page layout independently.
 */
public class DTextResourceAdapter implements EpubResourceAdapter {
	
	public static final String TAG = DTextResourceAdapter.class.getSimpleName();
	
	/**
	 * One item per spine item of every reference, in spine order. The constructor fills every
	 * slot, and getPrevAvailableItem, getNextAvailableItem, getSectionTitle and
	 * getPaginatedItemImpl read slots directly on that basis.
	 */
	public PaginatedItemImpl[] paginatedItemArray;
	public DTextDocument dtextDoc;
	public List<EpubItem> epubItemList;
	public List<EpubRef> epubRefList;
	public NavInfo navInfo;
	/**
	 * Parallel to epubRefList. An entry stays null when the idref has no manifest item, the
	 * package file is absent or the package fails to load. hasResource() tests exactly that null.
	 */
	public SectionInfo[] sectionInfoArray; // epubItem index + package path
	/**
	 * Allocated on first use with one slot per reference. The garbage collector may clear entries,
	 * in which case they are rebuilt from XML.
	 */
	public WeakReference<SectionSearchResult>[] sectionResultRefs;
	/**
	 * Last page number, derived in load() from the intro count and the total spine size.
	 */
	public int lastPageCount;
	public int introPageCount;
	public PackageDocumentLoader pkgDocLoader;
	/**
	 * Start page of the reference that owns flat index 0. It is set only when get(0) creates that
	 * item.
	 */
	public int startPageNumber;
	public boolean isMediaOverlay;
	public Rendition rendition;
	
	public DTextResourceAdapter(DTextDocument dtextDoc, PackageDocumentLoader pkgDocLoader) {
		this.dtextDoc = dtextDoc;
		this.pkgDocLoader = pkgDocLoader;
		load();
		if (!isLoaded())
			return;
		// Items must exist before getNavInfo runs, because linking nav entries reads
		// paginatedItemArray slots directly and skips null ones.
		for (int index = 0; index < paginatedItemArray.length; index ++)
			get(index);
		getNavInfo();
	}
	

	@Override
	public int getCount() {
		return paginatedItemArray.length;
	}
	
	/**
	 * Returns null when the reference has no section info. A failed XML load is stored as a weak
	 * reference to null, so the next call tries to load it again.
	 */
	private SectionSearchResult getSectionSearchResult(PaginatedItem item) {
		int epubRefIndex = ((PaginatedItemImpl)item).epubRefIndex;
		if (sectionInfoArray[epubRefIndex] == null)
			return null;
		if (sectionResultRefs == null) {
			sectionResultRefs = (WeakReference<SectionSearchResult>[])Array.newInstance(WeakReference.class, epubRefList.size());
		}
		WeakReference<SectionSearchResult> resultRef = sectionResultRefs[epubRefIndex];
		if (resultRef == null) {
			SectionSearchResult result = loadSectionSearchResult(epubRefIndex);
			resultRef = new WeakReference<SectionSearchResult>(result);
			sectionResultRefs[epubRefIndex] = resultRef;
			return result;
		}
		SectionSearchResult result = resultRef.get();
		// The cached result was collected, so it is read from disk again and re-wrapped.
		if (result == null) {
			result = loadSectionSearchResult(epubRefIndex);
			sectionResultRefs[epubRefIndex] = new WeakReference<SectionSearchResult>(result);
		}
		return result;
	}
	
	@Override
	public EpubEngine.MediaTagsOnItem getEpubTags(PaginatedItem item) {
		if (item == null)
			return null;
		
		SectionSearchResult result = getSectionSearchResult(item);
		if (result == null)
			return null;
		
		// Result arrays are indexed by the spine position within the reference, not by the flat
		// index.
		return result.items[((PaginatedItemImpl)item).spineIndex];
	}

	@Override
	public EBook.EBookType getEBookType() {
		return EBook.EBookType.DIGITAL_TEXTBOOK;
	}

	/**
	 * Only IMAGE, CHART (mapped to TABLE), VIDEO and AUDIO groups produce a tag. Any other group
	 * type returns null and the caller drops it. The fragment selector is never set here.
	 */
	public static EpubTagItem buildEpubTagItem(PaginatedItemImpl resId, int startPageNo, String tocGroupType, SimpleDTextMediaToc.TocItem tocItem) {
		EpubTagItem.TagType type = null;
		if ("IMAGE".equals(tocGroupType))
			type = EpubTagItem.TagType.IMAGE;
		else if ("CHART".equals(tocGroupType))
			type = EpubTagItem.TagType.TABLE;
		else if ("VIDEO".equals(tocGroupType))
			type = EpubTagItem.TagType.VIDEO;
		else if ("AUDIO".equals(tocGroupType))
			type = EpubTagItem.TagType.AUDIO;
		if (type == null)
			return null;
		
		EpubTagItemImpl item = new EpubTagItemImpl();
		item.type = type;
		item.name = EpubUtils.parseCdata(tocItem.getTitle());
		item.sectionTitle = EpubUtils.parseCdata(tocItem.getSection());
		// For example, a reference starting at page 15 and a TOC page index of 3 give page 18. No
		// page-0 skip is applied here.
		item.pageNo = startPageNo + tocItem.getPageIndex();
		item.seq = tocItem.getSequence();
		item.resId = resId;
		
		return item;
	}
	
	/**
	 * Builds the media tags for one reference. It reads the media TOC in the section's package
	 * folder and files each TOC entry under the spine item whose href matches exactly.
	 */
	private SectionSearchResult loadSectionSearchResult(int epubRefIndex) {
		String tocFolderPath = dtextDoc.getSourcePath() + File.separator + epubItemList.get(sectionInfoArray[epubRefIndex].epubItemIndex).getHref() 
				+ File.separator + sectionInfoArray[epubRefIndex].pkgPath;
		String tocFileName = null;
		File tocFile = new File(tocFolderPath, "incube_toc_media.xml");
		// incube_toc_media.xml takes precedence. If it is absent, toc_media.xml is tried, and a
		// missing or unreadable file makes the method return null.
		if (tocFile.exists())
			tocFileName = "incube_toc_media.xml";
		else
			tocFileName = "toc_media.xml";
		String tocFilePath = tocFolderPath + File.separator + tocFileName;

		SimpleDTextMediaToc tocInfo = null;
		try {
			tocInfo = SimpleXmlSerializer.getInstance().read(SimpleDTextMediaToc.class, new File(tocFilePath));
		} catch (Exception e) {
			Log.d(TAG, "Error occurs while loading incube_toc_media.xml. " + e + " path=" + tocFilePath);
		}
		if (tocInfo == null)
			return null;

		List<SpineItem> spineItems = epubRefList.get(epubRefIndex).getSpineItems();
		SectionSearchResult result = new SectionSearchResult();
		// Every spine slot gets an empty holder, so getEpubTags returns a holder with null
		// tagItems rather than null for pages without tags.
		result.items = new EpubEngine.MediaTagsOnItem[spineItems.size()];
		for (int index = 0; index < result.items.length; index ++) {
			result.items[index] = new EpubEngine.MediaTagsOnItem();
		}
		
		if (tocInfo.getTocGroupList() == null)
			return result;
		
		// Sum of the spine sizes of earlier references, which turns a spine index into a flat
		// index. For sizes [3, 4], reference 1 starts at 3.
		int baseItemIndex = 0;
		for (int i = 0; i < epubRefIndex; i ++) {
			baseItemIndex += epubRefList.get(i).getSpineItems() != null ? epubRefList.get(i).getSpineItems().size() : 0;
		}

		int epubRefStartPageNo = 0;
		try { 
			// An unparsable start page is logged and stays 0, so tag pages then equal the bare TOC
			// page index.
			epubRefStartPageNo = Integer.parseInt(epubRefList.get(epubRefIndex).getStartPageNumber());
		} catch (NumberFormatException e) {
			Log.e(TAG, e + " epubRef index=" + epubRefIndex);
		}
		
		for (SimpleDTextMediaToc.TocGroup tocGroup : tocInfo.getTocGroupList()) {
			if (tocGroup == null || tocGroup.getTocList() == null || tocGroup.getTocList().size() == 0)
				continue;
			
			String tocGroupType = tocGroup.getType();
			for (SimpleDTextMediaToc.TocItem tocItem : tocGroup.getTocList()) {
				// TOC entries whose href matches no spine item of this reference are skipped.
				int spineIndex = getSpineIndex(spineItems, tocItem.getHref());
				if (spineIndex < 0)
					continue;
				EpubTagItem epubTagItem = buildEpubTagItem(paginatedItemArray[baseItemIndex + spineIndex], epubRefStartPageNo, tocGroupType, tocItem);
				if (epubTagItem == null)
					continue;
				if (result.items[spineIndex].tagItems == null)
					result.items[spineIndex].tagItems = new ArrayList<EpubTagItem>();
				result.items[spineIndex].tagItems.add(epubTagItem);
			}
		}
		
		return result;
	}
	
	/**
	 * Any failure, including a null string, yields 0. Callers treat 0 as "no start page".
	 */
	public static int parseStartPageNo(String startPageNoString) {
		try { 
			return Integer.parseInt(startPageNoString);
		} catch (Exception e) {
			Log.i(TAG, "fail to parse integer value " + startPageNoString);
		}
		return 0;
	}
	
	/**
	 * Creates the item for a flat index from the reference sizes. It uses double-checked creation
	 * under a lock on the class object, which is shared by all instances.
	 */
	private PaginatedItemImpl get(int index) {
		PaginatedItemImpl item = paginatedItemArray[index];
		if (item != null)
			return item;;
			
		// make lock with class instance.
		synchronized (DTextResourceAdapter.class) {
			item = paginatedItemArray[index];
			if (item != null)
				return item;
			
			int ri = 0; 
			// sri is a 1-based position that is reduced by each earlier reference's size. For
			// sizes [3, 4] and index 4: 5 > 3 gives 2, then 2 ≤ 4 stops at reference 1, spine
			// index 1. Empty references are passed over because sri is always at least 1.
			int sri = index + 1;
			EpubRef epubRef = null;
			int epubRefSize = 0;
			for (; ri < epubRefList.size(); ri ++) {
				epubRef = epubRefList.get(ri);
				
				if (epubRef.getSpineItems() != null)
					epubRefSize = epubRef.getSpineItems().size();
				else
					epubRefSize = 0;

				if (sri > epubRefSize) {
					sri -= epubRefSize;
				} else {
					break;
				}
			}
			if (ri >= epubRefList.size())
				return null;
				
			int startPageNo = parseStartPageNo(epubRef.getStartPageNumber());
			int pageNo = 0;
			// With a zero start page, the page number stays 0. For start -2 the three spine items
			// get -2, -1 and then 0 bumped to 1, because page 0 is skipped.
			if (startPageNo != 0)
				pageNo = startPageNo + sri - 1;
			// negative start pages skip page 0.
			if (startPageNo < 0 && pageNo >= 0) {
				pageNo ++;
			}
			item = new PaginatedItemImpl(index, ri, sri - 1, pageNo);
			paginatedItemArray[index] = item;
			// Flat index 0 fixes the book's start page, which getStartPageNumber returns.
			if (index == 0)
				startPageNumber = startPageNo; 
		}
		
		return item;
	}
	
	/**
	 * Flat index is the sum of the earlier references' sizes plus the spine index. For example,
	 * sizes [3, 4] with reference 1, spine 2 give 5. No upper bound is checked here.
	 */
	private int getIndex(DTextResourceIdentifier reIdentifier) {
		int epubRefIndex = reIdentifier.getEpubIndex();
		int spineIndex = reIdentifier.getSpineIndex();

		if (epubRefIndex < 0 || spineIndex < 0)
			return -1;
		
		int targetIndex = 0;
		for (int i = 0; i < epubRefIndex; i ++) {
			targetIndex += epubRefList.get(i).getSpineItems() != null ? epubRefList.get(i).getSpineItems().size() : 0; 
		}
		targetIndex += spineIndex;
		
		return targetIndex;
	}
	
	/**
	 * Any missing manifest, spine or reference list returns early. That leaves isLoaded() false
	 * and paginatedItemArray null, so the constructor stops.
	 */
	private void load() {
		epubItemList = dtextDoc.getManifest() != null ? dtextDoc.getManifest().getEpubItems() : null;
		if (epubItemList == null) {
			Log.i(TAG, "no epubItem element. src=" + dtextDoc.getSourcePath());
			return;
		}
		DTextSpine spine = dtextDoc.getSpine();
		if (spine == null) {
			Log.i(TAG, "spine element is null. src=" + dtextDoc.getSourcePath());
			return;
		}
		
		introPageCount = 0;
		if (spine.getIntropageCount() != null) {
			try {
				introPageCount = Integer.parseInt(spine.getIntropageCount());
			} catch (Exception e) {
				Log.i(TAG, "Wrong intropageCount. value=" + spine.getIntropageCount());
			}
		}
		
		epubRefList = spine.getEpubRef();
		if (epubRefList == null) {
			Log.i(TAG, "no epubRef elements. src=" + dtextDoc.getSourcePath());
			return;
		}
		
		int spineSize = 0;
		for (EpubRef epubRef : epubRefList) {
			if (epubRef.getSpineItems() == null)
				continue;
			spineSize += epubRef.getSpineItems().size();
		}
		sectionInfoArray = new SectionInfo[epubRefList.size()];
		paginatedItemArray = new PaginatedItemImpl[spineSize];
		// For example, an intro count of 2 and 10 spine items give 11. An intro count of -2 gives
		// 7, bumped to 8 because page 0 is skipped.
		lastPageCount = introPageCount + spineSize - 1;
		if (introPageCount < 0 && lastPageCount > 0)
			lastPageCount ++;
		
		loadSectionInfoArray();
	}
	
	/**
	 * Resolves each reference's idref to the first manifest item with that id, then loads that
	 * item's package to get the package folder used in every resource path.
	 */
	private void loadSectionInfoArray() {
		for (int index = 0; index < epubRefList.size(); index ++) {
			String idRef = epubRefList.get(index).getIdref();
			if (idRef == null || idRef.length() == 0) {
				continue;
			}
			int epubItemIndex = -1;
			for (int fi = 0; fi < epubItemList.size(); fi ++) {
				if (idRef.equals(epubItemList.get(fi).getId())) {
					epubItemIndex = fi;
					break;
				}
			}
			if (epubItemIndex == -1) {
				Log.d(TAG, "loadSectionInfoArray] no epubItem element with id " + idRef);
				continue;
			}
			// The manifest href is resolved against the textbook source path. Later paths also use
			// it as a folder prefix before the package path.
			File opfFile = new File(dtextDoc.getSourcePath(), epubItemList.get(epubItemIndex).getHref());
			if (!opfFile.exists())
				continue;
			PackageDocument packageDoc = pkgDocLoader.load(opfFile);
			if (packageDoc == null)
				continue;
			sectionInfoArray[index] = new SectionInfo(epubItemIndex, EpubUtils.getPackagePath(packageDoc.getOpfName()));
		}
	}
	
	/**
	 * Maps a page number to an item by walking references in order, using the same page-0 rule as
	 * get(). The first reference whose last page is at or beyond pageNo must contain it, otherwise
	 * null.
	 */
	private PaginatedItemImpl getByPage(int pageNo) {
		int baseIndex = 0;
		for (int ri = 0; ri < epubRefList.size(); ri ++) {
			EpubRef epubRef = epubRefList.get(ri);
			int startPageNo = parseStartPageNo(epubRef.getStartPageNumber());
			// A reference without a usable start page ends the search, so later references become
			// unreachable by page.
			if (startPageNo == 0)
				return null;
			if (epubRef.getSpineItems() == null)
				continue;

			int spineSize = epubRef.getSpineItems().size();
			
			// Last page is start + size − 1 for positive starts, and start + size for negative
			// ones. For start -2 and size 3 the last page is 1, covering -2, -1, 1.
			if (pageNo <= startPageNo + spineSize - (startPageNo > 0 ? 1 : 0)) {
				if (pageNo < startPageNo) {
					Log.e(TAG, "getItemByPage] No way! pageNo=" + pageNo + ", startPageNo=" + startPageNo);
					return null;
				}

				// For start -2, page 1 gives 1 + 2 − 1 = spine index 2.
				int si = pageNo - startPageNo - (startPageNo < 0 && pageNo >= 0 ? 1 : 0);
				int index = baseIndex + si;
				PaginatedItemImpl item = paginatedItemArray[index];
				if (item == null) {
					synchronized (DTextResourceAdapter.class) {
						item = paginatedItemArray[index];
						if (item == null) {
							item = new PaginatedItemImpl(index, ri, si, pageNo);
							paginatedItemArray[index] = item;
						}
					}
				}
				return item;
			} else {
				baseIndex += spineSize;
			}
		}
		return null;
	}

	/**
	 * Returns the text after the last separator. For example "a/b.xml" gives "b.xml", while
	 * "/b.xml" is returned whole because a separator at position 0 is ignored.
	 */
	public static String getFileName(String path) {
		int pos = path.lastIndexOf(File.separator);
		String name = path;
		
		if (pos > 0)
			name = path.substring(pos + 1);

		return name;
	}
	
	@Override
	public EpubResourceIdentifier getResourceIdentifierByPage(int pageNo) {
		if (!isLoaded()) {
			return null;
		}
		// Page 0 does not exist in this numbering, so it is treated as page 1.
		if (pageNo == 0)
			pageNo = 1;
		return getByPage(pageNo);
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
	}
	
	/**
	 * Walks the nav tree depth-first. Each entry that resolves to a page is linked to it, and its
	 * text becomes that page's section title, so a later entry for the same page overwrites an
	 * earlier one.
	 */
	private void setPaginatedItemImpl(List<NavItem> navItems) {
		for (NavItem navItem : navItems) {
			PaginatedItemImpl paginatedItem = getPaginatedItemImpl(navItem.getSection(), navItem.getHref());
			// Children are visited only when the parent resolved, so an unresolved entry hides its
			// whole subtree.
			if (paginatedItem == null)
				continue;
			
			navItem.setPaginatedItem(paginatedItem);
			paginatedItem.sectionTitle = navItem.getText();
			
			if (navItem.getNavItems() != null) {
				setPaginatedItemImpl(navItem.getNavItems());
			}
		}
	}
	
	/**
	 * A plain holder filled by buildEpubTagItem.
	 */
	private static class EpubTagItemImpl implements EpubTagItem {

		public TagType type;
		public String name;
		public String sectionTitle;
		public EBookFragmentSelector frgSel;
		public EBookResourceIdentifier resId;
		public int pageNo;
		public int seq;
		
		public EpubTagItemImpl() {
		}

		@Override
		public TagType getType() {
			return type;
		}

		@Override
		public EBookFragmentSelector getFragmentSelector() {
			return frgSel;
		}

		@Override
		public EBookResourceIdentifier getResourceIdentifier() {
			return resId;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getSectionTitle() {
			return sectionTitle;
		}
		
		@Override
		public int getPageNo() {
			return pageNo;
		}
		
		@Override
		public int getSequence() {
			return seq;
		}
		
	}
	
	private class SectionInfo {
		public int epubItemIndex;
		public String pkgPath;
		
		public SectionInfo(int epubItemIndex, String pkgPath) {
			this.epubItemIndex = epubItemIndex;
			this.pkgPath = pkgPath;
		}
	}
	
	/**
	 * Per-reference tag lists, indexed by spine position within that reference.
	 */
	private class SectionSearchResult {
		public EpubEngine.MediaTagsOnItem[] items;
	}
	
	/**
	 * Out-of-range indexes return null before reaching get().
	 */
	@Override
	public PaginatedItem getItem(int index) {
		if (!isLoaded())
			return null;
		
		if (index < 0 || index >= paginatedItemArray.length)
			return null;
		
		PaginatedItemImpl item = get(index);
		if (item == null) {
			Log.d(TAG, "getItemByPage] fail to find item at " + index
					);
			return null;
		}
		
		return item;
	}

	@Override
	public Iterator<PaginatedItem> iterator() {
		return null;
	}
	
	/**
	 * Finds the first exact href match, or returns -1.
	 */
	public static int getSpineIndex(List<SpineItem> spineItems, String filename) {
		for (int index = 0; index < spineItems.size(); index ++) {
			if (filename.equals(spineItems.get(index).getHref()))
				return index;
		}
		return -1;
	}
	
	/**
	 * When both lists are set, load() has also created paginatedItemArray.
	 */
	private boolean isLoaded() {
		return epubItemList != null && epubRefList != null;
	}

	@Override
	public boolean isPaginated() {
		return true;
	}
	
	@Override
	public int getPageCount() {
		return lastPageCount;
	}

	@Override
	public PaginatedItem getItemByResource(EpubResourceIdentifier resIdentifier) {
		if (!isLoaded())
			return null;

		if (resIdentifier instanceof DTextResourceIdentifier) {
			return getItem(getIndex((DTextResourceIdentifier)resIdentifier));
		} else {
			return null;
		}
	}

	/**
	 * Offsets move by flat index and cross reference boundaries. A result outside the book gives
	 * null.
	 */
	@Override
	public PaginatedItem getItemByOffset(PaginatedItem item, int offset) {
		if (item == null || !isLoaded())
			return null;
		
		return getItem(item.getIndex() + offset);
	}
	
	/**
	 * Scans backwards from just before currentIndex for the nearest page whose reference has
	 * section info.
	 */
	@Override
	public PaginatedItem getPrevAvailableItem(int currentIndex) {
		if (currentIndex < 0 || currentIndex >= getCount())
			return null;
		
		int index = currentIndex - 1;
		for (; index >= 0; index --) {
			if (paginatedItemArray[index].hasResource()) {
				return paginatedItemArray[index];
			}
		}
		return null;
	}

	/**
	 * Finds a page by reference idref and spine href. References sharing an idref are all searched
	 * in turn, because the base index keeps advancing after a failed match.
	 */
	private PaginatedItemImpl getPaginatedItemImpl(String epubRefIdref, String spineHref) {
		int baseIndex = 0;
		int index = 0;
		for (int ei = 0; ei < epubRefList.size(); ei ++) {
			EpubRef epubRef = epubRefList.get(ei);
			if (epubRef == null)
				continue;
			
			if (epubRefIdref.equals(epubRef.getIdref())) {
				List<SpineItem> spineList = epubRef.getSpineItems();
				if (spineList == null)
					return null;
				for (index = 0; index < spineList.size(); index ++) {
					SpineItem spine = spineList.get(index);
					if (spine == null)
						continue;
					if (spineHref.equals(spine.getHref())) {
						return paginatedItemArray[baseIndex + index];
					}
				}
			}
			
			// Base index grows by every reference's size, matched or not, so it keeps equal to the
			// flat index of that reference's first item.
			baseIndex += epubRef.getSpineItems() != null ? epubRef.getSpineItems().size() : 0;
		}

		return null;
	}
	
	@Override
	public PaginatedItem getNextAvailableItem(int currentIndex) {
		if (currentIndex < 0 || currentIndex >= getCount())
			return null;

		int index = currentIndex + 1;
		for (; index < getCount(); index ++) {
			if (paginatedItemArray[index].hasResource()) {
				return paginatedItemArray[index];
			}
		}
		return null;
	}
	
	@Override
	public PaginatedItem getItemByPage(int pageNo) {
		if (!isLoaded())
			return null;
		
		// Same page-0 rule as getResourceIdentifierByPage.
		if (pageNo == 0)
			pageNo = 1;

		PaginatedItemImpl item = getByPage(pageNo);
		if (item == null) {
			Log.d(TAG, "getItemByPage] fail to find item with page " + pageNo);
			return null;
		}
		
		return item;
	}

	@Override
	public EBookPageInfo getPageInfo(int index) {
		return get(index);
	}


	@Override
	public EBookPageInfo getPageInfo(EpubResourceIdentifier identifier,
			EBookFragmentSelector frgSel) {
		if (identifier instanceof DTextResourceIdentifier) {
			return get(getIndex((DTextResourceIdentifier)identifier));
		} else {
			return null;
		}
	}
	
	/**
	 * Every textbook gets the same fixed pre-paginated layout with automatic orientation and
	 * spread, created once.
	 */
	@Override
	public Rendition getRendition() {
		if (rendition == null) {
			synchronized (DTextResourceAdapter.class) {
				if (rendition == null)
					rendition = new Rendition(Rendition.Layout.PRE_PAGINATED, Rendition.Orientation.AUTO, Rendition.Spread.AUTO);
			}
		}
		return rendition;
	}

	/**
	 * Only a true result is cached. While no manifest item has a SMIL duration, each call rescans
	 * the list.
	 */
	@Override
	public boolean isExistMediaOverlay() {
		if (isMediaOverlay)
			return isMediaOverlay;
		
		for (EpubItem epubItem : epubItemList) {
			if (epubItem.getSmil() == null || epubItem.getSmil().getDuration() == null)
				continue;
			
			isMediaOverlay = true;
			return isMediaOverlay;
		}
		
		return isMediaOverlay;
	}

	@Override
	public int getIntroPageCount() {
		return introPageCount;
	}
	
	// PaginatedItemImpl implements PaginatedItem and EpubResourceIdentifier.
	private class PaginatedItemImpl implements PaginatedItem, EpubResourceItem, DTextResourceIdentifier, EBookPageInfo {
		
		public int index; // absolute index
		public int spineIndex; // relative index in epubref element
		public String sectionTitle;
		public int epubRefIndex;
		public SpreadPlace spreadPlace;
		public int startingPage;

		public PaginatedItemImpl(int index, int epubRefIndex, int spineIndex, int startingPage) {
			this.index = index;
			this.epubRefIndex = epubRefIndex;
			this.spineIndex = spineIndex;
			this.startingPage = startingPage;
			// Spread side comes from the flat index parity: even indexes are left, odd are right.
			// setSpreadPlace ignores changes.
			this.spreadPlace = index % 2 == 0 ? SpreadPlace.LEFT : SpreadPlace.RIGHT;
		}
		
		@Override
		public boolean equals(PaginatedItem item) {
			if (item == null)
				return false;
			
			return item.getIndex() == index;
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getEpubIndex() {
			return epubRefIndex;
		}

		@Override
		public EpubResourceIdentifier getEpubResourceIdentifier() {
			return this;
		}

		@Override
		public EBookFragmentSelector getFragmentSelector() {
			return null;
		}

		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public String getItemId() {
			return null;
		}

		/**
		 * Builds the SMIL path the same way as getResourcePath. It returns null when the spine
		 * item names no SMIL file, and it reads the section info entry, which exists only when
		 * hasResource() is true.
		 */
		@Override
		public String getMediaOverlay() {
			int epubItemIndex = sectionInfoArray[epubRefIndex].epubItemIndex;
			SpineItem spineItem = epubRefList.get(epubRefIndex).getSpineItems().get(spineIndex);
			
			String smilHref = spineItem.getSmil();
			if (smilHref != null) {
				return dtextDoc.getSourcePath() + File.separator + epubItemList.get(epubItemIndex).getHref() + 
						File.separator + sectionInfoArray[epubRefIndex].pkgPath + File.separator + smilHref;
			} else {
				return null;
			}
		}

		@Override
		public int getPageNo() {
			return getStartingPageNo();
		}

		/**
		 * Absolute path: source path, then manifest href, package path and spine href. It reads
		 * the section info entry, which exists only when hasResource() is true.
		 */
		@Override
		public String getResourcePath() {
			int epubItemIndex = sectionInfoArray[epubRefIndex].epubItemIndex;
			SpineItem spineItem = epubRefList.get(epubRefIndex).getSpineItems().get(spineIndex);
			return dtextDoc.getSourcePath() + File.separator + epubItemList.get(epubItemIndex).getHref() + 
					File.separator + sectionInfoArray[epubRefIndex].pkgPath + File.separator + spineItem.getHref();
		}

		@Override
		public Rendition getRendition() {
			return null;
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
		public String getSectionId() {
			return null;
		}

		/**
		 * An untitled page borrows the title of the nearest earlier titled page once nav info
		 * exists, and copies it to every page in between. Without one, "" is returned and the
		 * search repeats on the next call.
		 */
		@Override
		public String getSectionTitle() {
			if (sectionTitle == null && navInfo != null) {
				synchronized (this) {
					if (sectionTitle == null) {
						int sindex = index - 1;
						for (; sindex >= 0; sindex --) {
							if (paginatedItemArray[sindex].sectionTitle != null) {
								// For example, if page 2 has "Ch1" and page 5 is asked, pages 3, 4
								// and 5 all get "Ch1".
								for (int i = sindex + 1; i <= index; i ++) {
									paginatedItemArray[i].sectionTitle = paginatedItemArray[sindex].sectionTitle;
								}
								break;
							}
						}
					}
				}
			}
			return sectionTitle == null ? "" : sectionTitle;
		}
		
		@Override
		public int getSpineIndex() {
			return spineIndex;
		}

		/**
		 * Same as getResourcePath without the source path prefix. toString returns this value.
		 */
		@Override
		public String getUri() {
			int epubItemIndex = sectionInfoArray[epubRefIndex].epubItemIndex;
			SpineItem spineItem = epubRefList.get(epubRefIndex).getSpineItems().get(spineIndex);

			return (epubItemList.get(epubItemIndex).getHref() + File.separator + sectionInfoArray[epubRefIndex].pkgPath + File.separator + spineItem.getHref());
		}

		@Override
		public void setColumnCount(int column) {
			// unsupported
		}

		/**
		 * False when the reference failed to resolve to a loaded package, so the page has no file
		 * to show.
		 */
		@Override
		public boolean hasResource() {
			return sectionInfoArray[epubRefIndex] != null;
		}

		@Override
		public boolean hasMathMl() {
			String mathmlStatus = epubRefList.get(epubRefIndex).getSpineItems().get(spineIndex).getMathML();
			// Only a value of "y", in any case, marks MathML.
			return mathmlStatus != null && "y".equalsIgnoreCase(mathmlStatus);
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
		public void setStartingPageNo(int pageNo) {
			this.startingPage = pageNo;
		}

		@Override
		public void setSpreadPlace(SpreadPlace place) {
			// unsupported
		}
		
		@Override
		public String toString() {
			return getUri();
		}
	}

	/**
	 * Parses digitaltextbook-toc.xml from the source path once, under a lock on this adapter, and
	 * then links nav entries to pages.
	 */
	@Override
	public NavInfo getNavInfo() {
		if (navInfo == null) {
			synchronized (this) {
				if (navInfo == null) {
					DTextManifest manifest = dtextDoc.getManifest();
					if (manifest == null) {
						Log.d(TAG, "No manifest in " + dtextDoc.getSourcePath());
						// Without a manifest, nothing is parsed and null is returned, so the next
						// call checks again.
						return navInfo;
					}
					XPPReader reader = new XPPReader();
					BufferedInputStream fileIn = null;
					try {
						fileIn = new BufferedInputStream(
								new FileInputStream(new File(dtextDoc.getSourcePath(), "digitaltextbook-toc.xml")), 8192);
						DTextNcxHandler handler = new DTextNcxHandler(reader);
						reader.setHandler(handler);
						reader.parse(fileIn);
						navInfo = handler.getNavInfo();						
					} catch (Exception e) {
						Log.d(TAG, e + " TOC file: " + dtextDoc.getSourcePath() + File.separator
								+ "digitaltextbook-toc.xml");
					} finally {
						if (fileIn != null)
							try {
								fileIn.close();
							} catch (Exception e) {
								
							}
					}
					// Linking runs inside the lock, so section titles are set before other callers
					// see navInfo.
					if (navInfo != null && navInfo.getTopNavItems() != null) {
						setPaginatedItemImpl(navInfo.getTopNavItems());
					}
				}
			}
		}
		
		return navInfo;
	}

	@Override
	public EpubResourceIdentifier getResourceIdentifier(int index) {
		if (!isLoaded()) {
			return null;
		}
		if (index < 0 || index >= paginatedItemArray.length) {
			return null;
		}
		return get(index);
	}

	/**
	 * Folder holding the section's package, or null when the reference has no section info.
	 */
	@Override
	public String getPackagePath(EpubResourceIdentifier resourceIdentifier) {
		int epubIndex = ((DTextResourceIdentifier)resourceIdentifier).getEpubIndex();
		if (epubIndex < 0 || sectionInfoArray[epubIndex] == null)
			return null;
		
		return dtextDoc.getSourcePath() + File.separator + epubItemList.get(sectionInfoArray[epubIndex].epubItemIndex).getHref() 
				+ File.separator 
				+ sectionInfoArray[epubIndex].pkgPath;
	}
	
	@Override
	public EBookPageRateSelector getFragmentSelector(PaginatedItem item,
			int fragmentIndex) {
		return null;
	}
	
	/**
	 * Always returns a Media object. It stays empty unless the section's manifest item carries
	 * SMIL data.
	 */
	@Override
	public Media getMedia(EpubResourceIdentifier resourceIdentifier) {
		Media media = new Media();
		
		if (resourceIdentifier == null)
			return media;
		
		int epubIndex = ((DTextResourceIdentifier)resourceIdentifier).getEpubIndex();
		if (sectionInfoArray[epubIndex] == null)
			return media;
		int epubItemIndex = sectionInfoArray[epubIndex].epubItemIndex;
		Smil smil = epubItemList.get(epubItemIndex).getSmil();
		if (smil == null)
			return media;
		
		media.setActiveClass(smil.getActiveClass());
		// The section's single duration is stored under a null key.
		media.putDuration(null, smil.getDuration());
		
		return media;
	}

	/**
	 * Zero when get(0) never ran, which happens only if load() failed.
	 */
	@Override
	public int getStartPageNumber() {
		return startPageNumber;
	}

}
