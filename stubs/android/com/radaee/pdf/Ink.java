package com.radaee.pdf;

import android.graphics.Canvas;

/** Stand-in for the Radaee PDF SDK's ink stroke (not on any registry): only the members that app.pdf.view calls. */
public class Ink
{
	public Ink(float width) {}
	public void OnDown(float x, float y) {}
	public void OnMove(float x, float y) {}
	public void OnUp(float x, float y) {}
	public void OnDraw(Canvas canvas) {}
	public void Destroy() {}
}
