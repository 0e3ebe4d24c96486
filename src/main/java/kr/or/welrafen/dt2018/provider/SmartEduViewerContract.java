/*
 * Defines what content-provider clients and the provider share: one authority, the path segments
 * that make up each URI, the MIME types for multi-row and single-row results, default ORDER BY
 * clauses, and the column names of each table. Each nested resource class builds its CONTENT_URI
 * from BASE_CONTENT_URI plus one path constant. Its build methods append more segments, and its
 * get methods read them back by position through Uri.getPathSegments(). Those positions are the
 * only link between a builder and its getter, so reordering appendPath calls means changing the
 * matching index. The Columns interfaces at the end are implemented by the resource classes, which
 * is why _ID, ADDED and similar names resolve inside them.
 */
package kr.or.welrafen.dt2018.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds only static constants, static methods and nested types, with no instance state, so every
 * member is used through the class name.
 */
public class SmartEduViewerContract {

    /*
    * URI
    * */
    // 문자열 상수
    public static final String CONTENT_AUTHORITY = "kr.or.welrafen.dt2018";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    // path
    public static final String PATH_BOOK = "book";
    /**
     * Each path constant is a single segment. It either starts a resource URI right after the
     * authority or marks what kind of value sits next to it in a longer URI. Several constants
     * share the same text (user_id, book, book_uuid, anno_id), so URIs are told apart by which
     * segment sits at which position, not by the word alone.
     */
    public static final String PATH_SECTION = "section";
    public static final String PATH_USER = "user";
    public static final String PATH_LIBRARY = "library";
    public static final String PATH_TAG = "tag";
    /**
     * Same text as PATH_BOOK. Inside Tag URIs it sits in segment 1, the slot where the other Tag
     * URIs carry a tag id.
     */
    public static final String PATH_TAG_BOOK = "book";
    /**
     * Bound to the book_uuid column name in TagColumns, so renaming that column also changes the
     * last segment of Tag.buildBookUuid URIs. The forward reference compiles because the value is
     * a compile-time constant.
     */
    public static final String PATH_TAG_BOOK_UUID = Tag.BOOK_UUID;
    public static final String PATH_TAG_TABLE_TYPE = "table_type";
    public static final String PATH_TAG_MULTIMEDIA_TYPE = "multimedia_type";
    /**
     * Trails the user id in Tag.buildUserId, as in tag/{userId}/user_id, so the id stays in
     * segment 1.
     */
    public static final String PATH_TAG_USER_ID = "user_id";

    public static final String PATH_BOOK_HISTORY = "book_history";

    public static final String PATH_BOOKSHELF = "bookshelf";
    public static final String PATH_SHORTCUT = "shortcut";
    /**
     * Appended after the user id, as in shortcut/{userId}/user_id. That leaves the id in segment
     * 1, the same slot Shortcut.getShortcutId reads.
     */
    public static final String PATH_SHORTCUT_USER_ID = "user_id";

    public static final String PATH_BOOKS = "books";
    /**
     * Last segment of Library.buildBookshelfCountUri, as in library/{libraryId}/count.
     */
    public static final String PATH_COUNT = "count";

    public static final String PATH_ANNOTATION = "annotation";
    /**
     * Copies AnnotationColumns.ANNO_ID, so the marker in Annotation.buildAnnoId reads anno_id, the
     * same text as the column.
     */
    public static final String PATH_ANNOTATION_ANNO_ID = Annotation.ANNO_ID;
    public static final String PATH_ANNOTATION_ANNO_TYPE = Annotation.ANNO_TYPE;
    /**
     * In Annotation URIs, page_no and res_uri come before their value (…/page_no/12). Most other
     * markers in this class follow the value instead.
     */
    public static final String PATH_ANNOTATION_PAGE_NO = "page_no";
    public static final String PATH_ANNOTATION_RES_URI = "res_uri";


    /**
     * Attachment URIs end with one of the three markers below. The marker shows how many id
     * segments come before it.
     */
    public static final String PATH_ANNO_ATTACHMENT = "anno_attachment";
    public static final String PATH_ANNO_ATTACHMENT_USER_ID = "user_id";
    public static final String PATH_ANNO_ATTACHMENT_BOOK_UUID = "book_uuid";
    public static final String PATH_ANNO_ATTACHMENT_ANNO_ID = "anno_id";


    public static final String PATH_NOTICE = "notice";
    public static final String PATH_NOTICE_USER_ID = "user_id";

    /**
     * Hyperlink-file URIs also end with a marker. Here a user id, a book uuid, an anno id and a
     * file path can all share one URI.
     */
    public static final String PATH_ANNO_HYPERLINK_FILES = "anno_hyperlink_files";
    public static final String PATH_ANNO_HYPERLINK_FILES_USER_ID = "user_id";
    public static final String PATH_ANNO_HYPERLINK_FILES_BOOK_UUID = "book_uuid";
    public static final String PATH_ANNO_HYPERLINK_FILES_ANNO_ID = "anno_id";
    /**
     * Ends AnnoHyperLinkFiles.buildAnnoIFilePath URIs, after the file path segment.
     */
    public static final String PATH_ANNO_HYPERLINK_FILES_FILE_PATH = "file_path";

    /**
     * Server section and server book URIs only ever carry a row id after the root segment.
     */
    public static final String PATH_SERVER_SECTION = "server_section";
    public static final String PATH_SERVER_BOOK = "server_book";

