package com.radaee.pdf;

/** Stand-in for the Radaee PDF SDK's document (not on any registry): only the members that app.pdf.view calls; it renders nothing. */
public class Document
{
	public int GetPageCount() { return 0; }
	public float GetPageWidth(int pageno) { return 0; }
	public float GetPageHeight(int pageno) { return 0; }
	public boolean CanSave() { return false; }
}
