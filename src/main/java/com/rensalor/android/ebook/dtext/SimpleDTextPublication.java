/*
 * Presents a parsed digital textbook document, together with the path of its container, as a
 * publication that callers can query for sections and metadata. Sections come from the document's
 * spine: the spine reference at each position is matched to a manifest item and wrapped in a
 * lightweight section object, and an iterator walks these positions in order. Standard metadata
 * such as title, creator and dates is read through the shared metadata interpreter, which sees the
 * document through an inner adapter. Each of these values is cached in a public field after the
 * first successful read. Course-related values are passed to the textbook metadata interpreter on
 * every call, while the cover image and table of contents are read from the manifest and cached.
 */
package com.rensalor.android.ebook.dtext;

import android.util.Log;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookIdentifier;
import com.rensalor.android.ebook.dtext.spec.CoverImage;
import com.rensalor.android.ebook.dtext.spec.DTextDocument;
import com.rensalor.android.ebook.dtext.spec.DTextManifest;
import com.rensalor.android.ebook.dtext.spec.EpubItem;
import com.rensalor.android.ebook.dtext.spec.EpubRef;
import com.rensalor.android.ebook.dtext.spec.Toc;
import com.rensalor.android.ebook.dtext.xml.SimpleDTextDocument;
import com.rensalor.android.ebook.epub.EpubIdentifier;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.DisplayOptions;
import com.rensalor.android.ebook.epub.spec.Metadata;
import com.rensalor.android.ebook.epub.syntax.MetadataInterpreter;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class SimpleDTextPublication implements DTextPublication {
	public static final String TAG = SimpleDTextPublication.class.getSimpleName();
	
	/**
	 * Adapter handed to the metadata interpreter; it reads metadata from dtextDoc at call time, so
	 * the uncached getters always see the current document.
	 */
	public DTextInterpretable interpretable;
	public SimpleDTextDocument dtextDoc;
	public String containerPath;
	public EBookIdentifier identifier;
	/**
	 * Cache fields filled by the matching getters on first read; null means not yet read or not
	 * found, so an absent value or a failed read is retried on each call.
	 */
	public String title;
	public String description;
	public String creator;
	public String publisher;
	public String subject;
	public String created;
	public String modified;
	public Rendition rendition;
	public String coverImage;
	public String toc;
	
	/**
	 * A null dtextDoc yields zero sections and null sections, but getCoverImage and getToc require
	 * a non-null document.
	 */
	public SimpleDTextPublication(SimpleDTextDocument dtextDoc, String containerPath) {
		this.dtextDoc = dtextDoc;
		this.containerPath = containerPath;
		this.interpretable = new DTextInterpretable();
	}
	
	/**
	 * Walks spine positions from 0 to getSectionCount() - 1; currIndex starts at -1 so the first
	 * next() returns position 0, and the count is re-read on every hasNext.
	 */
	private class SectionIterator implements Iterator<DTextSection> {
		public int currIndex = -1;

		@Override
		public boolean hasNext() {
			// With 3 spine references, this is true while currIndex is -1, 0 or 1 and false once
			// it reaches 2.
			if (currIndex < getSectionCount() - 1) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public DTextSection next() {
			if (hasNext() == false)
				throw new NoSuchElementException();
			
			// currIndex advances on every call, so a null from getSection is returned for that
			// position and the next call moves on.
			currIndex++;
			return getSection(currIndex);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Exposes one manifest item as a section and keeps the spine position it was resolved for; the
	 * other getters read straight through to the item.
	 */
	private class SimpleDTextSection implements DTextSection {
		public EpubItem item;
		public int index;

		public SimpleDTextSection(EpubItem item, int index) {
			this.item = item;
			this.index = index;
		}

		@Override
		public String getBookId() {
			return item.getBookId();
		}
		
		@Override
		public String getHref() {
			return item.getHref();
		}
		
		@Override
		public String getId() {
			return item.getId();
		}
		
		@Override
		public int getIndex() {
			return index;
		}
		
		@Override
		public String getMediaType() {
			return item.getMediaType();
		}

		@Override
		public String getTitle() {
			return item.getTitle();
		}

		@Override
		public boolean isIntroBook() {
			// Only the exact, case-sensitive string "yes" marks an intro book; null or "YES" gives
			// false.
			return "yes".equals(item.getIntrobook())? true : false;
		}

		@Override
		public String getCoverImage() {
			// Gives the cover image href, or null when the item has no cover image element.
			CoverImage cImg = item.getCoverImage(); 
			if (cImg != null) {
				return cImg.getHref();
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Supplies the document's metadata to MetadataInterpreter, with no prefix and no unique
	 * identifier attribute, and always reports version "3.0".
	 */
	private class DTextInterpretable implements MetadataInterpreter.Interpretable {
        @Override
        public Metadata getMetadata() {
        	// A missing document yields null metadata rather than an exception.
        	if (dtextDoc == null) {
        		return null;
        	} else {
        		return dtextDoc.getMetadata();
        	}
        }

        @Override
        public String getPrefix() {
        	return null;
        }
        
        @Override
        public String getUniqueIdentifier() {
        	return null;
        }

        @Override
        public String getVersion() {
            return "3.0";
        }
    }

	@Override
	public int compareModifiedTo(EBook ebook) {
		return 0;
	}

	@Override
	public String getAuthorizationType() {
		// The course-related getters are not cached; each call reads again through
		// DTextMetadataInterpreter from the current document.
		return DTextMetadataInterpreter.getAuthorizationType(dtextDoc);
	}

	@Override
	public String getCourseName() {
		return DTextMetadataInterpreter.getCourseName(dtextDoc);
	}

	@Override
	public String getCurriculum() {
		return DTextMetadataInterpreter.getCurriculum(dtextDoc);
	}

	@Override
	public DTextDocument getDTextDocument() {
		return dtextDoc;
	}

	@Override
	public DisplayOptions getDisplayOptions() {
		return null;
	}

	@Override
	public String getGrade() {
		return DTextMetadataInterpreter.getGrade(dtextDoc);
	}

	@Override
	public String getGradeGroup() {
		return DTextMetadataInterpreter.getGradeGroup(dtextDoc);
	}

	@Override
	public String getPackageName() {
		// The container path is what callers receive as the package name.
		return containerPath;
	}

	@Override
	public String getProducer() {
		return DTextMetadataInterpreter.getProducer(dtextDoc);
	}

	@Override
	public String getRightHolder() {
		return DTextMetadataInterpreter.getRightHolder(dtextDoc);
	}

	@Override
	public int getSectionCount() {
		// Counts spine references including null entries, so a null reference still takes a
		// position; a missing document, spine or list gives 0.
		if (dtextDoc != null && dtextDoc.getSpine() != null && dtextDoc.getSpine().getEpubRef() != null) {
			return dtextDoc.getSpine().getEpubRef().size();
		} else {
			return 0;
		}
	}

	@Override
	public Iterator<DTextSection> getSectionIterator() {
		return new SectionIterator();
	}

	@Override
	public String getSemester() {
		return DTextMetadataInterpreter.getSemester(dtextDoc);
	}

	@Override
	public EBook.EBookType getType() {
		return EBook.EBookType.DIGITAL_TEXTBOOK;
	}

	@Override
	public String getWebsiteLink() {
		return DTextMetadataInterpreter.getWebsiteLink(dtextDoc);
	}

	/**
	 * Resolves one spine position to a manifest item. Callers must pass a non-negative index,
	 * because only the upper bound is checked.
	 */
	@Override
	public DTextSection getSection(int index) {
		int count = getSectionCount();
		EpubItem item = null;
		
		/**
		 * 1. index는 0부터 읽혀진다.
		 */
		if (count == 0 || count <= index || dtextDoc.getManifest() == null || dtextDoc.getManifest().getEpubItems() == null)
			return null;
		
		// A count above zero guarantees that the spine and its reference list are non-null here.
		EpubRef eref = dtextDoc.getSpine().getEpubRef().get(index);
		
		if (eref == null)
			return null;
		
		String idref = eref.getIdref();
		List<EpubItem> eitems = dtextDoc.getManifest().getEpubItems();
		
		/**
		 * 1. Spine의 idref가 ""가 아니고, 해당 signature의 id 속성과 같으면 true
		 */
		if (idref == null || idref.length() == 0) {
			// Without an idref the match is purely by position: spine position 2 takes manifest
			// item 2, or nothing if the manifest holds only 2 items.
			if (index < eitems.size()) {
				item = eitems.get(index);
			}
		} else {
			// The item at the same position is tried first. Only when it is missing or its id
			// differs from idref is the whole manifest searched for the first item with that id.
			item = index < eitems.size() ? eitems.get(index) : null;
			
			// For example, if the spine idref is "c3" at index 1 and manifest item 1 has id "c2",
			// the loop scans from the start and takes the first item with id "c3"; if none
			// matches, item stays null.
			if (item == null || !idref.equals(item.getId())) {
				item = null;
				for (EpubItem e : eitems) {
					if (e != null && idref.equals(e.getId())) {
						item = e;
						break;
					}
				}
			}
		}
		
		// A lookup miss is logged and reported as null, and the iterator hands that null on to its
		// caller.
		if (item == null) {
			Log.i(TAG, "Fail to find EpubItem with idref " + idref +
					" from given index " + index + " in " + containerPath);
			return null;
		}
			
		return new SimpleDTextSection(item, index);
	}

	@Override
	public String getSubject() {
		// The interpreter is queried again while the cache is null, so a persistent syntax error
		// is logged on every call.
		if (subject == null) {
			try {
				subject = MetadataInterpreter.getSubject(interpretable);
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read subject. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
			}
		}
		return subject;
	}

	@Override
	public String getTitle() {
		if (title == null) {
			try {
				title = MetadataInterpreter.getTitle(interpretable);
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read title. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
			}
		}
		return title;
	}

	@Override
	public EBookIdentifier getIdentifier() {
		if (identifier == null) {
			try {
				// Once getUid returns without throwing, the wrapping identifier object is cached
				// and later calls skip the interpreter.
				identifier = new EpubIdentifier(MetadataInterpreter.getUid(interpretable));
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read identifier. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
			}
		}
		return identifier;
	}

	@Override
	public Rendition getRendition() {
		if (rendition == null) {
			try {
				rendition = MetadataInterpreter.getRendtion(interpretable);
				// Any layout other than pre-paginated is replaced by pre-paginated, while the
				// orientation and spread read from the metadata are kept.
				if (rendition.getLayout() != Rendition.Layout.PRE_PAGINATED) {
					rendition = new Rendition(Rendition.Layout.PRE_PAGINATED, rendition.getOrientation(), rendition.getSpread());
				}
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read global rendition. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
				Log.d(TAG, e.toString());
			}
		}
		return rendition;
	}

	@Override
	public String getDescription() {
		if (description == null) {
			try {
				description = MetadataInterpreter.getDescription(interpretable);
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read description. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
				Log.d(TAG, e.toString());
			}
		}
		return description;
	}

	@Override
	public String getPublisher() {
		if (publisher == null) {
			try {
				publisher = MetadataInterpreter.getPublisher(interpretable);
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read publisher. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
				Log.d(TAG, e.toString());
			}
		}
		return publisher;
	}

	@Override
	public String getCreator() {
		if (creator == null) {
			try {
				creator = MetadataInterpreter.getCreator(interpretable);
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read creator. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
			}
		}
		return creator;
	}

	@Override
	public String getCreated() {
		if (created == null) {
			try {
				created = MetadataInterpreter.getDate(interpretable);
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read date. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
				Log.d(TAG, e.toString());
			}
		}
		return created;
	}

	@Override
	public String getModified() {
		if (modified == null) {
			try {
				modified = MetadataInterpreter.getModified(interpretable);
			} catch (MetadataInterpreter.EpubSyntaxException e) {
				Log.i(TAG, "Fail to read modified. EpubSyntaxException=" + e.getMessage() + " container=" + containerPath);
				Log.d(TAG, e.toString());
			}
		}
		return modified;
	}
	
	@Override
	public String getCoverImage() {
		// The result is cached only when an intro item with a cover image is found; otherwise the
		// manifest is scanned again on the next call.
		if (coverImage == null) {
			DTextManifest manifest = dtextDoc.getManifest();
			if (manifest == null) {
				Log.i(TAG, "No manifest. container=" + containerPath);
				return null;
			}
			
			List<EpubItem> items = manifest.getEpubItems();
			if (items == null || items.size() == 0) {
				Log.i(TAG, "No epubItem element. container=" + containerPath);
				return null;
			}
			
			// Only the first intro book item is considered
			for (EpubItem eitem : items) {
				if ("yes".equals(eitem.getIntrobook())) {
					CoverImage cImg = eitem.getCoverImage();
					if (cImg != null) {
						coverImage = cImg.getHref();
					}
					// An intro item without a cover image ends the search with null, even when a
					// later item has one.
					break;
				}
			}
		}
		
		return coverImage;
	}
	
	@Override
	public String getToc() {
		if (toc == null) {
			DTextManifest manifest = dtextDoc.getManifest();
			if (manifest == null) {
				Log.i(TAG, "No manifest. container=" + containerPath);
				return null;
			}
			
			Toc tocItem = manifest.getToc();
			if (tocItem == null) {
				Log.i(TAG, "No toc element. container=" + containerPath);
				return null;
			}
			
			// The toc href is cached, so later calls skip the manifest; a missing manifest or toc
			// is logged and checked again on each call.
			toc = tocItem.getHref();
		}
	
		return toc;
	}
}
