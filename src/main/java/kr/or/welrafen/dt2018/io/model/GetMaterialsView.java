/*
 * Simple XML binding for a materials-view response. The root holds a flat list of
 * getMaterialsViewItem entries, and each Item exposes six optional text fields through plain
 * getters. Both roots are non-strict, so unknown elements and attributes are ignored.
 */
package kr.or.welrafen.dt2018.io.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "getMaterialsViewList", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class GetMaterialsView {

        /**
         * Entries sit directly under the root. With no entries the list stays null, so callers
         * must check it before iterating.
         */
        @ElementList(entry = "getMaterialsViewItem", inline = true, required = false, type = Item.class)
        public List<Item> listItem = null;

        public List<Item> getListItem(){
                return listItem;
        }


        @Root(name = "getMaterialsViewItem", strict = false)
        public static class Item{

                /**
                 * Each child element is optional and is read as a string, so sortNo and the two
                 * dates arrive unparsed and are null when absent.
                 */
                @Element(required = false)
                public String createDate;

                @Element(required = false)
                public String name;

                @Element(required = false)
                public String sortNo;

                @Element(required = false)
                public String type;

                @Element(required = false)
                public String updateDate;

                @Element(required = false)
                public String view;

                public String getCreateDate(){
                        return createDate;
                }

                public String getName(){
                        return name;
                }

                public String getSortNo(){
                        return sortNo;
                }

                public String getType(){
                        return type;
                }

                public String getUpdateDate(){
                        return updateDate;
                }

                public String getView(){
                        return view;
                }
        }
}
