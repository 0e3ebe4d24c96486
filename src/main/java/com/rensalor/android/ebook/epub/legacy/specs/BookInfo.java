/*
 * Collects the metadata of one publication as parsing fills it in. Setters and add methods store
 * values, and several getters fall back to derived values when the main one was never set. The
 * identifier, title, creator and publisher lists are created on the first add, so their list
 * getters return null until then. Version and unique-identifier id come from the stored
 * OpfPackage, and the package path is suppressed for etext books.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.util.ArrayList;
import java.util.List;

/**
 * The BookInfo class includes Book Information of Publications
 *
 *
 */

public class BookInfo {

	public static final String TAG = "BookInfo";
	public boolean mIsEtext = false;
	public boolean mIsFixedLayout = false;

	public String mOpfPath;
	public OpfPackage mPkg;

	public String mPackagePath;
	public String mMainTitle;
	public String mAuthor;
	public String mThumbnailImgHref;
	public String mThumbnailImgType;
	public String mCoverImgHref;
	public String mCoverImgType;

	/* Elements For Metadata of OPF Package*/
	public DcmesIdentifier mUniqueIdentifier;
	public List<DcmesIdentifier> mIdentifiers;
	public List<DcmesTitle> mTitles;
	public DcmesSimpleElement mLanguage;
	public List<DcmesCreator> mCreators;
	public List<DcmesPublisher> mPublishers;

	public Rendition mRendition;

	public BookInfo() {}

	public void setOpfPath(String opfPath) {
		mOpfPath = opfPath;
	}

	public String getOpfPath() {
		return mOpfPath;
	}

	public void setPackage(OpfPackage spec) {
		this.mPkg = spec;
	}

	public OpfPackage getPackage() {
		return mPkg;
	}

	public void setEtext(boolean isEtext) {
		mIsEtext = isEtext;
	}

	public boolean isEtext() {
		return mIsEtext;
	}

	public void setPackagePath(String path) {
		mPackagePath = path;
	}

	public String getPackagePath() {
		// Etext books report an empty path whatever setPackagePath stored; other books return the
		// stored value, which may be null.
		return mIsEtext?"":mPackagePath;
	}

	public void setIsFixedLayout(boolean isFixedLayout) {
		mIsFixedLayout = isFixedLayout;
	}

	public boolean isFixedLayout() {
		return mIsFixedLayout;
	}

	public void setUniqueIdentifier(DcmesIdentifier identifier) {
		mUniqueIdentifier = identifier;
	}

	/**
	 * An explicitly set unique identifier wins; otherwise the first identifier added stands in,
	 * and null means neither exists.
	 */
	public DcmesIdentifier getUniqueIdentifier() {
		if(mUniqueIdentifier != null)
			return mUniqueIdentifier;

		if(mIdentifiers != null && mIdentifiers.size() != 0)
			return mIdentifiers.get(0);
		else
			return null;
	}

	public void addIdentifier(DcmesIdentifier identifier) {
		if(mIdentifiers == null) {
			mIdentifiers = new ArrayList<DcmesIdentifier>();
		}
		mIdentifiers.add(identifier);
	}

	public List<DcmesIdentifier> getIdentifiers() {
		return mIdentifiers;
	}

	public void setMainTitle(String mainTitle) {
		this.mMainTitle = mainTitle;
	}

	/**
	 * Falls back to the text of the first title added, and to an empty string rather than null
	 * when there are no titles.
	 */
	public String getMainTitle() {
		if(mMainTitle != null)
			return mMainTitle;

		if(mTitles != null && mTitles.size() != 0)
			return mTitles.get(0).getText();
		else
			return "";
	}

	public void addTitle(DcmesTitle title) {
		if(mTitles == null) {
			mTitles = new ArrayList<DcmesTitle>();
		}
		mTitles.add(title);
	}

	public List<DcmesTitle> getTitles() {
		return mTitles;
	}

	public void setLanguage(DcmesSimpleElement lang) {
		mLanguage = lang;
	}

	/**
	 * Returns an empty string when no language element was set.
	 */
	public String getLangauge() {
		if(mLanguage != null)
			return mLanguage.getText();
		else
			return "";
	}

	public void addCreator(DcmesCreator creator) {
		if(mCreators == null) {
			mCreators = new ArrayList<DcmesCreator>();
		}
		mCreators.add(creator);
	}

	public List<DcmesCreator> getCreators() {
		return mCreators;
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

	/**
	 * The explicit author comes first, then the text of the first creator added regardless of its
	 * role, else an empty string.
	 */
	public String getAuthor() {
		if(mAuthor != null)
			return mAuthor;

		if(mCreators == null || mCreators.size() == 0)
			return "";
		else
			return mCreators.get(0).getText();
	}

	public void addPublisher(DcmesPublisher publisher) {
		if(mPublishers == null) {
			mPublishers = new ArrayList<DcmesPublisher>();
		}
		mPublishers.add(publisher);
	}

	public List<DcmesPublisher> getPublishers() {
		return mPublishers;
	}

	/**
	 * Publisher has no single-value setter, so the result is the first publisher added, or an
	 * empty string.
	 */
	public String getPublisher() {
		if(mPublishers == null || mPublishers.size() == 0)
			return "";
		else
			return mPublishers.get(0).getText();
	}

	public void setCoverImageHref(String coverImgHref) {
		mCoverImgHref = coverImgHref;
	}

	public String getCoverImageHref() {
		return mCoverImgHref;
	}

	public void setCoverImageType(String coverImgType) {
		mCoverImgType = coverImgType;
	}

	public String getCoverImageType() {
		return mCoverImgType;
	}

	public void setThumbnailImageHref(String thumbnailImgHref) {
		mThumbnailImgHref = thumbnailImgHref;
	}

	/**
	 * Falls back to the cover href when no thumbnail was set; the thumbnail type has no such
	 * fallback, so it may be null while an href is returned.
	 */
	public String getThumbnailImageHref() {
		if(mThumbnailImgHref != null)
			return mThumbnailImgHref;
		else if(mCoverImgHref != null)
			return mCoverImgHref;
		else
			return null;
	}

	public void setThumbnailImageType(String thumbnailImgType) {
		mThumbnailImgType = thumbnailImgType;
	}

	public String getThumbnailImageType() {
		return mThumbnailImgType;
	}

	public void setRendition(Rendition rendition) {
		mRendition = rendition;
	}

	public Rendition getRendition() {
		return mRendition;
	}

	/**
	 * Null until setPackage has been called; getUniqueIdentifierId behaves the same way.
	 */
	public String getVersion() {
		if(mPkg == null)
			return null;
		else
			return mPkg.getVersion();
	}

	public String getUniqueIdentifierId() {
		if(mPkg == null)
			return null;
		else
			return mPkg.getUniqueIdentifierId();
	}


}
