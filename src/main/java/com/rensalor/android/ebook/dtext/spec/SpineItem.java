/*
 * One entry of an epubRef: its content href plus optional MathML, SMIL reference and SMIL
 * duration, all as raw attribute strings.
 */
package com.rensalor.android.ebook.dtext.spec;

public interface SpineItem {
	
	String ELEMENT_NAME = "spineItem";
	
	String ATTR_SMIL_DURATION = "smilDuration";
	String ATTR_HREF = "href";
	String ATTR_SMIL = "smil";
	String ATTR_MATHML = "mathml";
	
	String getHref();
	String getMathML();
	String getSmil();
	String getSmilDuration();

}
