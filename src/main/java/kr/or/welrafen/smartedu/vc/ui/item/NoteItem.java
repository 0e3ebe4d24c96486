/*
 * Holds a note's registration date, contents and an image flag, all stored as strings. The flag is
 * written as "true" or "false" by the boolean constructor.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

public class NoteItem extends ProviderItem {
	public NoteItem() {
	}
	
	public NoteItem(String regDate, String contents, boolean hasImage){
		setRegDate(regDate);
		setContents(contents);
		setHasImage(String.valueOf(hasImage));
	}
	
	public void setContents(String value) {
		putString("contents", value);
	}

	public void setHasImage(String value) {
		putString("has_image", value);
	}

	public void setRegDate(String value) {
		putString("reg_date", value);
	}

	public String getContents() {
		return getString("contents");
	}

	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case. A null or missing
	 * value gives false.
	 */
	public boolean isHasImage() {
		return Boolean.parseBoolean(getString("has_image"));
	}

	public String getRegDate() {
		return getString("reg_date");
	}

}
