/*
 * Groups the string constants of the dtext format: property names in the dtextterms vocabulary,
 * the two namespace URIs with the prefix bound to the terms one, and the file and folder names
 * used inside a book container.
 */
package com.rensalor.android.ebook.dtext.spec;

public interface DTextCommons {
	
	public interface DTextTermsProperties {
		String COURSENAME = "courseName";
		String SCHOOLGRADE = "schoolGrade";
		String SEMESTER = "semester";
		String GRADEGROUP = "gradeGroup";
		String CURRICULUM = "curriculum";
		String RIGHTSHOLDER = "rightsHolder";
		String PRODUCER = "producer";
		String WEBSITELINK = "websiteLink";
		String ATHORIZATIONTYPE = "athorizationType";
	}
	
	public interface Namespaces {
		String DTEXT = "http://textbook-publisher.example/dtext/1.0/";
		String DTEXTTERMS = "http://textbook-publisher.example/dtext/terms/1.0/";
		
		String DTEXTTERMS_PREFIX = "dtextterms";
	}
	
	public interface Container {
		String METADATA = "digitaltextbook.xml";
		String TOC = "digitaltextbook-toc.xml";
		
		String COVER_IMAGE_DIR = "coverimages";
	}
}
