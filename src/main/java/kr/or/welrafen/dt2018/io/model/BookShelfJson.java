/*
 * Models a bookshelf listing as plain public fields for a JSON mapper to fill: a list of book
 * items, each with ids, a contents sequence number, two download URLs and a nested metadata block.
 */
package kr.or.welrafen.dt2018.io.model;

import java.util.ArrayList;

public class BookShelfJson {
    public ArrayList<ServerBookItem> bookItem;


	/**
	 * Returns the list as held, which stays null if nothing has filled it.
	 */
	public ArrayList<ServerBookItem> getItems() {
		return bookItem;
	}
	
	/**
	 * Non-static inner classes, so each instance belongs to an enclosing BookShelfJson.
	 */
	public class ServerBookItem 
	{
        public String fullBookId;
        public String fullVolume;
        public Integer contentsSeq;
        public String downloadUrl;
        public String downloadCommonUrl;
        
		public ServerBookItemMetaData metadata;
	}
	
	public class ServerBookItemMetaData 
	{
        public String date;
        public String title;
        public String publisher;
        public String gradeGroup;
        public String schoolGrade;
        public String subject;
        public String term;
        public String courseName;
        public String description;
        public String coverImage;
	}
}
