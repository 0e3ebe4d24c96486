/*
 * Simple XML binding for a response whose root contains zero or more isExistHelpMaterials
 * elements, each carrying an optional flag kept as raw text.
 */
package kr.or.welrafen.dt2018.io.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "isExistHelpMaterialsXml", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class IsExistHelpMaterialsXml {

        /**
         * With no entries this list stays null rather than empty.
         */
        @ElementList(entry = "isExistHelpMaterials", inline = true, required = false, type = Item.class)
        public List<Item> listItem = null;

        public List<Item> getListItem(){
                return listItem;
        }
        @Root(name = "isExistHelpMaterials", strict = false)
        public static class Item{

                @Element(required = false)
                public String flag;

                /**
                 * Returns the flag text as read, or null when the element was absent.
                 */
                public String getFlag(){
                        return flag;
                }
        }
}
