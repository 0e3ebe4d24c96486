package com.rensalor.android.ebook.dtext;

import com.rensalor.android.ebook.dtext.spec.DTextDocument;
import com.rensalor.android.ebook.epub.spec.Meta;
import com.rensalor.android.ebook.epub.spec.Metadata;

import java.util.List;

/**
 * Reads digital textbook fields from those metadata meta elements whose property starts with the
 * dtextterms: prefix.
 */
public class DTextMetadataInterpreter {
	/**
	 * This value is matched as a literal prefix with startsWith, not as a regular expression.
	 */
	public static final String DTEXTTERMS_REGEX = "dtextterms:";
	/**
	 * Retrieve the string value of Curriculum element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getCurriculum(DTextDocument document)
	{
		return getText(document, "curriculum");
	}
	/**
	 * Retrieve the string value of SchoolGrade element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getGrade(DTextDocument document)
	{
		return getText(document, "schoolGrade");
	}
	/**
	 * Retrieve the string value of Semester element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getSemester(DTextDocument document)
	{
		return getText(document, "semester");
	}
	/**
	 * Retrieve the string value of CourseName element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getCourseName(DTextDocument document)
	{
		return getText(document, "courseName");
	}
	/**
	 * Retrieve the string value of Authorization Type element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getAuthorizationType(DTextDocument document)
	{
		// Matches only a property spelled exactly dtextterms:athorizationType.
		return getText(document, "athorizationType");
	}
	/**
	 * Retrieve the string value of GradeGroup element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getGradeGroup(DTextDocument document)
	{
		return getText(document, "gradeGroup");
	}
	/**
	 * Retrieve the string value of Right Holder element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getRightHolder(DTextDocument document)
	{
		return getText(document, "rightsHolder");
	}
	/**
	 * Retrieve the string value of Producer element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getProducer(DTextDocument document)
	{
		return getText(document, "producer");
	}
	/**
	 * Retrieve the string value of Website Link element.
	 * @param document
	 * @return the string if found. otherwise return null.
	 */
	public static String getWebsiteLink(DTextDocument document)
	{
		return getText(document, "websiteLink");
	}
	/**
	 * Returns the text of the first meta whose property equals the prefix plus propName. For
	 * example, propName semester matches dtextterms:semester. The match is case-sensitive. A null
	 * document throws NullPointerException, while missing metadata or metas give null.
	 */
	public static String getText(DTextDocument document, String propName)
	{
		Metadata metadata = document.getMetadata();
		if(null == metadata)
		{
			return null;
		}
		List<Meta> metas = metadata.getMetas();
		if(null == metas)
		{
			return null;
		}
		for(Meta meta : metas)
		{
			// Metas without a property are skipped so that startsWith is never called on null.
			if(null == meta.getProperty())
			{
				continue;
			}
			if(meta.getProperty().startsWith(DTEXTTERMS_REGEX))
			{
				String innerProps = meta.getProperty().substring(DTEXTTERMS_REGEX.length());
				if(propName.equals(innerProps))
				{
					return meta.getText();
				}
			}
		}
		return null;
	}
	public DTextMetadataInterpreter() {
	}

}