    /**
     * Last segment of User.buildBookNeedUri, as in user/{userId}/book_need.
     */
    public static final String PATH_BOOK_NEED = "book_need";

    public static final String PATH_USER_ACTIVITY= "user_activity";
    public static final String PATH_USER_ACTIVITY_USER_ID = "user_id";

    public static final String PATH_USER_NOTICE= "user_notice";
    /**
     * Ends UserNotice.buildSeqType URIs, after both the user id and the sequence number.
     */
    public static final String PATH_USER_NOTICE_SEQ = "seq";

    /**
     * Used only as the root of UsersSections URIs, optionally followed by one id.
     */
    public static final String PATH_USERS_SECTIONS= "users_sections";

    public static final String PATH_USER_FLOATING_MENU= "user_floating_menu";
    /**
     * Trails the user id in UserFloatingMenu.buildUserIdType, so the id stays in segment 1.
     */
    public static final String PATH_USER_FLOATING_MENU_USER_ID= "user_id";


    // 경로 상수를 URI로 작성함
    public static class Library implements LibraryColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_LIBRARY).build();

        /**
         * The dir type describes a cursor of many rows and the item type describes one row. This
         * is the pair a provider's getType hands back, following Android's vnd.android.cursor
         * convention.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_LIBRARY;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_LIBRARY;
        /**
         * COLLATE NOCASE makes SQLite compare text without regard to ASCII letter case. On an
         * integer _id it does not change the numeric order.
         */
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";

        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildLibraryId(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getLibraryId(Uri uri) {
            // The segments of library/7 are [library, 7], so index 1 yields "7". The bookshelf and
            // count URIs below keep the id in the same slot, so this works on them too. A bare
            // library URI has only one segment, and List.get then throws
            // IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }


        // Column
        public static final String PASSWORD = "password";

        /**
         * Gives library/{libraryId}/bookshelf, with the library id still at index 1.
         */
        public static Uri buildBookshelfUri(String libraryId) {
            return CONTENT_URI.buildUpon().appendPath(libraryId).appendPath(PATH_BOOKSHELF).build();
        }
        /**
         * Gives library/{libraryId}/count. It differs from the bookshelf URI only in its last
         * segment.
         */
        public static Uri buildBookshelfCountUri(String libraryId){
            return CONTENT_URI.buildUpon().appendPath(libraryId).appendPath(PATH_COUNT).build();
        }

    }

    /**
     * UserColumns declares no _ID, so unlike most resource classes this one has no _ID constant to
     * build a sort on.
     */
    public static class User implements UserColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_USER;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_USER;


        public static Uri buildUserId(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        /**
         * Index 1 holds the user id in every URI this class builds: user/{id}, and
         * user/{id}/library, /book and /book_need.
         */
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }


        /**
         * Sub-resource URIs put the user id first and the wanted table last, e.g. user/u1/library.
         */
        public static Uri buildLibraryUri(String userId) {
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_LIBRARY).build();
        }
        public static Uri buildBookUri(String userId) {
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_BOOK).build();
        }
        public static Uri buildBookNeedUri(String userId) {
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_BOOK_NEED).build();
        }

    }

    /**
     * Bookshelf URIs key on a bookshelf id and lead on to the books it holds or its user.
     */
    public static class Bookshelf implements BookshelfColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BOOKSHELF).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_BOOKSHELF;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_BOOKSHELF;
        /**
         * Expands to bookshelf.created COLLATE NOCASE ASC. The table prefix matters when the query
         * joins another table that also has a created column, where the bare name would be
         * ambiguous.
         */
        public static final String DEFAULT_SORT = TABLE_NAME + "." + CREATED +" COLLATE NOCASE ASC";

        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildBookshelfId(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        /**
         * Reads index 1, which holds the bookshelf id both in bookshelf/{id} and in the books and
         * user sub-URIs below.
         */
        public static String getBookshelfId(Uri uri) {
            return uri.getPathSegments().get(1);
        }


        /**
         * Gives bookshelf/{bookshelfId}/books.
         */
        public static Uri buildBooksUri(String bookshelfId) {
            return CONTENT_URI.buildUpon().appendPath(bookshelfId).appendPath(PATH_BOOKS).build();
        }
        /**
         * Gives bookshelf/{bookshelfId}/user.
         */
        public static Uri buildUserUri(String bookshelfId) {
            return CONTENT_URI.buildUpon().appendPath(bookshelfId).appendPath(PATH_USER).build();
        }
    }

    /**
     * BookHistory reuses the book-style column set from BookHistoryColumns. It adds its own
     * BOOK_ID key and reads a book id and a user id from its URIs.
     */
    public static class BookHistory implements BookHistoryColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BOOK_HISTORY).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer." + PATH_BOOK_HISTORY;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer." + PATH_BOOK_HISTORY;
        public static final String DEFAULT_SORT = ADDED + " COLLATE NOCASE ASC"; //added field의 COLLATE..순 으로 정리. A.
        /**
         * Column name, not a path segment. BookHistoryColumns does not list it, so it is declared
         * here.
         */
        public static final String BOOK_ID = "book_id";



        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildBookId(String id) {
            // Gives book_history/{id}, with the id at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getBookId(Uri uri){ return uri.getPathSegments().get(1);}
        /**
         * Needs a URI of at least three segments, book_history/{bookId}/{userId}. A two-segment
         * URI from buildBookId makes List.get throw IndexOutOfBoundsException.
         */
        public static String getUserId(Uri uri){ return uri.getPathSegments().get(2);}

    }

    /**
     * Shortcut URIs carry either a shortcut id alone or a user id followed by the user_id marker.
     */
    public static class Shortcut implements ShortcutColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SHORTCUT).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_SHORTCUT;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer.short";
        /**
         * Sorts by _id. COLLATE NOCASE leaves integer order unchanged.
         */
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";



        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildShortcutId(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        /**
         * Reads index 1. That slot holds a shortcut id in shortcut/{id} and a user id in
         * shortcut/{userId}/user_id, so the meaning depends on which builder made the URI.
         */
        public static String getShortcutId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Gives shortcut/{userId}/user_id.
         */
        public static Uri buildUserId(String userId) {
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_SHORTCUT_USER_ID).build();
        }
        public static String getUserId(Uri uri) {
            // Same index as getShortcutId. Only the trailing user_id segment tells the two URI
            // shapes apart.
            return uri.getPathSegments().get(1);
        }

    }

    /**
     * Tag URIs come in two families. One has a tag id and a user id in segments 1 and 2. The other
     * has the fixed segment book in segment 1 and a book uuid in segment 2.
     */
    public static class Tag implements TagColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TAG).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_TAG;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_TAG;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";



        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildTagId(String id) {
            // Gives tag/{id}, read back by getTagId at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getTagId(Uri uri) {
            return uri.getPathSegments().get(1);
        }


        // Column

        public static Uri buildBookUuid(String tagId, String userId) {
            // Gives tag/{tagId}/{userId}/book_uuid, with tagId at index 1 and userId at index 2.
            return CONTENT_URI.buildUpon().appendPath(tagId).appendPath(userId).appendPath(PATH_TAG_BOOK_UUID).build();
        }
        public static String getBookUuid(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        /**
         * Gives tag/book/{bookUuid}/table_type. The fixed book segment takes the slot where tag-id
         * URIs carry the tag id.
         */
        public static Uri buildTagBookTable(String bookUuid) {
            return CONTENT_URI.buildUpon().appendPath(PATH_TAG_BOOK).appendPath(bookUuid).appendPath(PATH_TAG_TABLE_TYPE).build();
        }
        public static Uri buildTableType(String tagId, String userId) {
            // Gives tag/{tagId}/{userId}/table_type, the tag-id form of the table_type query.
            return CONTENT_URI.buildUpon().appendPath(tagId).appendPath(userId).appendPath(PATH_TAG_TABLE_TYPE).build();
        }

        public static Uri buildTagBookMultimedia(String bookUuid) {
            // Same shape as buildTagBookTable, ending in multimedia_type instead of table_type.
            return CONTENT_URI.buildUpon().appendPath(PATH_TAG_BOOK).appendPath(bookUuid).appendPath(PATH_TAG_MULTIMEDIA_TYPE).build();
        }
        public static Uri buildMultimediaType(String tagId, String userId) {
            // Gives tag/{tagId}/{userId}/multimedia_type.
            return CONTENT_URI.buildUpon().appendPath(tagId).appendPath(userId).appendPath(PATH_TAG_MULTIMEDIA_TYPE).build();
        }

        public static Uri buildUserId(String userId) {
            // Gives tag/{userId}/user_id. The user id sits at index 1, where getUserId reads it.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_TAG_USER_ID).build();
        }
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }


    }

    /**
     * Section URIs key on a section id or, with a trailing section marker, on a book id.
     */
    public static class Section implements SectionColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SECTION).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_SECTION;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_SECTION;
        /**
         * Expands to section._id COLLATE NOCASE ASC. It borrows the path constant as a table
         * qualifier, so it only resolves if the query has a table or alias named section.
         */
        public static final String DEFAULT_SORT = PATH_SECTION + "." + _ID + " COLLATE NOCASE ASC";
        /**
         * Same text as UsersSectionsColumns.IS_MY_OWN, so a joined query can refer to that column
         * through Section as well.
         */
        public static final String IS_MY_OWN = "is_my_own";

        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildSectionId(String id) {
            // Gives section/{id}.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getSectionId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static Uri buildBookId(String bookId) {
            // Gives section/{bookId}/section. The repeated word separates it from section/{id}.
            return CONTENT_URI.buildUpon().appendPath(bookId).appendPath(PATH_SECTION).build();
        }
        public static String getBookId(Uri uri) {
            // Reads the same index as getSectionId. Which value comes back depends on which
            // builder produced the URI.
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * Book URIs key on a book id. With a user id and a section marker, they address the sections
     * of that book for that user.
     */
    public static class Book implements BookColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BOOK).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_BOOK;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_BOOK;
        /**
         * Orders books by their added column, compared without letter case.
         */
        public static final String DEFAULT_SORT = ADDED + " COLLATE NOCASE ASC";
        /**
         * Column name declared here because BookColumns does not list it.
         */
        public static final String BOOK_ID = "book_id";

        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildBookId(String id) {
            // Gives book/{id}.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static Uri buildSectionUri(String bookId, String userId) {
            // Gives book/{bookId}/{userId}/section. For example, "b1" and "u1" give
            // book/b1/u1/section.
            return CONTENT_URI.buildUpon().appendPath(bookId).appendPath(userId).appendPath(PATH_SECTION).build();
        }
        public static String getBookId(Uri uri) {
            // Index 1 holds the book id in both book/{id} and the section URI.
            return uri.getPathSegments().get(1);
        }
        public static String getUserId(Uri uri) {
            // Index 2 exists only in URIs from buildSectionUri. A book/{id} URI throws
            // IndexOutOfBoundsException here.
            return uri.getPathSegments().get(2);
        }
    }

    /**
     * Books rows link a book to a bookshelf, and this class offers several ready-made ORDER BY
     * strings for listing them.
     */
    public static class Books implements BooksColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BOOKS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_BOOKS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_BOOKS;
        /**
         * Default order is oldest addition to the bookshelf first. BOOK_SORT_DOWNLOAD_DATE is the
         * same column in reverse.
         */
        public static final String DEFAULT_SORT = ADDED_TO_BOOKSHELF + " COLLATE NOCASE ASC";
        /**
         * Orders by the drag_drop column, so the stored values decide the order the user sees.
         */
        public static final String DRAG_DROP_SORT = DRAG_DROP + " COLLATE NOCASE ASC";
        public static final String BOOK_SORT_DOWNLOAD_DATE = ADDED_TO_BOOKSHELF + " COLLATE NOCASE DESC";
        /**
         * Written as a literal; its text matches the TITLE constant below.
         */
        public static final String BOOK_SORT_TITLE = "title COLLATE NOCASE ASC";

        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildBooksId(String id) {
            // Gives books/{id}, read back at index 1 by getBooksId.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getBooksId(Uri uri) {
            return uri.getPathSegments().get(1);
        }



        public static Uri buildUserId(String userId) {
            // Gives books/{userId}/user.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_USER).build();
        }
        /**
         * These repeat BookColumns names that BooksColumns lacks, so code working with Books can
         * name book-table columns such as title without another import.
         */
        public static final String BOOK_UUID= "book_uuid";
        public static final String TITLE = "title";
        public static final String CREATOR = "creator";
        public static final String ADDED = "added";
        public static final String MODIFIED = "modified";
        public static final String TYPE = "type";
        public static final String SUBJECT = "subject";
        public static final String CURRICULUM = "curriculum";
        public static final String DESCRIPTION = "description";
        public static final String GRADE = "grade";
        public static final String GRADE_GROUP = "grade_group";
        public static final String COURSE_NAME = "course_name";
        public static final String AUTHOR = "author";
        public static final String PUBLISHER = "publisher";
        public static final String PRODUCER = "producer";
        public static final String RIGHTS_HOLDER = "rights_holder";
        public static final String AUTHORIZATION_TYPE = "authorization_type";
        public static final String MANUAL_LINK = "manual_link";
        public static final String WEBSITE_LINK = "website_link";
        public static final String CREATED = "created";
        public static final String LOCAL_PATH = "local_path";
        public static final String COVER_IMAGE_PATH = "cover_image_path";


    }



    /**
     * Notice URIs carry only a user id followed by the user_id marker.
     */
    public static class Notice implements NoticeColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NOTICE).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_NOTICE;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_NOTICE;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";


        // Column

        public static Uri buildUserIdType(String userId) {
            // Gives notice/{userId}/user_id, with the user id at index 1 for getUserId.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_NOTICE_USER_ID).build();
        }
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }


    }



    /**
     * Hyperlink-file URIs grow by one segment per key: user id, then book uuid, then anno id or
     * index, then an optional file, then a marker.
     */
    public static class AnnoHyperLinkFiles implements AnnoHyperLinkFilesColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ANNO_HYPERLINK_FILES).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_ANNO_HYPERLINK_FILES;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_ANNO_HYPERLINK_FILES;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";

        // Column

        public static Uri buildUserId(String userId) {
            // Gives anno_hyperlink_files/{userId}/user_id.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_ANNO_HYPERLINK_FILES_USER_ID).build();
        }
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
        // the third argument is not part of the built uri
        public static Uri buildBookUuid(String userId, String bookUuid, String annoId) {
            // The result is anno_hyperlink_files/{userId}/{bookUuid}/book_uuid.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(PATH_ANNO_HYPERLINK_FILES_BOOK_UUID).build();
        }
        public static String getBookUuid(Uri uri) {
            // Index 2 holds the book uuid in every URI this class builds except buildUserId's.
            return uri.getPathSegments().get(2);
        }
        public static Uri buildAnnoId(String userId, String bookUuid, String index) {
            // Gives anno_hyperlink_files/{userId}/{bookUuid}/{index}/anno_id.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(index).appendPath(PATH_ANNO_HYPERLINK_FILES_ANNO_ID).build();
        }
        public static String getIndex(Uri uri) {
            return uri.getPathSegments().get(4);
        }
        public static Uri buildAnnoId(String userId,String bookUuid,String index,String attatchedFile){
            // Gives anno_hyperlink_files/{userId}/{bookUuid}/{index}/{attatchedFile}/anno_id. The
            // file adds a fourth key segment before the marker.
            return CONTENT_URI.buildUpon()
                    .appendPath(userId)
                    .appendPath(bookUuid)
                    .appendPath(index)
                    .appendPath(attatchedFile)
                    .appendPath(PATH_ANNO_HYPERLINK_FILES_ANNO_ID).build();
        }
        public static Uri buildAnnoIFilePath(String userId,String bookUuid,String annoId,String filePath){
            // appendPath percent-encodes each value, so a filePath such as img/a.png becomes the
            // single segment img%2Fa.png. getPathSegments decodes it back, so getFilePath still
            // returns img/a.png.
            return CONTENT_URI.buildUpon()
                    .appendPath(userId)
                    .appendPath(bookUuid)
                    .appendPath(annoId)
                    .appendPath(filePath)
                    .appendPath(PATH_ANNO_HYPERLINK_FILES_FILE_PATH).build();
        }


        public static String getAnnoId(Uri uri) {
            // Index 3 holds the anno id in URIs from buildAnnoIFilePath.
            return uri.getPathSegments().get(3);
        }
        public static String getFilePath(Uri uri) {
            // Index 4 holds the file path in URIs from buildAnnoIFilePath.
            return uri.getPathSegments().get(4);
        }


    }


    /**
     * Attachment URIs nest user id, book uuid and anno id in that order. Each builder ends with
     * the marker for its deepest key.
     */
    public static class AnnoAttachment implements AnnoAttachmentColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ANNO_ATTACHMENT).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_ANNO_ATTACHMENT;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_ANNO_ATTACHMENT;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";

        // Column
        public static Uri buildUserId(String userId) {
            // Gives anno_attachment/{userId}/user_id.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(PATH_ANNO_ATTACHMENT_USER_ID).build();
        }
        public static String getUserId(Uri uri) {
            // Index 1 holds the user id in every URI this class builds.
            return uri.getPathSegments().get(1);
        }

        public static Uri buildBookUuid(String userId, String bookUuid) {
            // Gives anno_attachment/{userId}/{bookUuid}/book_uuid.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(PATH_ANNO_ATTACHMENT_BOOK_UUID).build();
        }
        public static String getBookUuid(Uri uri) {
            // Index 2 is the book uuid in both the book_uuid and anno_id forms.
            return uri.getPathSegments().get(2);
        }

        public static Uri buildAnnoId(String userId, String bookUuid, String annoId) {
            // Gives anno_attachment/{userId}/{bookUuid}/{annoId}/anno_id. For example, u1, b1, 5
            // gives segments [anno_attachment, u1, b1, 5, anno_id].
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(annoId).appendPath(PATH_ANNO_ATTACHMENT_ANNO_ID).build();
        }
        public static String getAnnoId(Uri uri) {
            // Index 3 exists only in URIs from buildAnnoId. Shorter URIs throw
            // IndexOutOfBoundsException.
            return uri.getPathSegments().get(3);
        }



    }


    /**
     * Server section rows are addressed only by id under server_section.
     */
    public static class ServerSection implements ServerSectionColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SERVER_SECTION).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_SERVER_SECTION;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_SERVER_SECTION;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";



        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildServerSectionId(String id) {
            // Gives server_section/{id}, read back at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getServerSectionId(Uri uri) {
            return uri.getPathSegments().get(1);
        }


    }

    /**
     * Server book rows are addressed only by id under server_book.
     */
    public static class ServerBook implements ServerBookColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SERVER_BOOK).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_SERVER_BOOK;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_SERVER_BOOK;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";



        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildServerBookId(String id) {
            // Gives server_book/{id}, read back at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getServerBookId(Uri uri) {
            return uri.getPathSegments().get(1);
        }



    }


    /**
     * Annotation URIs start with the user id and book uuid. Queries by anno id, type, page or
     * resource then add a marker at index 3 and the value at index 4.
     */
    public static class Annotation implements AnnotationColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ANNOTATION).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_ANNOTATION;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_ANNOTATION;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";



        public static Uri buildUserId(String id) {
            // Gives annotation/{id}, with no marker segment.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
        public static Uri buildBookUuid(String userId,String bookUuid) {
            // Gives annotation/{userId}/{bookUuid}.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).build();
        }
        public static String getBookUuid(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        // Column
        public static Uri buildAnnoId(String userId,String bookUuid,String annoId) {
            // Gives annotation/{userId}/{bookUuid}/anno_id/{annoId}. Unlike most builders here,
            // the marker comes before the value.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(PATH_ANNOTATION_ANNO_ID).appendPath(annoId).build();
        }
        public static String getAnnoId(Uri uri) {
            // All four getters below read index 4. Only the marker at index 3 shows which one fits
            // a given URI, so getPageNo on an anno_type URI returns the type text.
            return uri.getPathSegments().get(4);
        }

        public static Uri buildAnnoType(String userId,String bookUuid,String annoType) {
            // Gives annotation/{userId}/{bookUuid}/anno_type/{annoType}.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(PATH_ANNOTATION_ANNO_TYPE).appendPath(annoType).build();
        }
        public static String getAnnoType(Uri uri) {
            return uri.getPathSegments().get(4);
        }
        public static Uri buildPageNo(String userId,String bookUuid,int pageNo) {
            // The int is stored as text, so page 12 becomes the segment "12". getPageNo returns
            // that String and leaves parsing to the caller.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(PATH_ANNOTATION_PAGE_NO).appendPath(String.valueOf(pageNo)).build();
        }
        public static String getPageNo(Uri uri) {
            return uri.getPathSegments().get(4);
        }
        public static Uri buildResUri(String userId,String bookUuid,String resUri) {
            // The resource URI is percent-encoded into one segment, so its own slashes and colons
            // do not add segments. getResUri returns the decoded text.
            return CONTENT_URI.buildUpon().appendPath(userId).appendPath(bookUuid).appendPath(PATH_ANNOTATION_RES_URI).appendPath(resUri).build();
        }
        public static String getResUri(Uri uri) {
            return uri.getPathSegments().get(4);
        }


    }

    /**
     * Users-sections rows are addressed by id. The class adds section-table column names next to
     * its own.
     */
    public static class UsersSections implements UsersSectionsColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USERS_SECTIONS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_USERS_SECTIONS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_USERS_SECTIONS;

        /** Build {@link Uri} for requested  {@link #_ID}. */
        public static Uri buildUsersSectionsId(String id) {
            // Gives users_sections/{id}, read back at index 1.
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
        public static String getUsersSectionsId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
        // (UsersSections)
        public static final String LOCAL_PATH = "local_path";
        /**
         * These repeat section columns that UsersSectionsColumns lacks, so code working with this
         * class can name them directly.
         */
        public static final String SECTION_UUID = "section_uuid";
        public static final String TITLE = "title";
        public static final String MODIFIED = "modified";
        public static final String COVER_IMAGE_PATH = "cover_image_path";




    }


    /**
     * User-notice URIs carry a user id and a sequence number, then the seq marker.
     */
    public static class UserNotice implements UserNoticeColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER_NOTICE).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_USER_NOTICE;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_USER_NOTICE;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";

        public static Uri buildSeqType(String user_id,String seq_num) {
            // Gives user_notice/{user_id}/{seq_num}/seq. For example, u1 and 3 give segments
            // [user_notice, u1, 3, seq].
            return CONTENT_URI.buildUpon().appendPath(user_id).appendPath(seq_num).appendPath(PATH_USER_NOTICE_SEQ).build();
        }
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
        /**
         * Index 2 holds the sequence number as text. The caller converts it if it needs a number.
         */
        public static String getSeq(Uri uri) {return uri.getPathSegments().get(2); }
    }


    /**
     * Floating-menu URIs carry only a user id followed by the user_id marker.
     */
    public static class UserFloatingMenu implements UserFloatingMenuColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER_FLOATING_MENU).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_USER_FLOATING_MENU;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_USER_FLOATING_MENU;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";

        public static Uri buildUserIdType(String user_id) {
            // Gives user_floating_menu/{user_id}/user_id, with the id at index 1.
            return CONTENT_URI.buildUpon().appendPath(user_id).appendPath(PATH_USER_FLOATING_MENU_USER_ID).build();
        }
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }


    /**
     * User-activity URIs carry only a user id followed by the user_id marker.
     */
    public static class UserActivity implements UserActivityColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER_ACTIVITY).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.daoincube.viewer."+PATH_USER_ACTIVITY;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.daoincube.viewer."+PATH_USER_ACTIVITY;
        public static final String DEFAULT_SORT = _ID + " COLLATE NOCASE ASC";

        public static Uri buildUserIdType(String id) {
            // Gives user_activity/{id}/user_id, with the id at index 1 for getUserId.
            return CONTENT_URI.buildUpon().appendPath(id).appendPath(PATH_USER_ACTIVITY_USER_ID).build();
        }
        public static String getUserId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }


    /*
    * COLUMNS
    * */


    public interface BookHistoryColumns {
        /**
         * BaseColumns._ID is "_id", the name Android cursor adapters look for as the row key.
         */
        String _ID = BaseColumns._ID;

        /**
         * Same names as BookColumns, so values can move between the two tables column for column.
         */
        String BOOK_UUID= "book_uuid";
        String TITLE = "title";
        String CREATOR = "creator";
        String ADDED = "added";
        String MODIFIED = "modified";
        String TYPE = "type";
        String SUBJECT = "subject";
        String CURRICULUM = "curriculum";
        String DESCRIPTION = "description";
        String GRADE = "grade";
        String GRADE_GROUP = "grade_group";
        String COURSE_NAME = "course_name";
        String AUTHOR = "author";
        String PUBLISHER = "publisher";
        String PRODUCER = "producer";
        String RIGHTS_HOLDER = "rights_holder";
        String AUTHORIZATION_TYPE = "authorization_type";
        String MANUAL_LINK = "manual_link";
        String WEBSITE_LINK = "website_link";
        String CREATED = "created";
        String LOCAL_PATH = "local_path";
        String COVER_IMAGE_PATH = "cover_image_path";
        String IS_DOWNLOAD_DONE = "is_download_done";
        String LATEST_ACCESS_PAGE = "latest_access_page";
        String LATEST_ACCESS_TIME = "latest_access_time";
        String IS_UPDATED_DONE = "is_updated_done";
        String NUMBER_OF_PAGES = "number_of_pages";
        /**
         * The one column here that BookColumns does not have.
         */
        String LOCAL_COVER_IMAGE_PATH = "local_cover_image_path";
    }


    public interface TagColumns {
        /**
         * Fragment and resource columns here share their names with BooksColumns and
         * AnnotationColumns, so the same keys can be read from any of the three.
         */
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String PAGE_NO = "page_no";
        String BOOK_UUID = "book_uuid";
        String FRAGMENT_END_INDEX = "fragment_end_index";
        String FRAGMENT_FRAGMENT = "fragment_fragment";
        String FRAGMENT_PAGE_NO = "fragment_page_no";
        String FRAGMENT_PAGE_RATE = "fragment_page_rate";
        String FRAGMENT_SELECTOR_TYPE = "fragment_selector_type";
        String FRAGMENT_START_INDEX = "fragment_start_index";
        String RESOURCE_EPUB_INDEX = "resource_epub_index";
        String RESOURCE_ITEM_ID = "resource_item_id";
        String RESOURCE_SECTION_ID = "resource_section_id";
        String RESOURCE_SPINE_INDEX = "resource_spine_index";
        String RESOURCE_URI = "resource_uri";
        String NAME = "name";
        String TYPE = "type";
        String SECTION_TITLE= "section_title";
    }


    public interface ShortcutColumns {
        /**
         * Shortcut rows store a title and URL per user, with a creation value.
         */
        String _ID = BaseColumns._ID;
        String CREATED = "created";
        String TITLE = "title";
        String URL = "url";
        String USER_ID = "user_id";
    }


    public interface AnnoAttachmentColumns {
        /**
         * Each attachment row is keyed by user, book uuid and anno id, matching the segments of
         * AnnoAttachment URIs.
         */
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String BOOK_UUID = "book_uuid";
        String ANNO_ID = "anno_id";
        String ATTATCHED_FILE = "attatched_file";
        String ANNO_TYPE = "anno_type";

    }

    public interface AnnoHyperLinkFilesColumns {
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String BOOK_UUID = "book_uuid";
        String ANNO_ID = "anno_id";
        /**
         * Plain index is an SQLite keyword and would need quoting in SQL. With the leading
         * underscore, the name can be used unquoted.
         */
        String INDEX = "_index";
        String ATTATCHED_FILE = "attatched_file";
        String ANNO_TITLE = "anno_title";
        String ANNO_TYPE = "anno_type";
    }


    public interface NoticeColumns {
        /**
         * The expose start, end and status columns sit beside the content and seq of each notice.
         */
        String _ID = BaseColumns._ID;
        String CONTENT = "content";
        String CREATE_DATE = "create_date";
        String EXPOSE_START_DATE = "expose_start_date";
        String EXPOSE_END_DATE = "expose_end_date";
        String EXPOSE_STATUS = "expose_status";
        String PLATFORM = "platform";
        String SCH_GRADE = "sch_grade";
        String SEQ = "seq";
        String TITLE = "title";

    }


    public interface ServerBookColumns {
        String _ID = BaseColumns._ID;
        String BOOK_UUID= "book_uuid";
        String COMMON_FILES_PATH = "common_files_path";
        String COVER_IMAGE_PATH = "cover_image_path";
        String COMMON_FILES_UPDATED = "common_files_updated";
        String COMMON_FILES_SIZE = "common_files_size";
        String FILE_SIZE = "file_size";
        String LOCAL_PATH = "local_path";
        String TITLE = "title";
        String CREATED = "created";
        String UPDATED = "updated";
        String DESCRIPTION = "description";
        String CURRICULUM = "curriculum";
        String PRODUCER = "producer";
        String PUBLISHER = "publisher";
        String RIGHTS_HOLDER = "rights_holder";
        String SUBJECT_CATEGORY = "subject_category";
        String AUTHOR = "author";
        String TYPE = "type";
        /**
         * These four are possible values of the TYPE column, not column names. Interface fields
         * are implicitly public static final, so the modifiers change nothing.
         */
        public static final String SERVER_BOOK_TYPE_DTEXTBOOK= "urn";
        public static final String SERVER_BOOK_TYPE_EPUB = "epub";
        public static final String SERVER_BOOK_TYPE_PDF = "pdf";
        public static final String SERVER_BOOK_TYPE_URL = "url";
    }

    public interface ServerSectionColumns {
        /**
         * Same column set as SectionColumns, except updated and file_size here take the place of
         * modified and the done flags there.
         */
        String _ID = BaseColumns._ID;
        String SECTION_ID = "section_id";
        String SECTION_UUID= "section_uuid";
        String COVER_IMAGE_PATH = "cover_image_path";
        String HREF = "href";
        String LOCAL_PATH = "local_path";
        String TITLE = "title";
        String UPDATED = "updated";
        String BOOK_UUID = "book_uuid";
        String FILE_SIZE = "file_size";

    }


    public interface SectionColumns {
        /**
         * BOOK_ID here links a section row to a book row.
         */
        String _ID = BaseColumns._ID;
        String SECTION_ID = "section_id";
        String SECTION_UUID= "section_uuid";
        String COVER_IMAGE_PATH = "cover_image_path";
        String HREF = "href";
        String LOCAL_PATH = "local_path";
        String TITLE = "title";
        String MODIFIED = "modified";
        String BOOK_ID = "book_id";
        String IS_UPDATED_DONE = "is_updated_done";
        String IS_DOWNLOAD_DONE = "is_download_done";
        String IS_INTRO = "is_intro";

    }

    public interface UsersSectionsColumns {
        /**
         * SECTION_PRI_ID and IS_MY_OWN record, per user and book, which sections the user has.
         */
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String BOOK_ID = "book_id";
        String SECTION_PRI_ID = "section_pri_id";
        String IS_MY_OWN = "is_my_own";
    }

    public interface UserColumns {
        /**
         * No _ID here. User rows are keyed by USER_ID as far as these names show.
         */
        String USER_ID = "user_id";
        String PASSWORD = "password";
        String NAME = "name";
        String EMAIL = "email";
        String CODE = "code";
    }
    public interface BookColumns {
        /**
         * The columns that BookHistoryColumns copies. A column added here must also be added there
         * if history rows are to carry it.
         */
        String _ID = BaseColumns._ID;
        String BOOK_UUID= "book_uuid";
        String TITLE = "title";
        String CREATOR = "creator";
        String ADDED = "added";
        String MODIFIED = "modified";
        String TYPE = "type";
        String SUBJECT = "subject";
        String CURRICULUM = "curriculum";
        String DESCRIPTION = "description";
        String GRADE = "grade";
        String GRADE_GROUP = "grade_group";
        String COURSE_NAME = "course_name";
        String AUTHOR = "author";
        String PUBLISHER = "publisher";
        String PRODUCER = "producer";
        String RIGHTS_HOLDER = "rights_holder";
        String AUTHORIZATION_TYPE = "authorization_type";
        String MANUAL_LINK = "manual_link";
        String WEBSITE_LINK = "website_link";
        String CREATED = "created";
        String LOCAL_PATH = "local_path";
        String COVER_IMAGE_PATH = "cover_image_path";
        String IS_DOWNLOAD_DONE = "is_download_done";
        String LATEST_ACCESS_PAGE = "latest_access_page";
        String LATEST_ACCESS_TIME = "latest_access_time";
        String IS_UPDATED_DONE = "is_updated_done";
        String NUMBER_OF_PAGES = "number_of_pages";

    }

    public interface BooksColumns {
        /**
         * Links BOOK_ID to BOOKSHELF_ID. DRAG_DROP and ADDED_TO_BOOKSHELF back the sort strings in
         * Books.
         */
        String _ID = BaseColumns._ID;
        String BOOK_ID = "book_id";
        String DRAG_DROP = "drag_drop";
        String BOOKSHELF_ID = "bookshelf_id";
        String ADDED_TO_BOOKSHELF = "added_to_bookshelf";
        String FRAGMENT_END_INDEX = "fragment_end_index";
        String FRAGMENT_FRAGMENT = "fragment_fragment";
        String FRAGMENT_PAGE_NO = "fragment_page_no";
        String FRAGMENT_PAGE_RATE = "fragment_page_rate";
        String FRAGMENT_SELECTOR_TYPE = "fragment_selector_type";
        String FRAGMENT_START_INDEX = "fragment_start_index";

        String RESOURCE_EPUB_INDEX = "resource_epub_index";
        String RESOURCE_ITEM_ID = "resource_item_id";
        String RESOURCE_SECTION_ID = "resource_section_id";
        String RESOURCE_SPINE_INDEX = "resource_spine_index";
        String RESOURCE_URI = "resource_uri";

    }


    public interface BookshelfColumns {
        String _ID = BaseColumns._ID;
        String TYPE = "type";
        String TITLE = "title";
        String COUNT = "count";
        String CREATED = "created";
        String LIBRARY_ID = "library_id";
        /**
         * A table name, not a column. Bookshelf.DEFAULT_SORT uses it to qualify created.
         */
        String TABLE_NAME = "bookshelf";
    }

    public interface LibraryColumns {
        /**
         * Library rows belong to a user through USER_ID and list their own type, title and
         * creation value.
         */
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String TYPE = "type";
        String TITLE = "title";
        String CREATED = "created";
    }

    public interface AnnotationColumns {
        /**
         * Besides its anno_* fields, each annotation row stores fragment and resource position
         * columns, named the same as in TagColumns.
         */
        String _ID = BaseColumns._ID;
        String ANNO_ID = "anno_id";
        String USER_ID = "user_id";
        String ANNO_TYPE = "anno_type";
        String ANNO_URL = "anno_url";
        String ANNO_TITLE = "anno_title";
        String STATE = "state";
        String SECTION_TITLE = "section_title";
        String PAGE_NUMBER = "page_number";
        String TARGET_TYPE = "target_type";
        String RESOURCE_URI = "resource_uri";
        String BOOK_TYPE = "book_type";
        String ANNO_FILE = "anno_file";
        String ANNO_COLOR = "anno_color";
        String ANNO_TEXT = "anno_text";
        String ANNO_BOOKMARK = "anno_bookmark";
        String SELECTION_TEXT = "selection_text";
        String BOOK_UUID = "book_uuid";
        String ACTION = "action";
        String ANNOTATED = "annotated";
        String MODIFIED = "modified";
        String FRAGMENT_SELECTOR_TYPE = "fragment_selector_type";
        String FRAGMENT_START_INDEX = "fragment_start_index";
        String FRAGMENT_END_INDEX  = "fragment_end_index";
        String FRAGMENT_FRAGMENT= "fragment_fragment";
        String FRAGMENT_PAGE_NO = "fragment_page_no";
        String FRAGMENT_PAGE_RATE = "fragment_page_rate";
        String RESOURCE_SPINE_INDEX = "resource_spine_index";
        String RESOURCE_ITEM_ID = "resource_item_id";
        String RESOURCE_SECTION_ID = "resource_section_id";
        String RESOURCE_EPUB_INDEX = "resource_epub_index";

    }


    public interface UserNoticeColumns {
        /**
         * Pairs a user with a notice sequence number, matching the two keys in UserNotice URIs.
         */
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String SEQ = "seq";
    }


    public interface UserFloatingMenuColumns {
        /**
         * Per-user menu entries, each with a title, exe_name, desc and icon.
         */
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String TYPE = "type";
        String TITLE = "title";
        String CREATED = "created";
        String EXE_NAME = "exe_name";
        String DESC = "desc";
        String ICON = "icon";
    }


    public interface UserActivityColumns {
        /**
         * Each activity row ties a user to a book and section uuid, with a timestamp, an action
         * code and free-form info.
         */
        String _ID = BaseColumns._ID;
        String USER_ID = "user_id";
        String SECTION_UUID = "section_uuid";
        String TIMESTAMP = "timestamp";
        String ACTION_CODE = "action_code";
        String INFO = "info";
        String BOOK_UUID = "book_uuid";
    }




}
