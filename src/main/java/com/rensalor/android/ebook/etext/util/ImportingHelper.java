/*
 * Scans a directory tree for e-book files and groups them into import candidates. scan lists one
 * directory, skims .etext/.etxt/.xml files as etext descriptors and opens .epub files through
 * getEpub. It then files each epub as a section under the first etext whose manifest href ends its
 * path, or otherwise under an EText the provider returns for the epub's file name. Grouped items
 * are appended to the results first, ungrouped epubs after them, and subdirectories are then
 * scanned recursively. getImportingItems wraps scan and turns an empty result into null.
 */
package com.rensalor.android.ebook.etext.util;

import android.util.Log;

import com.rensalor.android.ebook.epub.spec.Container;
import com.rensalor.android.ebook.epub.spec.Rootfile;
import com.rensalor.android.ebook.epub.xml.SimpleContainer;
import com.rensalor.android.ebook.etext.publication.EtextInfo;
import com.rensalor.android.ebook.etext.publication.SummarizedEtextInfo;
import com.rensalor.android.ebook.etext.publication.SummarizedPublication;
import com.rensalor.android.ebook.etext.publication.SummarizedPublicationInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImportingHelper {

	public static final String TAG = ImportingHelper.class.getSimpleName();

	/**
	 * Buffer size used for every stream read from an epub zip entry.
	 */
	public static final int BUFFER_SIZE = 8192;

	/**
	 * One import candidate, built either from a skimmed epub or etext or from an EText the
	 * provider supplies; sectionList holds the epub items grouped under it.
	 */
	public static class ImportingItem {
		public static final int TYPE_EPUB = 1;
		public static final int TYPE_ETEXT = 2;
		public static final int TYPE_EXISTING = 3;

		public int type;
		public String path; 
		public String uid; 
		public String title;
		public String creator;

		public SummarizedPublicationInfo publication;
		public List<ImportingItem> sectionList;

		/**
		 * The publication must be non-null, because uid, title and creator are copied from it
		 * straight away.
		 */
		public ImportingItem(int type, String path, SummarizedPublicationInfo object) {
			this.type = type;
			this.path = path;
			this.publication = object;

			this.uid = publication.getUniqueId();
			this.title = publication.getTitle();
			this.creator = publication.getCreator();
		}

		/**
		 * For a provider-supplied EText, so publication stays null and only the copied uid, title
		 * and creator describe the item.
		 */
		public ImportingItem(EText etext, String path) {
			this.type = TYPE_EXISTING;
			this.path = path;

			this.uid = etext.getUid();
			this.title = etext.getTitle();
			this.creator = etext.getCreator();
		}

		/**
		 * Creates the list on first use; contains relies on equals, which ImportingItem does not
		 * override, so only the very same item object is skipped as a duplicate.
		 */
		public void addSection(ImportingItem section) {
			if (sectionList == null) {
				sectionList = new ArrayList<ImportingItem>(5);
			}

			if (!sectionList.contains(section)) {
				sectionList.add(section);
			}
		}

		public String getCreator() {
			return creator;
		}

		public String getPath() {
			return path;
		}

		public SummarizedPublicationInfo getPublication() {
			return publication;
		}

		public List<ImportingItem> getSectionList() {
			return sectionList;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public String getUid() {
			return uid;
		}
	}

	/**
	 * scan passes the epub's bare file name as the uid when it calls this lookup.
	 */
	public interface ETextProvider {
		public EText getEText(String uid);
	}

	public interface EText {
		public String getUid(); 
		public String getTitle();
		public String getCreator();
	}

	/**
	 * Reads META-INF/container.xml, then tries each rootfile in order and returns the first one
	 * that skims to a non-null publication; a missing container, a parse failure, no rootfiles or
	 * any exception gives null, and the zip is closed in finally.
	 */
	public static SummarizedPublication getEpub(File file) {
		ZipFile zip = null;

		try {
			zip = new ZipFile(file, ZipFile.OPEN_READ);

			BufferedInputStream bis = null;
			Container container = null;

			ZipEntry entry = zip.getEntry("META-INF/container.xml");
			if (entry == null) {
				Log.i(TAG, "Can't read a zip entry 'META-INF/container.xml' from " + file.getAbsolutePath());
				return null;

			} else { 
				bis = new BufferedInputStream(zip.getInputStream(entry), BUFFER_SIZE);
				container = SimpleContainer.load(bis);

				bis.close();

				if (container == null) {
					Log.e(TAG, "Fail to parse Container from " + file.getAbsolutePath());
					return null;
				}
			}

			if (container.getRootfiles() == null || container.getRootfiles().size() == 0) {
				Log.i(TAG, "No <rootfile> element. ignore " + file.getAbsolutePath());
				return null;
			}

			for (Rootfile rootfile : container.getRootfiles()) {
				String rootpath = rootfile.getFullPath();

				entry = zip.getEntry(rootpath);
				if (entry == null) {
					Log.i(TAG, "Can't read a zip entry '" + rootpath + "' from " + file.getAbsolutePath());
					// A rootfile path absent from the zip is logged and skipped, so the next
					// rootfile is tried.
					continue;

				} else { 
					bis = new BufferedInputStream(zip.getInputStream(entry), BUFFER_SIZE);

					SummarizedPublication publication = SummarizedPublication.skim(bis);
					bis.close();

					if (publication != null) {
						return publication;

					} else {
						Log.e(TAG, "Fail to parse Publication from " + file.getAbsolutePath());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (zip != null) zip.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Returns null rather than an empty list when nothing importable is found anywhere under file.
	 */
	public static List<ImportingItem> getImportingItems (File file, ETextProvider etextProvider) {
		List<ImportingItem> results = new ArrayList<ImportingItem>();
		scan(file, etextProvider, results);

		return results.size()==0? null : results;
	}

	/**
	 * Appends to results without clearing it; a null, non-directory or unlistable path returns
	 * without adding anything.
	 */
	public static void scan (File path, ETextProvider etextProvider, List<ImportingItem> results) {
		if (path == null || !path.isDirectory()) return;

		List<File> directories = null;
		List<ImportingItem> epubs = null;
		List<ImportingItem> etexts = null;
		List<ImportingItem> possibleSections = null;

		File[] files = path.listFiles();
		if (files == null) return;

		for (File file : files) {
			if (file.isDirectory()) {
				if (directories == null) {
					directories = new ArrayList<File>(5);
				}

				directories.add(file);

			} else if (file.getName().matches(".*\\.(etext|etxt|xml)")) {
				SummarizedEtextInfo einfo = EtextInfo.skim(file);
				if (einfo != null) {
					if (etexts == null) {
						etexts = new ArrayList<ImportingItem>(3);
					}

					etexts.add(new ImportingItem(ImportingItem.TYPE_ETEXT, file.getAbsolutePath(), einfo));
				}

			} else if (file.getName().endsWith(".epub")) {
				SummarizedPublication epinfo = getEpub(file);

				if (epinfo != null) {
					if (epubs == null) {
						epubs = new ArrayList<ImportingItem>(5);
					}

					epubs.add(new ImportingItem(ImportingItem.TYPE_EPUB, file.getAbsolutePath(), epinfo));
				}
			}
		}

		// resolve ImportingItem's section
		if (epubs != null) {
			String epubPath;
			int folderIndex;

			for (ImportingItem epub : epubs) {
				if (epub.getType() != ImportingItem.TYPE_EPUB) continue; // circumstance. impossible

				boolean isSection = false;

				if (etexts != null) for (ImportingItem etext_: etexts) {
					EtextInfo.Manifest manifest = ((SummarizedEtextInfo) etext_.getPublication()).getManifest();
					if (manifest == null) continue;

					List<EtextInfo.Item> items = manifest.getItems();
					if (items == null || items.size() == 0) continue;

					for (EtextInfo.Item item : items) {
						// Suffix match, e.g. epub "/sd/books/vol1.epub" and href "vol1.epub"; the
						// break statements stop at the first etext that matches, so an epub joins
						// at most one etext.
						if (epub.getPath().endsWith(item.getHref())) {
							etext_.addSection(epub);
							isSection = true;
							break;
						}
					}

					if (isSection) break;
				}

				if (!isSection) {
					epubPath = epub.getPath();

					// Keeps only the file name: "/sd/books/vol1.epub" becomes "vol1.epub"; with no
					// separator, lastIndexOf gives -1, folderIndex becomes 0 and the path is kept
					// whole.
					folderIndex = epubPath.lastIndexOf(File.separator) + 1;
					if (folderIndex > 0) {
						epubPath = epubPath.substring(folderIndex);
					}

					// etextProvider must be non-null whenever an epub reaches this point.
					EText etext = etextProvider.getEText(epubPath);
					if (etext != null) {
						if (possibleSections == null) {
							possibleSections = new ArrayList<ImportingItem>(3);
						}

						ImportingItem found = null;

						// Epubs that resolve to the same EText uid share one item rather than
						// creating one each.
						for (ImportingItem posEtext: possibleSections) {
							if (posEtext.getUid().equals(etext.getUid())) {
								found = posEtext;
								break;
							}
						}

						if (found == null) {
							String etextPath;

							// The grouping item takes the epub's directory as its path, e.g.
							// "/sd/books" for "/sd/books/vol1.epub".
							folderIndex = epub.getPath().lastIndexOf(File.separator);
							if (folderIndex < 0) {
								etextPath = epub.getPath();
							} else {
								etextPath = epub.getPath().substring(0, folderIndex);
							}

							found = new ImportingItem(etext, etextPath);
							possibleSections.add(found);
						}

						found.addSection(epub);
					}
				}
			}
		}

		if (etexts != null) {
			for (ImportingItem etext_: etexts) {
				// Etexts that gained no epub sections are left out of the results entirely.
				if (etext_.getSectionList() == null || etext_.getSectionList().size() == 0) continue;

				for (ImportingItem epub : etext_.getSectionList()) {
					// epubs is non-null here because sections only ever come from it; removal is
					// by identity, so grouped epubs are not listed twice.
					epubs.remove(epub);
				}

				results.add(etext_);
			}
		}

		if (possibleSections != null) {
			for (ImportingItem exist : possibleSections) {
				if (exist.getSectionList() == null || exist.getSectionList().size() == 0) continue;

				for (ImportingItem epub : exist.getSectionList()) {
					epubs.remove(epub);
				}

				results.add(exist);
			}
		}

		// Whatever epubs remain were not grouped and are added as standalone items.
		if (epubs != null) {
			results.addAll(epubs);
		}

		// Subdirectories are scanned only after this directory's items are added, so parent items
		// come before their children's items in results.
		if (directories != null && directories.size() != 0) {
			for (File dir : directories) {
				scan(dir, etextProvider, results);
			}
		}
	}
}
