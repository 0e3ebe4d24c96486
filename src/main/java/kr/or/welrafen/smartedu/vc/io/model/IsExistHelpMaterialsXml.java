/*
 * Maps a document of inline isExistHelpMaterials entries, each carrying one optional flag string,
 * with unknown tags ignored at both levels.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "isExistHelpMaterialsXml", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class IsExistHelpMaterialsXml {

	/**
	 * Null when no entries are present; each flag comes back as raw text, with no conversion to a
	 * boolean.
	 */
	@ElementList(entry = "isExistHelpMaterials", inline = true, type = IsExistHelpMaterialsXml.Item.class, required = false)
	public List<IsExistHelpMaterialsXml.Item> listItem = null;

	public List<IsExistHelpMaterialsXml.Item> getListItem() {
		return listItem;
	}

	@Root(name = "isExistHelpMaterials", strict = false)
	public static class Item {
		
		@Element(required = false)
		public String flag;
				
		public String getFlag() {
			return flag;
		}
	}
}
