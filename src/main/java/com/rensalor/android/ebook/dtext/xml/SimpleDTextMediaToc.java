/*
 * Binds a dtexttoc document: tocgroup elements, each with a required type, hold tocitem entries
 * giving title, section, href, page index and sequence. Unlike the other bindings, it implements
 * no spec interface and is used through its own getters.
 */
package com.rensalor.android.ebook.dtext.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="dtexttoc", strict=false)
public class SimpleDTextMediaToc {
	
	@ElementList(required=false, inline=true, entry="tocgroup")
	public List<TocGroup> tocGroupList;
	
	public List<TocGroup> getTocGroupList() {
		return tocGroupList;
	}
	
	@Root(name="tocgroup", strict=false)
	public static class TocGroup {
		
		@ElementList(required=false, inline=true, entry="tocitem")
		public List<TocItem> tocItemList;
		/**
		 * Required; a tocgroup lacking type fails the whole parse.
		 */
		@Attribute
		public String type;
		
		public List<TocItem> getTocList() {
			return tocItemList;
		}
		
		public String getType() {
			return type;
		}
	}
	
	@Root(strict=false)
	public static class TocItem {
		
		@Attribute(required=false)
		public String href;
		/**
		 * Absent attributes leave int fields at 0, so a missing page index and an explicit 0 look
		 * the same; non-numeric text fails the parse.
		 */
		@Attribute(name="pageindex", required=false)
		public int pageIndex;
		@Element(data=true, required=false)
		public String section;
		@Attribute(required=false)
		public int sequence;
		@Element(data=true, required=false)
		public String title;
		
		public String getHref() {
			return href;
		}
		
		public int getPageIndex() {
			return pageIndex;
		}
		
		public String getSection() {
			return section;
		}
		
		public int getSequence() {
			return sequence;
		}
		
		public String getTitle() {
			return title;
		}
	}
}
