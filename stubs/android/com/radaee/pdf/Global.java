package com.radaee.pdf;

import android.graphics.Bitmap;

/** Stand-in for the Radaee PDF SDK's global settings and bitmap helpers (not on any registry): only the members that app.pdf.view uses. */
public class Global
{
	public static String tmp_path = null;
	public static float zoomLevel = 3;
	public static float zoomStep = 1;
	public static float inkWidth = 4;
	public static int rectColor = 0x800000FF;
	public static float fling_dis = 1;
	public static boolean dark_mode = false;

	public static int lockBitmap(Bitmap bmp) { return 0; }
	public static void unlockBitmap(Bitmap bmp, int handle) {}
	public static void drawRect(int handle, int color, int x, int y, int width, int height, int mode) {}
	public static void invertBmp(int handle) {}
}
