/*
 * A mutable holder for a recommended book's title, author, publisher, thumbnail URL and
 * description, with a getter and setter for each field.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

public class RecommendItem {
	public String thumbnailUrl;
	public String publisher;
	public String author;
	public String title;
	public String description;

	/**
	 * The parameter order differs from the order the fields are declared in, so callers must
	 * follow this signature.
	 */
	public RecommendItem(String title, String author, String publisher, String thumbnailUrl, String description) {
		this.title = title;
		this.author = author;
		this.publisher = publisher;
		this.thumbnailUrl = thumbnailUrl;
		this.description = description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
