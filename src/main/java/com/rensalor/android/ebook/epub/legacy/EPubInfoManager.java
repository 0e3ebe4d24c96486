/*
 * A bare data holder with a spine index, an extraction root path and three string-to-string
 * tables, and no logic of its own.
 */
package com.rensalor.android.ebook.epub.legacy;

import java.util.Hashtable;

public class EPubInfoManager
{
	public int m_nIdxSpine;
	
	public String m_strUnzipEpubPathRoot;
	
	public Hashtable<String, String> m_marrToc;
	
	public Hashtable<String, String> m_marrSpine;
	
	public Hashtable<String, String> m_marrEpubMetaInfo;
}
