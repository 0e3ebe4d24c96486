/*
 * Maps an XML search-result message, rooted at a message element, onto plain objects through
 * Simple XML annotations. The root holds an optional meta block and an optional result block. The
 * result holds a status, the query, paging numbers, a list of item entries and a list of term
 * strings. Every root here sets strict=false, so undeclared elements and attributes are skipped on
 * read instead of failing it. Fields marked required=false stay null, or 0 for an int, when their
 * element is absent.
 */
package kr.or.welrafen.dt2018.io.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict=false)
public class NaverDicRst {

    @Element(required = false)
    public Meta meta;
    @Element(required = false)
    public Result result;


    @Root(name="meta", strict=false)
    public static class Meta {
        /**
         * Unlike the other fields here, this element is required by default, so a meta block
         * without a timezone child makes the whole read fail.
         */
        @Element(name="timezone")
        public String timeZone;
    }

    @Root(name="result", strict=false)
    public static class Result {
        @Element(required = false)
        public int itemCount;
        /**
         * The list is not inline, so entries are expected inside a wrapper element named after the
         * field, items, with each child an item element.
         */
        @ElementList(entry="item", required=false)
        public List<Item> items;
        @Element(required = false)
        public String query;
        @Element(required = false)
        public int start;
        @Element(required = false)
        public Status status;
        @Element(required = false)
        public int termCount;
        /**
         * Term strings come from a terms wrapper holding term children; if the wrapper is missing,
         * the list stays null rather than empty.
         */
        @ElementList(entry="term", required=false, type=String.class)
        public List<String> terms;
        @Element(required = false)
        public int total;

        public int getItemCount() {
            return itemCount;
        }
        /**
         * Returns the field's own list, which may be null, so a change made through it changes
         * this object.
         */
        public List<Item> getItems() {
            return items;
        }
        public String getQuery() {
            return query;
        }
        public int getStart() {
            return start;
        }
        public Status getStatus() {
            return status;
        }
        public int getTermCount() {
            return termCount;
        }
        public List<String> getTerms() {
            return terms;
        }
        public int getTotal() {
            return total;
        }
    }

    @Root(name="status", strict=false)
    public static class Status {
        @Element(required = false)
        public String code;
        @Element(required = false)
        public String message;
        @Element(required = false)
        public String trail;
    }

    @Root(name="item", strict=false)
    public static class Item {
        @Element(required = false)
        public String body;
        @Element(required = false)
        public String destinationLink;
        @Element(required = false)
        public String dicType;
        @Element(required = false)
        public String entryName;
        @Element(required = false)
        public String imageUrl;
        @Element(required = false)
        public String source;
        @Element(required = false)
        public int thumbCount;
        /**
         * Thumb strings come from a thumbList wrapper of thumb children; thumbCount is read on its
         * own and nothing here checks it against the list size.
         */
        @ElementList(entry="thumb", required=false, type=String.class)
        public List<String> thumbList;

        public String getBody() {
            return body;
        }
        public String getDestinationLink() {
            return destinationLink;
        }
        public String getDicType() {
            return dicType;
        }
        public String getEntryName() {
            return entryName;
        }
        public String getImageUrl() {
            return imageUrl;
        }
        public String getSource() {
            return source;
        }
        public int getThumbCount() {
            return thumbCount;
        }
        public List<String> getThumbList() {
            return thumbList;
        }
    }


    public Meta getMeta() {
        return meta;
    }

    public Result getResult() {
        return result;
    }

}
