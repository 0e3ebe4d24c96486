/*
 * Maps a dictionary search response whose root element is message onto nested objects with Simple
 * XML: an optional meta block and an optional result block holding status, paging counters, query
 * terms and result items. All roots here are non-strict, so unknown elements are skipped during a
 * read. Missing strings and lists stay null, while missing int elements leave 0, so a 0 count
 * cannot be told apart from an absent one.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message",strict=false)
public class NaverDicRst {

    @Element(name="meta", required=false)
    public Meta meta;

    @Element(name="result", required=false)
    public Result result;

    public Meta getMeta() {
        return meta;
    }

    public Result getResult() {
        return result;
    }

    @Root(name="meta",strict=false)
    public static class Meta {

        /**
         * The only required element in these classes: a meta block that lacks timezone makes the
         * whole read fail, while a message with no meta block at all is accepted.
         */
        @Element(name="timezone")
        public String timeZone;

    }

    @Root(name="result",strict=false)
    public static class Result {
        @Element(required=false)
        public Status status;

        /**
         * Primitive int: when the total element is absent the field keeps 0; start, termCount,
         * itemCount and thumbCount behave the same.
         */
        @Element(required=false)
        public int total;

        @Element(required=false)
        public int start;

        @Element(required=false)
        public String query;

        /**
         * Not inline, so terms are read from a wrapper element named after the field, terms, with
         * each entry in its own term element.
         */
        @ElementList(entry="term", required=false, type=String.class)
        public List<String> terms;

        @Element(required=false)
        public int termCount;

        @Element(required=false)
        public int itemCount;

        /**
         * Also wrapped, in an element named items, with each item element mapped to Item.
         */
        @ElementList(entry="item", required=false)
        public List<Item> items;

        public int getItemCount() {
            return itemCount;
        }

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

    @Root(name="status",strict=false)
    public static class Status {

        @Element(required=false)
        public String code;

        @Element(required=false)
        public String message;

        @Element(required=false)
        public String trail;

    }

    @Root(name="item",strict=false)
    public static class Item {

        @Element(required=false)
        public String destinationLink;

        @Element(required=false)
        public String body;

        @Element(required=false)
        public String source;

        @Element(required=false)
        public String dicType;

        @Element(required=false)
        public String entryName;

        @Element(required=false)
        public String imageUrl;

        @Element(required=false)
        public int thumbCount;

        /**
         * Wrapped in a thumbList element; thumbCount is read separately and is not checked against
         * the list size.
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

}
