package kr.or.welrafen.smartedu.vc.ui.item;

/**
 * One page of the thumbnail grid: its page number, section title and thumbnail file.
 */
public class ThumbnailItem {
	public final int pageNo;
	public final String sectionTitle;
	public final String thumbnailPath;

	public ThumbnailItem(int pageNo, String sectionTitle, String thumbnailPath) {
		this.pageNo = pageNo;
		this.sectionTitle = sectionTitle;
		this.thumbnailPath = thumbnailPath;
	}

	public int getPageNo() {
		return pageNo;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
