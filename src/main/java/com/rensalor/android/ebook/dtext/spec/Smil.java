/*
 * SMIL settings for an EPUB item: an active class and a duration, both as raw strings.
 */
package com.rensalor.android.ebook.dtext.spec;

public interface Smil {
	
	String ELEMENT_NAME = "smil";
	String ATTR_ACTIVE_CLASS = "activeClass";
	String ATTR_DURATION = "duration";
	
	String getActiveClass();
	String getDuration();

}
