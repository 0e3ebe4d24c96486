/*
 * Maps a materials-view list onto objects for Simple XML. The root has inline getMaterialsViewItem
 * entries, and each entry carries six optional string elements. Both levels ignore unknown tags,
 * and no load method is defined in this class.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "getMaterialsViewList", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class GetMaterialsView {

	/**
	 * Stays null rather than empty when the document has no entries.
	 */
	@ElementList(entry = "getMaterialsViewItem", inline = true, type = GetMaterialsView.Item.class, required = false)
	public List<GetMaterialsView.Item> listItem = null;

	public List<GetMaterialsView.Item> getListItem() {
		return listItem;
	}

	@Root(name = "getMaterialsViewItem", strict = false)
	public static class Item {
		
		@Element(required = false)
		public String type;
				
		@Element(required = false)
		public String createDate;
		
		@Element(required = false)
		public String updateDate;

		/**
		 * Held as a string, so comparing two values as text puts "10" before "9"; numeric ordering
		 * needs parsing first.
		 */
		@Element(required = false)
		public String sortNo;
		
		@Element(required = false)
		public String name;
		
		@Element(required = false)
		public String view;

		public String getCreateDate() {
			return createDate;
		}

		public String getName() {
			return name;
		}

		public String getSortNo() {
			return sortNo;
		}

		public String getType() {
			return type;
		}

		public String getUpdateDate() {
			return updateDate;
		}

		public String getView() {
			return view;
		}

	}
}
