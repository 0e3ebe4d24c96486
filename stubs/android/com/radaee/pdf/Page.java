package com.radaee.pdf;

/** Stand-in for the Radaee PDF SDK's page (not on any registry): only the members that app.pdf.view calls; a page has no annotations. */
public class Page
{
	/** An annotation on a page, with the form, link and media members that app.pdf.view reads and sets. */
	public class Annotation
	{
		public float[] GetRect() { return new float[4]; }
		public void SetRect(float left, float top, float right, float bottom) {}
		public int GetEditType() { return 0; }
		public String GetEditText() { return null; }
		public boolean SetEditText(String text) { return false; }
		public float GetEditTextSize() { return 0; }
		public boolean GetEditTextRect(float[] rect) { return false; }
		public int GetCheckStatus() { return -1; }
		public boolean SetCheckValue(boolean check) { return false; }
		public boolean SetRadio() { return false; }
		public int GetComboItemCount() { return -1; }
		public String GetComboItem(int item) { return null; }
		public int GetComboItemSel() { return -1; }
		public boolean SetComboItem(int item) { return false; }
		public int GetDest() { return -1; }
		public String GetURI() { return null; }
		public String GetMovie() { return null; }
		public boolean GetMovieData(String path) { return false; }
		public String GetSound() { return null; }
		public boolean GetSoundData(int[] params, String path) { return false; }
		public String GetAttachment() { return null; }
		public boolean GetAttachmentData(String path) { return false; }
		public String Get3D() { return null; }
		public boolean Get3DData(String path) { return false; }
		public boolean GetReset() { return false; }
		public boolean SetReset() { return false; }
		public String GetSubmitTarget() { return null; }
		public String GetSubmitPara() { return null; }
		public String GetPopupText() { return null; }
		public boolean SetPopupText(String text) { return false; }
		public String GetPopupSubject() { return null; }
		public boolean SetPopupSubject(String text) { return false; }
		public boolean RemoveFromPage() { return false; }
	}
}
