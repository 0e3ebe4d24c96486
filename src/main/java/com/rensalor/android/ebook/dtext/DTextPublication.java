/*
 * Extends the EPUB publication with digital textbook sections, reachable by index or by iterator.
 * It adds curriculum metadata such as grade, semester, course name and rights holder, and gives
 * access to the parsed DText document.
 */
package com.rensalor.android.ebook.dtext;

import com.rensalor.android.ebook.dtext.spec.DTextDocument;
import com.rensalor.android.ebook.epub.EpubPublication;

import java.util.Iterator;

/**
 * Digital Text book publication rule(spec).
 * 
 */
public interface DTextPublication  extends EpubPublication{

	public int getSectionCount();

	public DTextSection getSection(int index);

	public Iterator<DTextSection> getSectionIterator();

	public String getCurriculum();

	public String getGrade();

	public String getSemester();

	public String getCourseName();

	public String getAuthorizationType();

	public String getGradeGroup();

	public String getRightHolder();

	public String getProducer();

	public String getWebsiteLink();

	public DTextDocument getDTextDocument();
}
