/*
 * Describes a rendition's layout, orientation and spread as int codes. The no-argument constructor
 * gives reflowable layout with auto orientation and auto spread. Layout uses 1 and 2, orientation
 * 0x10 to 0x40 and spread 0x100 to 0xF00, so the three groups never share a value.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * OPF 파일의 렌디션 객체
 */
public class Rendition {
	/**
	 * 화면 방향
	 */
	public static final int ORIENTATION_PORTRAIT = 0x10;
	/**
	 * 화면 방향
	 */
	public static final int ORIENTATION_LANDSCAPE = 0x20;
	/**
	 * 화면 방향
	 */
	public static final int ORIENTATION_AUTO = 0x40;

	/**
	 * 레이아웃 타입 가변형
	 */
	public static final int LAYOUT_REFLOWABLE = 1;
	/**
	 * 레이아웃 타입 고정형
	 */
	public static final int LAYOUT_PRE_PAGINATED = 2;

	public static final int SPREAD_NONE = 0x100;
	public static final int SPREAD_PORTRAIT = 0x200;
	public static final int SPREAD_LANDSCAPE = 0x400;
	public static final int SPREAD_BOTH = 0x800;
	/**
	 * 0xF00 equals the four spread bits ORed together: 0x100 | 0x200 | 0x400 | 0x800.
	 */
	public static final int SPREAD_AUTO = 0xF00;

	public int layout;
	public int orientation;
	public int spread;

	public Rendition() {
		layout = LAYOUT_REFLOWABLE;
		orientation = ORIENTATION_AUTO;
		spread = SPREAD_AUTO;
	}

	public Rendition(int layout, int orientation, int spread) {
		this.layout = layout;
		this.orientation = orientation;
		this.spread = spread;
	}

	public int getLayout() {
		return layout;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getSpread() {
		return spread;
	}
}
