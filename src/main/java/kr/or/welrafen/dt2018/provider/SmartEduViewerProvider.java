/*
 * Serves the viewer's SQLite tables to content resolvers by turning each request URI into a table
 * expression and a set of filters. A static UriMatcher maps path patterns to the integer codes
 * declared here. query resolves the code through buildExpandedSelection, which can join tables and
 * group rows, while insert, update and delete go through buildSimpleSelection, where every case
 * names one table. Filter values are pulled out of the path by SmartEduViewerContract getters and
 * bound as selection arguments, and the caller's selection is added to the same builder
 * afterwards. A successful insert, and every update or delete, notifies observers of the request
 * URI.
 */
package kr.or.welrafen.dt2018.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.util.AppLog;
import app.util.SelectionBuilder;

import java.util.Arrays;

/**
 * Content provider for the viewer database under the authority "kr.or.welrafen.dt2018". Reads go
 * through buildExpandedSelection, which may join tables. Inserts, updates and deletes go through
 * buildSimpleSelection, which only ever names a single table.
 */
public class SmartEduViewerProvider extends ContentProvider {
    /**
     * Tag passed to AppLog.debugTagged by query, insert, update and delete, so the log lines of
     * this provider can be filtered together.
     */
    public static final String TAGS = "SmartEduViewerProvider";

    /**
     * Helper for the single database that every operation opens through getReadableDatabase or
     * getWritableDatabase. It is set in onCreate and replaced by deleteDatabase, so callers should
     * fetch a database from it per operation rather than keep an old SQLiteDatabase reference.
     */
    public SmartEduViewerDatabase mOpenHelper;

    /**
     * Built once during class initialization. buildUriMatcher runs before the code constants below
     * are declared in source order, which works only because they are compile-time constants whose
     * values are inlined into that method.
     */
    public static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Match codes are grouped in blocks by table family: the round value (100, 200, ...) is the
     * whole collection and the following values add path filters. The user group, for example:
     * "user" gives 100, "user/abc" gives 101 and "user/abc/library" gives 102. Each code must stay
     * unique, because the switch statements below and getType tell requests apart by code alone.
     */
    public static final int USER = 100;
    public static final int USER_ID = 101;
    public static final int USER_ID_LIBRARY = 102;
    public static final int USER_ID_BOOK = 103;
    public static final int USER_ID_BOOK_NEED = 104;
    public static final int LIBRARY = 200;
    public static final int LIBRARY_ID = 201;
    public static final int LIBRARY_ID_BOOKSHELF = 202;
    public static final int LIBRARY_ID_BOOKSHELF_COUNT = 203;
    public static final int BOOKSHELF = 300;
    public static final int BOOKSHELF_ID = 301;
    public static final int BOOKSHELF_ID_BOOKS = 302;
    public static final int BOOKSHELF_USER_ID = 303;
    public static final int BOOKS = 400;
    public static final int BOOKS_ID = 401;
    public static final int BOOKS_USER_ID = 402;
    /**
     * Codes 503 and 504 belong to the server_book table even though they sit in the 500 block with
     * book; likewise 603 and 604 serve server_section inside the section block.
     */
    public static final int BOOK = 500;
    public static final int BOOK_ID = 501;
    public static final int BOOK_USER_ID_SECTION = 502;
    public static final int SERVER_BOOK = 503;
    public static final int SERVER_BOOK_ID = 504;
    public static final int SECTION = 600;
    public static final int SECTION_ID = 601;
    public static final int SECTION_BOOK_ID_SECTION = 602;
    public static final int SERVER_SECTION = 603;
    public static final int SERVER_SECTION_ID = 604;
    public static final int USERS_SECTIONS = 700;
    public static final int USERS_SECTIONS_ID = 701;
    /**
     * Annotation codes 801 to 806 describe ever narrower paths: user, then book, then one extra
     * key such as type, resource URI, annotation id or page number.
     */
    public static final int ANNOTATION = 800;
    public static final int ANNOTATION_USER_ID = 801;
    public static final int ANNOTATION_BOOK_UUID = 802;
    public static final int ANNOTATION_ANNO_TYPE = 803;
    public static final int ANNOTATION_RES_URI = 804;
    public static final int ANNOTATION_ANNO_ID = 805;
    public static final int ANNOTATION_PAGE_NO = 806;
    public static final int ANNO_ATTACHMENT = 810;
    public static final int ANNO_ATTACHMENT_ID = 811;
    public static final int ANNO_ATTACHMENT_USER_ID = 812;
    public static final int ANNO_ATTACHMENT_BOOK_UUID = 813;
    public static final int ANNO_ATTACHMENT_ANNO_ID = 814;
    public static final int SHORTCUT = 820;
    public static final int SHORTCUT_ID = 821;
    public static final int SHORTCUT_USER_ID = 822;
    public static final int TAG = 830;
    public static final int TAG_ID = 831;
    public static final int TAG_USER_ID = 832;
    public static final int TAG_BOOK_UUID = 833;
    public static final int TAG_TABLE_TYPE = 834;
    public static final int TAG_MULTIMEDIA_TYPE = 835;
    public static final int TAG_BOOK_TABLE = 836;
    public static final int TAG_BOOK_MULTIMEDIA = 837;
    public static final int NOTICE = 840;
    public static final int NOTICE_USER_ID = 841;
    public static final int USER_NOTICE = 850;
    public static final int USER_NOTICE_ID_SEQ = 851;
    public static final int USER_ACTIVITY = 860;
    public static final int USER_ACTIVITY_USER_ID = 861;
    public static final int USER_FLOATING_MENU = 870;
    public static final int USER_FLOATING_MENU_USER_ID = 871;
    /**
     * BOOK_ID_HISTORY filters the book_history table on its _id column, as shown in both selection
     * builders.
     */
    public static final int BOOK_HISTORY = 900;
    public static final int BOOK_ID_HISTORY = 901;
    /**
     * Hyperlink file codes follow the annotation pattern but add two more depths, for an index and
     * for a file path, both under the same user, book and annotation segments.
     */
    public static final int ANNO_HYPERLINK_FILES = 1010;
    public static final int ANNO_HYPERLINK_FILES_ID = 1011;
    public static final int ANNO_HYPERLINK_FILES_USER_ID = 1012;
    public static final int ANNO_HYPERLINK_FILES_BOOK_UUID = 1013;
    public static final int ANNO_HYPERLINK_FILES_ANNO_ID = 1014;
    public static final int ANNO_HYPERLINK_FILES_INDEX = 1015;
    public static final int ANNO_HYPERLINK_FILES_FILE_PATH = 1016;

    /**
     * Registers every supported path under one authority, pairing each pattern with a code
     * constant. "*" matches any single path segment, so patterns of equal depth are told apart
     * only by their literal segments; "anno_hyperlink_files/a/b/c/d/anno_id" and ".../d/file_path"
     * give different codes only because of the final word. Any URI that fits no pattern makes
     * match return UriMatcher.NO_MATCH, which lands in the default branch of each switch and
     * throws.
     */
    public static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "kr.or.welrafen.dt2018";

        matcher.addURI(authority, "user", USER);
        matcher.addURI(authority, "user/*", USER_ID);
        matcher.addURI(authority, "user/*/library", USER_ID_LIBRARY);
        matcher.addURI(authority, "user/*/book", USER_ID_BOOK);
        matcher.addURI(authority, "user/*/book_need", USER_ID_BOOK_NEED);

        matcher.addURI(authority, "library", LIBRARY);
        matcher.addURI(authority, "library/*", LIBRARY_ID);
        matcher.addURI(authority, "library/*/bookshelf", LIBRARY_ID_BOOKSHELF);
        matcher.addURI(authority, "library/*/count", LIBRARY_ID_BOOKSHELF_COUNT);

        matcher.addURI(authority, "bookshelf", BOOKSHELF);
        matcher.addURI(authority, "bookshelf/*", BOOKSHELF_ID);
        matcher.addURI(authority, "bookshelf/*/books", BOOKSHELF_ID_BOOKS);
        matcher.addURI(authority, "bookshelf/*/user", BOOKSHELF_USER_ID);

        matcher.addURI(authority, "books", BOOKS);
        matcher.addURI(authority, "books/*", BOOKS_ID);
        matcher.addURI(authority, "books/*/user", BOOKS_USER_ID);

        matcher.addURI(authority, "book", BOOK);
        matcher.addURI(authority, "book/*", BOOK_ID);
        // Two wildcards precede the literal "section"; only the book id is read from this path,
        // through SmartEduViewerContract.Book.getBookId.
        matcher.addURI(authority, "book/*/*/section", BOOK_USER_ID_SECTION);

        matcher.addURI(authority, "server_book", SERVER_BOOK);
        matcher.addURI(authority, "server_book/*", SERVER_BOOK_ID);

        matcher.addURI(authority, "section", SECTION);
        matcher.addURI(authority, "section/*", SECTION_ID);
        // The wildcard here is read as a book id by SmartEduViewerContract.Section.getBookId, not
        // as a section id, so "section/12/section" lists the sections whose book_id is 12.
        matcher.addURI(authority, "section/*/section", SECTION_BOOK_ID_SECTION);

        matcher.addURI(authority, "server_section", SERVER_SECTION);
        matcher.addURI(authority, "server_section/*", SERVER_SECTION_ID);

        matcher.addURI(authority, "users_sections", USERS_SECTIONS);
        matcher.addURI(authority, "users_sections/*", USERS_SECTIONS_ID);

        matcher.addURI(authority, "annotation", ANNOTATION);
        matcher.addURI(authority, "annotation/*", ANNOTATION_USER_ID);
        // Each additional wildcard depth narrows the annotation query. The four five-segment
        // patterns below share the same two leading wildcards and differ only in the literal
        // fourth segment that names the extra key.
        matcher.addURI(authority, "annotation/*/*", ANNOTATION_BOOK_UUID);
        matcher.addURI(authority, "annotation/*/*/anno_type/*", ANNOTATION_ANNO_TYPE);
        matcher.addURI(authority, "annotation/*/*/res_uri/*", ANNOTATION_RES_URI);
        matcher.addURI(authority, "annotation/*/*/anno_id/*", ANNOTATION_ANNO_ID);
        matcher.addURI(authority, "annotation/*/*/page_no/*", ANNOTATION_PAGE_NO);

        matcher.addURI(authority, "anno_attachment", ANNO_ATTACHMENT);
        // For attachments the key words come last: one wildcard plus "user_id", two plus
        // "book_uuid", three plus "anno_id", so depth and trailing word together pick the code.
        matcher.addURI(authority, "anno_attachment/*/user_id", ANNO_ATTACHMENT_USER_ID);
        matcher.addURI(authority, "anno_attachment/*/*/book_uuid", ANNO_ATTACHMENT_BOOK_UUID);
        matcher.addURI(authority, "anno_attachment/*/*/*/anno_id", ANNO_ATTACHMENT_ANNO_ID);

        matcher.addURI(authority, "shortcut", SHORTCUT);
        matcher.addURI(authority, "shortcut/*", SHORTCUT_ID);
        matcher.addURI(authority, "shortcut/*/user_id", SHORTCUT_USER_ID);

        // Only four tag patterns are registered; the tag cases in the builders that need a user id
        // and book uuid are reached only when match returns their codes.
        matcher.addURI(authority, "tag", TAG);
        matcher.addURI(authority, "tag/*", TAG_ID);
        // Two wildcards followed by "table_type" or "multimedia_type"; the builders read only the
        // book uuid from these paths and add the fixed type filter themselves.
        matcher.addURI(authority, "tag/*/*/table_type", TAG_BOOK_TABLE);
        matcher.addURI(authority, "tag/*/*/multimedia_type", TAG_BOOK_MULTIMEDIA);

        matcher.addURI(authority, "notice", NOTICE);
        matcher.addURI(authority, "notice/*/user_id", NOTICE_USER_ID);

        matcher.addURI(authority, "user_notice", USER_NOTICE);
        // Two wildcards before "seq" carry the user id and the notice sequence value, read back by
        // SmartEduViewerContract.UserNotice.getUserId and getSeq.
        matcher.addURI(authority, "user_notice/*/*/seq", USER_NOTICE_ID_SEQ);

        matcher.addURI(authority, "user_activity", USER_ACTIVITY);
        matcher.addURI(authority, "user_activity/*/user_id", USER_ACTIVITY_USER_ID);

        matcher.addURI(authority, "user_floating_menu", USER_FLOATING_MENU);
        matcher.addURI(authority, "user_floating_menu/*/user_id", USER_FLOATING_MENU_USER_ID);

        matcher.addURI(authority, "book_history", BOOK_HISTORY);
        matcher.addURI(authority, "book_history/*", BOOK_ID_HISTORY);

        // Hyperlink file paths use trailing key words like attachments, plus two five-segment
        // forms whose fourth wildcard is either an _index value or an attatched_file value.
        matcher.addURI(authority, "anno_hyperlink_files", ANNO_HYPERLINK_FILES);
        matcher.addURI(authority, "anno_hyperlink_files/*/user_id", ANNO_HYPERLINK_FILES_USER_ID);
        matcher.addURI(authority, "anno_hyperlink_files/*/*/book_uuid", ANNO_HYPERLINK_FILES_BOOK_UUID);
        matcher.addURI(authority, "anno_hyperlink_files/*/*/*/anno_id", ANNO_HYPERLINK_FILES_ANNO_ID);
        matcher.addURI(authority, "anno_hyperlink_files/*/*/*/*/anno_id", ANNO_HYPERLINK_FILES_INDEX);
        matcher.addURI(authority, "anno_hyperlink_files/*/*/*/*/file_path", ANNO_HYPERLINK_FILES_FILE_PATH);
        return matcher;
    }

    /**
     * Selection for insert, update and delete. Every case returns a builder on one real table, so
     * a write never targets a join. Codes reachable only through buildExpandedSelection, such as
     * USER_ID_LIBRARY, ANNOTATION_RES_URI, ANNOTATION_PAGE_NO or NOTICE_USER_ID, fall to the
     * default branch here, so writes to those URIs throw UnsupportedOperationException while
     * queries on them work.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        // A URI with no registered pattern yields UriMatcher.NO_MATCH (-1), which no case handles,
        // so the default branch reports it together with that code.
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case USER: {
                return builder.table("user");
            }
            // The user table is keyed here by user_id. Updating "user/abc" therefore touches every
            // row whose user_id is "abc", not a row with _id "abc".
            case USER_ID: {
                final String userId = SmartEduViewerContract.User.getUserId(uri);
                return builder.table("user").where("user_id=?", new String[]{userId});
            }

            case LIBRARY: {
                return builder.table("library");
            }
            case LIBRARY_ID: {
                final String libraryId = SmartEduViewerContract.Library.getLibraryId(uri);
                return builder.table("library").where("_id=?", new String[]{libraryId});
            }

            case BOOKSHELF: {
                return builder.table("bookshelf");
            }
            case BOOKSHELF_ID: {
                final String bookshelfId = SmartEduViewerContract.Bookshelf.getBookshelfId(uri);
                return builder.table("bookshelf").where("_id=?", new String[]{bookshelfId});
            }
            // Writes through a shelf path act on the books table, not on bookshelf. Deleting
            // "bookshelf/7/books" removes every books row whose bookshelf_id is 7 and leaves the
            // shelf row itself in place.
            case BOOKSHELF_ID_BOOKS: {
                final String bookshelfId = SmartEduViewerContract.Bookshelf.getBookshelfId(uri);
                return builder.table("books")
                        .where("bookshelf_id=?", new String[]{bookshelfId});
            }

            case BOOKS: {
                return builder.table("books");
            }
            case BOOKS_ID: {
                final String booksId = SmartEduViewerContract.Books.getBooksId(uri);
                return builder.table("books").where("_id=?", new String[]{booksId});
            }
            case BOOK: {
                return builder.table("book");
            }
            case BOOK_ID: {
                final String bookId = SmartEduViewerContract.Book.getBookId(uri);
                return builder.table("book").where("_id=?", new String[]{bookId});
            }

            case SERVER_BOOK: {
                return builder.table("server_book");
            }
            case SERVER_BOOK_ID: {
                final String serverBookId = SmartEduViewerContract.ServerBook.getServerBookId(uri);
                return builder.table("server_book").where("_id=?", new String[]{serverBookId});
            }
            case SECTION: {
                return builder.table("section");
            }
            case SECTION_ID: {
                final String sectionId = SmartEduViewerContract.Section.getSectionId(uri);
                return builder.table("section").where("_id=?", new String[]{sectionId});
            }

            case SERVER_SECTION: {
                return builder.table("server_section");
            }
            case SERVER_SECTION_ID: {
                final String serverSectionId = SmartEduViewerContract.ServerSection.getServerSectionId(uri);
                return builder.table("server_section").where("_id=?", new String[]{serverSectionId});
            }

            case USERS_SECTIONS: {
                return builder.table("users_sections");
            }
            case USERS_SECTIONS_ID: {
                final String usersSectionsId = SmartEduViewerContract.UsersSections.getUsersSectionsId(uri);
                return builder.table("users_sections").where("_id=?", new String[]{usersSectionsId});
            }

            case ANNOTATION: {
                return builder.table("annotation");
            }
            // Annotation writes are scoped by the path: one segment limits them to a user, two add
            // the book uuid, and the longer forms add an annotation type or id. Each where call
            // adds one more column test bound to a value taken from the path.
            case ANNOTATION_USER_ID: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId});

            }
            case ANNOTATION_BOOK_UUID: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            case ANNOTATION_ANNO_TYPE: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                final String annoType = SmartEduViewerContract.Annotation.getAnnoType(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_type=?", new String[]{annoType});
            }
            case ANNOTATION_ANNO_ID: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.Annotation.getAnnoId(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId});
            }


            // The bare anno_attachment path has no path filter, so an update or delete on it
            // reaches every row the caller's own selection allows; with a null selection that is
            // the whole table.
            case ANNO_ATTACHMENT: {
                return builder.table("anno_attachment");
            }
            case ANNO_ATTACHMENT_USER_ID: {
                final String userId = SmartEduViewerContract.AnnoAttachment.getUserId(uri);
                return builder.table("anno_attachment").where("user_id=?", new String[]{userId});
            }
            case ANNO_ATTACHMENT_BOOK_UUID: {
                final String userId = SmartEduViewerContract.AnnoAttachment.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoAttachment.getBookUuid(uri);
                return builder.table("anno_attachment").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            case ANNO_ATTACHMENT_ANNO_ID: {
                final String userId = SmartEduViewerContract.AnnoAttachment.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoAttachment.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoAttachment.getAnnoId(uri);
                return builder.table("anno_attachment").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId});

            }

            // This case and the bare "tag" case below have no braces because they declare no local
            // variables; the other cases use blocks so that names such as userId can be reused
            // from case to case.
            case SHORTCUT:
                return builder.table("shortcut");
            case SHORTCUT_ID: {
                final String shortCutId = SmartEduViewerContract.Shortcut.getShortcutId(uri);
                return builder.table("shortcut").where("_id=?", new String[]{shortCutId});

            }
            case SHORTCUT_USER_ID: {
                final String userId = SmartEduViewerContract.Shortcut.getUserId(uri);
                return builder.table("shortcut").where("user_id=?", new String[]{userId});

            }

            case TAG:
                return builder.table("tag");
            case TAG_ID: {
                final String tagId = SmartEduViewerContract.Tag.getTagId(uri);
                return builder.table("tag").where("_id=?", new String[]{tagId});

            }
            case TAG_USER_ID: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                return builder.table("tag").where("user_id=?", new String[]{userId});

            }
            case TAG_BOOK_UUID: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                return builder.table("tag").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            // The type column is compared with the fixed string "TABLE", passed as a bound
            // argument rather than written into the SQL text.
            case TAG_TABLE_TYPE: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                return builder.table("tag").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type=?", new String[]{"TABLE"});

            }
            // The placeholder count in "type IN (?,?,?)" has to equal the length of the types
            // array. Adding a fourth media type means adding both a "?" and an array element,
            // otherwise the bound arguments no longer line up.
            case TAG_MULTIMEDIA_TYPE: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                final String[] types = new String[]{"IMAGE","VIDEO","AUDIO"};
                return builder.table("tag").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type IN (?,?,?)", types);

            }
            case TAG_BOOK_TABLE: {
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                return builder.table("tag")
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type=?", new String[]{"TABLE"});

            }
            case TAG_BOOK_MULTIMEDIA: {
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                final String[] types = new String[]{"IMAGE","VIDEO","AUDIO"};
                return builder.table("tag")
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type IN (?,?,?)", types);

            }
            // NOTICE_USER_ID has no case in this method, so writes to "notice/<id>/user_id" throw;
            // only the bare notice table is writable.
            case NOTICE: {
                return builder.table("notice");
            }
            case USER_NOTICE: {
                return builder.table("user_notice");
            }
            // A user_notice row is addressed by the pair of user id and seq taken from the path,
            // so "user_notice/abc/5/seq" updates or deletes only rows whose user_id is "abc" and
            // whose seq is "5".
            case USER_NOTICE_ID_SEQ: {
                final String userId = SmartEduViewerContract.UserNotice.getUserId(uri);
                final String seq = SmartEduViewerContract.UserNotice.getSeq(uri);
                return builder.table("user_notice").where("user_id=?", new String[]{userId})
                        .where("seq=?", new String[]{seq});

            }
            case USER_ACTIVITY: {
                return builder.table("user_activity");
            }
            case USER_ACTIVITY_USER_ID: {
                final String userId = SmartEduViewerContract.UserActivity.getUserId(uri);
                return builder.table("user_activity").where("user_id=?", new String[]{userId});

            }

            case USER_FLOATING_MENU: {
                return builder.table("user_floating_menu");
            }
            case USER_FLOATING_MENU_USER_ID: {
                final String userId = SmartEduViewerContract.UserFloatingMenu.getUserId(uri);
                return builder.table("user_floating_menu").where("user_id=?", new String[]{userId});

            }
            case BOOK_HISTORY: {
                return builder.table("book_history");
            }
            // The id read by getBookId is compared with book_history._id, the history row's own
            // key.
            case BOOK_ID_HISTORY: {
                final String bookId = SmartEduViewerContract.BookHistory.getBookId(uri);
                return builder.table("book_history").where("_id=?", new String[]{bookId});

            }
            case ANNO_HYPERLINK_FILES: {
                return builder.table("anno_hyperlink_files");
            }
            case ANNO_HYPERLINK_FILES_USER_ID: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId});

            }
            case ANNO_HYPERLINK_FILES_BOOK_UUID: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            case ANNO_HYPERLINK_FILES_ANNO_ID: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoHyperLinkFiles.getAnnoId(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId});

            }
            // The extra index segment is compared with the _index column, so one hyperlink file
            // among several attached to the same annotation can be picked out by position.
            case ANNO_HYPERLINK_FILES_INDEX: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoHyperLinkFiles.getAnnoId(uri);
                final String index = SmartEduViewerContract.AnnoHyperLinkFiles.getIndex(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId})
                        .where("_index=?", new String[]{index});

            }
            // The last wildcard is bound to the attatched_file column, which lets a caller address
            // a hyperlink row by its stored file path instead of by index.
            case ANNO_HYPERLINK_FILES_FILE_PATH: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoHyperLinkFiles.getAnnoId(uri);
                final String filePath = SmartEduViewerContract.AnnoHyperLinkFiles.getFilePath(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId})
                        .where("attatched_file=?", new String[]{filePath});

            }
            // Reached for NO_MATCH and for any code registered in the matcher that this method has
            // no case for.
            default: {
                throw new UnsupportedOperationException("Unknown uri=" + uri + " / match id=" + match);
            }
        }
    }

    /**
     * Selection for query. It repeats the single-table cases of buildSimpleSelection and adds
     * read-only views built from LEFT OUTER JOINs, group-by clauses and fixed filters. Where
     * joined tables share a column name such as _id, title or type, mapToTable names the table
     * whose column that name should resolve to, so a caller's projection can keep using the bare
     * name.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case USER: {
                return builder.table("user");
            }
            case USER_ID: {
                final String userId = SmartEduViewerContract.User.getUserId(uri);
                return builder.table("user").where("user_id=?", new String[]{userId});
            }
            // Lists a user's libraries with the user's columns attached. Both filters name library
            // columns through Qualified, because user_id exists in both joined tables. The type
            // filter binds the string "0", so only libraries whose type equals 0 are returned.
            case USER_ID_LIBRARY: {
                final String userId = SmartEduViewerContract.User.getUserId(uri);
                return builder.table("library LEFT OUTER JOIN user ON library.user_id=user.user_id")
                        .mapToTable("user_id", "user")
                        .where(Qualified.LIBRARY_TYPE + "=?", new String[]{"0"})
                        .where(Qualified.LIBRARY_USER_ID + "=?", new String[]{userId});
            }
            // The chain starts at users_sections and joins book and then books. Grouping on
            // users_sections.book_id collapses the rows to one per book, even when a user has
            // several section rows or the book appears on several shelves.
            case USER_ID_BOOK: {
                return builder.table("users_sections LEFT OUTER JOIN book ON users_sections.book_id=book._id"
                        + " LEFT OUTER JOIN books ON book._id=books.book_id")

                        .mapToTable("_id", "books")
                        .mapToTable("book_id", "users_sections")
                        .groupBy(Qualified.USERS_SECTIONS_BOOK_ID);
            }
            // Same join and grouping as USER_ID_BOOK, with an added filter on
            // users_sections.user_id bound to the user id from the path, so "user/abc/book_need"
            // returns one row per book that has a section row for user "abc".
            case USER_ID_BOOK_NEED: {
                final String userId = SmartEduViewerContract.User.getUserId(uri);
                return builder.table("users_sections LEFT OUTER JOIN book ON users_sections.book_id=book._id"
                        + " LEFT OUTER JOIN books ON book._id=books.book_id")

                        .mapToTable("_id", "books")
                        .mapToTable("book_id", "users_sections")
                        .groupBy(Qualified.USERS_SECTIONS_BOOK_ID)
                        .where(Qualified.USERS_SECTIONS_USER_ID + "=?", new String[]{userId});
            }
            case LIBRARY: {
                return builder.table("library");
            }
            case LIBRARY_ID: {
                final String libraryId = SmartEduViewerContract.Library.getLibraryId(uri);
                return builder.table("library").where("_id=?", new String[]{libraryId});
            }
            // The library id is matched against bookshelf.library_id, written through Qualified;
            // plain bookshelf rows are returned with no join.
            case LIBRARY_ID_BOOKSHELF: {
                final String libraryId = SmartEduViewerContract.Library.getLibraryId(uri);
                return builder.table("bookshelf")
                        .where(Qualified.BOOKSHELF_LIBRARY_ID + "=?", new String[]{libraryId});
            }
            // A LEFT OUTER JOIN keeps shelves that hold no books, and grouping on bookshelf._id
            // returns one row per shelf. A shelf with three books yields three joined rows that
            // collapse into one, so an aggregate in the caller's projection, such as a count over
            // books columns, gives 3 for it and 0 for an empty shelf when it counts a books
            // column, because that column is null there.
            case LIBRARY_ID_BOOKSHELF_COUNT: {
                final String libraryId = SmartEduViewerContract.Library.getLibraryId(uri);
                return builder.table("bookshelf LEFT OUTER JOIN books ON bookshelf._id = books.bookshelf_id")
                        .mapToTable("_id", "bookshelf")
                        .mapToTable("type", "bookshelf")
                        .mapToTable("title", "bookshelf")
                        .where(Qualified.BOOKSHELF_LIBRARY_ID + "=?", new String[]{libraryId})
                        .groupBy(Qualified.BOOKSHELF_ID);
            }
            case BOOKSHELF: {
                return builder.table("bookshelf");
            }
            case BOOKSHELF_ID: {
                final String bookshelfId = SmartEduViewerContract.Bookshelf.getBookshelfId(uri);
                return builder.table("bookshelf").where("_id=?", new String[]{bookshelfId});
            }
            // Each books row is joined with its book row through books.book_id, and _id is pinned
            // to books so that the cursor's _id identifies the shelf entry rather than the book.
            case BOOKSHELF_ID_BOOKS: {
                final String bookshelfId = SmartEduViewerContract.Bookshelf.getBookshelfId(uri);
                return builder.table("books LEFT OUTER JOIN book ON books.book_id=book._id")
                        .mapToTable("_id", "books")
                        .where(Qualified.BOOKS_BOOKSHELF_ID + "=?", new String[]{bookshelfId});
            }
            // The path segment, read through getBookshelfId, is compared with library.user_id
            // after joining each shelf to its library; _id, type and title are pinned to bookshelf
            // because library has columns with the same names.
            case BOOKSHELF_USER_ID: {
                final String bookshelfId = SmartEduViewerContract.Bookshelf.getBookshelfId(uri);
                return builder.table("bookshelf LEFT OUTER JOIN library ON bookshelf.library_id = library._id")
                        .mapToTable("_id", "bookshelf")
                        .mapToTable("type", "bookshelf")
                        .mapToTable("title", "bookshelf")
                        .where(Qualified.LIBRARY_USER_ID + "=?", new String[]{bookshelfId});
            }
            case BOOKS: {
                return builder.table("books");
            }
            // Reads one books row, joined to its book, filtered on books._id. The qualified name
            // is required here because book also has an _id column.
            case BOOKS_ID: {
                final String booksId = SmartEduViewerContract.Books.getBooksId(uri);
                return builder.table("books LEFT OUTER JOIN book ON books.book_id=book._id")
                        .mapToTable("_id", "books")
                        .where(Qualified.BOOKS_BOOKS_ID + "=?", new String[]{booksId});
            }
            // Walks books to bookshelf to library to filter on library.user_id, and joins book for
            // the display data. title, type and created are taken from book, while _id stays the
            // books row id.
            case BOOKS_USER_ID: {
                final String userId = SmartEduViewerContract.User.getUserId(uri);
                return builder.table("books LEFT OUTER JOIN bookshelf ON bookshelf._id = books.bookshelf_id"
                        + " LEFT OUTER JOIN library ON library._id=bookshelf.library_id"
                        + " LEFT OUTER JOIN book ON books.book_id = book._id")
                        .mapToTable("_id", "books")
                        .mapToTable("title", "book")
                        .mapToTable("type", "book")
                        .mapToTable("created", "book")
                        .where(Qualified.LIBRARY_USER_ID + "=?", new String[]{userId});
            }
            case BOOK: {
                return builder.table("book");
            }
            case BOOK_ID: {
                final String bookId = SmartEduViewerContract.Book.getBookId(uri);
                return builder.table("book").where("_id=?", new String[]{bookId});
            }
            // Returns a book's section rows from users_sections joined to section through
            // section_pri_id. _id and book_id are pinned to users_sections, so the filter on
            // users_sections.book_id and the cursor's _id both refer to the user-section row.
            case BOOK_USER_ID_SECTION: {
                final String bookId = SmartEduViewerContract.Book.getBookId(uri);
                return builder.table("users_sections LEFT OUTER JOIN section ON users_sections.section_pri_id=section._id")
                        .mapToTable("_id", "users_sections")
                        .mapToTable("book_id", "users_sections")
                        .where(Qualified.USERS_SECTIONS_BOOK_ID + "=?", new String[]{bookId});
            }
            case SERVER_BOOK: {
                return builder.table("server_book");
            }
            case SERVER_BOOK_ID: {
                final String serverBookId = SmartEduViewerContract.ServerBook.getServerBookId(uri);
                return builder.table("server_book").where("_id=?", new String[]{serverBookId});
            }
            case SECTION: {
                return builder.table("section");
            }
            case SECTION_ID: {
                final String sectionId = SmartEduViewerContract.Section.getSectionId(uri);
                return builder.table("section").where("_id=?", new String[]{sectionId});
            }
            case SECTION_BOOK_ID_SECTION: {
                final String bookId = SmartEduViewerContract.Section.getBookId(uri);
                return builder.table("section").where("book_id=?", new String[]{bookId});
            }
            case SERVER_SECTION: {
                return builder.table("server_section");
            }
            case SERVER_SECTION_ID: {
                final String serverSectionId = SmartEduViewerContract.ServerSection.getServerSectionId(uri);
                return builder.table("server_section").where("_id=?", new String[]{serverSectionId});
            }
            case USERS_SECTIONS: {
                return builder.table("users_sections");
            }
            case USERS_SECTIONS_ID: {
                final String usersSectionsId = SmartEduViewerContract.UsersSections.getUsersSectionsId(uri);
                return builder.table("users_sections").where("_id=?", new String[]{usersSectionsId});
            }
            case ANNOTATION: {
                return builder.table("annotation");
            }
            case ANNOTATION_USER_ID: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId});

            }
            case ANNOTATION_BOOK_UUID: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            case ANNOTATION_ANNO_TYPE: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                final String annoType = SmartEduViewerContract.Annotation.getAnnoType(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_type=?", new String[]{annoType});
            }
            // Adds a fixed target_type of "text" to the resource URI filter, so a lookup by
            // resource URI returns only text-targeted annotations. The write builder has no case
            // for this code.
            case ANNOTATION_RES_URI: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                final String resUri = SmartEduViewerContract.Annotation.getResUri(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("resource_uri=?", new String[]{resUri})
                        .where("target_type=?", new String[]{"text"});
            }
            case ANNOTATION_ANNO_ID: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.Annotation.getAnnoId(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId});
            }
            // The page filter is paired with target_type "page", so
            // "annotation/abc/uuid1/page_no/4" returns only page-targeted annotations of user
            // "abc" in book uuid1 whose page_number is "4".
            case ANNOTATION_PAGE_NO: {
                final String userId = SmartEduViewerContract.Annotation.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Annotation.getBookUuid(uri);
                final String pageNo = SmartEduViewerContract.Annotation.getPageNo(uri);
                return builder.table("annotation").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("page_number=?", new String[]{pageNo})
                        .where("target_type=?", new String[]{"page"});
            }

            case ANNO_ATTACHMENT: {
                return builder.table("anno_attachment");
            }
            case ANNO_ATTACHMENT_USER_ID: {
                final String userId = SmartEduViewerContract.AnnoAttachment.getUserId(uri);
                return builder.table("anno_attachment").where("user_id=?", new String[]{userId});
            }
            case ANNO_ATTACHMENT_BOOK_UUID: {
                final String userId = SmartEduViewerContract.AnnoAttachment.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoAttachment.getBookUuid(uri);
                return builder.table("anno_attachment").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            case ANNO_ATTACHMENT_ANNO_ID: {
                final String userId = SmartEduViewerContract.AnnoAttachment.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoAttachment.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoAttachment.getAnnoId(uri);
                return builder.table("anno_attachment").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId});

            }

            case SHORTCUT:
                return builder.table("shortcut");
            case SHORTCUT_ID: {
                final String shortCutId = SmartEduViewerContract.Shortcut.getShortcutId(uri);
                return builder.table("shortcut").where("_id=?", new String[]{shortCutId});

            }
            case SHORTCUT_USER_ID: {
                final String userId = SmartEduViewerContract.Shortcut.getUserId(uri);
                return builder.table("shortcut").where("user_id=?", new String[]{userId});

            }

            case TAG:
                return builder.table("tag");
            case TAG_ID: {
                final String tagId = SmartEduViewerContract.Tag.getTagId(uri);
                return builder.table("tag").where("_id=?", new String[]{tagId});

            }
            case TAG_USER_ID: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                return builder.table("tag").where("user_id=?", new String[]{userId});

            }
            case TAG_BOOK_UUID: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                return builder.table("tag").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            case TAG_TABLE_TYPE: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                return builder.table("tag").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type=?", new String[]{"TABLE"});

            }
            case TAG_MULTIMEDIA_TYPE: {
                final String userId = SmartEduViewerContract.Tag.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                final String[] types = new String[]{"IMAGE","VIDEO","AUDIO"};
                return builder.table("tag").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type IN (?,?,?)", types);

            }
            case TAG_BOOK_TABLE: {
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                return builder.table("tag")
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type=?", new String[]{"TABLE"});

            }
            case TAG_BOOK_MULTIMEDIA: {
                final String bookUuid = SmartEduViewerContract.Tag.getBookUuid(uri);
                final String[] types = new String[]{"IMAGE","VIDEO","AUDIO"};
                return builder.table("tag")
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("type IN (?,?,?)", types);

            }
            case NOTICE: {
                return builder.table("notice");
            }
            // Notices are left-joined to user_notice on seq, so a notice with no user_notice row
            // still appears, with null user_notice columns. The "user_id =?" clause matches
            // notices linked to the given user, and the appended "user_id is null" clause matches
            // the unlinked ones; how the two combine is decided by SelectionBuilder.appendWhere
            // and its boolean argument. seq and _id are pinned to notice because both tables have
            // them.
            case NOTICE_USER_ID: {
                final String userId = SmartEduViewerContract.Notice.getUserId(uri);
                return builder.table("notice LEFT OUTER JOIN user_notice ON notice.seq = user_notice.seq")
                        .mapToTable("_id", "notice")
                        .mapToTable("seq", "notice")
                        .where("user_id =?", new String[]{userId})
                        .appendWhere("user_id is null", false, new String[]{});

            }
            case USER_NOTICE: {
                return builder.table("user_notice");
            }
            case USER_NOTICE_ID_SEQ: {
                final String userId = SmartEduViewerContract.UserNotice.getUserId(uri);
                final String seq = SmartEduViewerContract.UserNotice.getSeq(uri);
                return builder.table("user_notice").where("user_id=?", new String[]{userId})
                        .where("seq=?", new String[]{seq});

            }
            // Only the per-user forms of user_activity and user_floating_menu are readable here. A
            // query on the bare "user_activity" or "user_floating_menu" path reaches the default
            // branch and throws, although writes to those bare paths are accepted by
            // buildSimpleSelection.
            case USER_ACTIVITY_USER_ID: {
                final String userId = SmartEduViewerContract.UserActivity.getUserId(uri);
                return builder.table("user_activity").where("user_id=?", new String[]{userId});

            }

            case USER_FLOATING_MENU_USER_ID: {
                final String userId = SmartEduViewerContract.UserFloatingMenu.getUserId(uri);
                return builder.table("user_floating_menu").where("user_id=?", new String[]{userId});

            }
            case BOOK_HISTORY: {
                return builder.table("book_history");
            }
            case BOOK_ID_HISTORY: {
                final String bookId = SmartEduViewerContract.BookHistory.getBookId(uri);
                return builder.table("book_history").where("_id=?", new String[]{bookId});

            }
            case ANNO_HYPERLINK_FILES: {
                return builder.table("anno_hyperlink_files");
            }
            case ANNO_HYPERLINK_FILES_USER_ID: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId});

            }
            case ANNO_HYPERLINK_FILES_BOOK_UUID: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid});

            }
            case ANNO_HYPERLINK_FILES_ANNO_ID: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoHyperLinkFiles.getAnnoId(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId});

            }
            case ANNO_HYPERLINK_FILES_INDEX: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoHyperLinkFiles.getAnnoId(uri);
                final String index = SmartEduViewerContract.AnnoHyperLinkFiles.getIndex(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId})
                        .where("_index=?", new String[]{index});

            }
            case ANNO_HYPERLINK_FILES_FILE_PATH: {
                final String userId = SmartEduViewerContract.AnnoHyperLinkFiles.getUserId(uri);
                final String bookUuid = SmartEduViewerContract.AnnoHyperLinkFiles.getBookUuid(uri);
                final String annoId = SmartEduViewerContract.AnnoHyperLinkFiles.getAnnoId(uri);
                final String filePath = SmartEduViewerContract.AnnoHyperLinkFiles.getFilePath(uri);
                return builder.table("anno_hyperlink_files").where("user_id=?", new String[]{userId})
                        .where("book_uuid=?", new String[]{bookUuid})
                        .where("anno_id=?", new String[]{annoId})
                        .where("attatched_file=?", new String[]{filePath});

            }
            // Reached for NO_MATCH and for codes with no read case, such as the bare user_activity
            // and user_floating_menu collections.
            default: {
                throw new UnsupportedOperationException("Unknown uri=" + uri + " / match id=" + match);
            }
        }
    }

    /**
     * Builds the helper and opens the database right away, so a schema or open failure shows up
     * when the provider starts rather than on the first request. The result tells the platform
     * whether the provider loaded.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new SmartEduViewerDatabase(getContext());
        return mOpenHelper.getReadableDatabase() != null;
    }

    /**
     * Read entry point. The URI decides the tables, joins, grouping and path filters; the caller's
     * selection and arguments are then added to the same builder, so they can only narrow what the
     * path already selects. An unmatched URI throws before any database access.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the URI and projection are logged. The caller's selection arguments stay out of the
        // log.
        AppLog.debugTagged(TAGS, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final SelectionBuilder builder = buildExpandedSelection(uri);
        return builder.where(selection, selectionArgs).query(db, projection, sortOrder);
    }

    /**
     * Reports a MIME type per match code: the "dir" forms for codes that may return many rows and
     * the "item" forms for single-row lookups. The grouped join codes such as USER_ID_BOOK share
     * the type of the entity they list, and any unmatched URI throws instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case USER:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.user";
            case USER_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.user";
            case USER_ID_LIBRARY:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.library";
            case USER_ID_BOOK:
            case USER_ID_BOOK_NEED:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.book";
            case LIBRARY:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.library";
            case LIBRARY_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.library";
            case LIBRARY_ID_BOOKSHELF:
            case LIBRARY_ID_BOOKSHELF_COUNT:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.bookshelf";
            case BOOKSHELF:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.bookshelf";
            case BOOKSHELF_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.bookshelf";
            case BOOKSHELF_ID_BOOKS:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.books";
            // The shelf lookup by user is reported as a single item even though its query can
            // return several shelves.
            case BOOKSHELF_USER_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.bookshelf";
            case BOOKS:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.books";
            case BOOKS_ID:
            case BOOKS_USER_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.books";
            case BOOK:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.book";
            case BOOK_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.book";
            case BOOK_USER_ID_SECTION:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.section";
            case SERVER_BOOK:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.server_book";
            case SERVER_BOOK_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.server_book";
            case SECTION:
            case SECTION_BOOK_ID_SECTION:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.section";
            case SECTION_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.section";
            case SERVER_SECTION:

                return "vnd.android.cursor.dir/vnd.daoincube.viewer.server_section";
            case SERVER_SECTION_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.server_section";
            case ANNOTATION:
            case ANNOTATION_USER_ID:
            case ANNOTATION_BOOK_UUID:
            case ANNOTATION_ANNO_TYPE:
            case ANNOTATION_RES_URI:
            case ANNOTATION_PAGE_NO:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.annotation";

            case ANNOTATION_ANNO_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.annotation";

            case ANNO_ATTACHMENT:
            case ANNO_ATTACHMENT_USER_ID:
            case ANNO_ATTACHMENT_BOOK_UUID:
            case ANNO_ATTACHMENT_ANNO_ID:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.anno_attachment";
            // ANNO_ATTACHMENT_ID and ANNO_HYPERLINK_FILES_ID have no registered pattern, so match
            // never returns them and these item branches are not reached through a URI.
            case ANNO_ATTACHMENT_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.anno_attachment";

            case SHORTCUT:
            case SHORTCUT_USER_ID:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.short";

            case SHORTCUT_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.short";

            case TAG:
            case TAG_USER_ID:
            case TAG_BOOK_UUID:
            case TAG_TABLE_TYPE:
            case TAG_MULTIMEDIA_TYPE:

            case TAG_BOOK_TABLE:
            case TAG_BOOK_MULTIMEDIA:

                return "vnd.android.cursor.dir/vnd.daoincube.viewer.tag";
            case TAG_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.tag";

            // The bare notice and user_notice collections and the per-user notice join all report
            // the notice directory type, while a single user_notice row reports its own item type.
            case NOTICE:
            case NOTICE_USER_ID:
            case USER_NOTICE:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.notice";

            case USER_NOTICE_ID_SEQ:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.user_notice";

            case USER_ACTIVITY:
            case USER_ACTIVITY_USER_ID:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.user_activity";

            case USER_FLOATING_MENU:
            case USER_FLOATING_MENU_USER_ID:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.user_floating_menu";

            case BOOK_HISTORY:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.book_history";
            case BOOK_ID_HISTORY:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.book_history";

            case ANNO_HYPERLINK_FILES:
            case ANNO_HYPERLINK_FILES_USER_ID:
            case ANNO_HYPERLINK_FILES_BOOK_UUID:
            case ANNO_HYPERLINK_FILES_ANNO_ID:
            case ANNO_HYPERLINK_FILES_INDEX:
            case ANNO_HYPERLINK_FILES_FILE_PATH:
                return "vnd.android.cursor.dir/vnd.daoincube.viewer.anno_hyperlink_files";

            case ANNO_HYPERLINK_FILES_ID:
                return "vnd.android.cursor.item/vnd.daoincube.viewer.anno_hyperlink_files";

            default: {
                throw new UnsupportedOperationException("Unknown uri= " + uri + ". match id=" + match);
            }
        }
    }

    /**
     * Inserts through buildSimpleSelection, so only URIs with a single-table case are accepted and
     * anything else throws. values must be non-null, since it is turned into a string for the log
     * before any other work. The returned URI is the request URI with the new row id appended, or
     * null when the insert fails.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AppLog.debugTagged(TAGS, "insert(uri=" + uri + ", values=" + values.toString() + ")");

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);

        Uri resultUri = null;
        // A rowId of -1 marks a failed insert, and any id from 0 up counts as success.
        long rowId = builder.insert(db, values);

        if (rowId > -1L) {
            // The id is appended to the URI the caller used, not to a canonical item path:
            // inserting into "book" and getting row 42 returns "book/42", which matches BOOK_ID.
            // For a path that already carries a key, the appended id forms a deeper path that may
            // match no pattern.
            resultUri = ContentUris.withAppendedId(uri, rowId);
            // Observers are told about the request URI only when a row was really added; a failed
            // insert notifies no one.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return resultUri;
    }

    /**
     * Updates the one table named by the URI's simple selection, narrowed first by the path
     * filters and then by the caller's selection. Returns the number of rows the builder reports
     * as changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        AppLog.debugTagged(TAGS, "update(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).update(db, values);
        // The change notification is sent even when retVal is 0, so observers of the URI may wake
        // up for an update that changed nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /**
     * Deletes from the one table named by the URI, narrowed by the path filters and the caller's
     * selection. With a bare collection path and a null selection, every row of that table is in
     * scope. Returns the builder's count of deleted rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AppLog.debugTagged(TAGS, "delete(uri=" + uri + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).delete(db);
        // As in update, observers are notified whatever the deleted count, including 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /**
     * Drops the whole database and leaves the provider with a fresh helper. The order matters: the
     * old helper is closed first so its connection does not hold the file while it is removed, and
     * a new helper is created last so the next query or write opens, and thereby recreates, the
     * database instead of using the closed one.
     */
    public void deleteDatabase() {
        mOpenHelper.close();
        SmartEduViewerDatabase.deleteDatabase(getContext());
        // No change notification is sent here, so observers of any URI keep whatever cursors or
        // data they held from before the reset.
        mOpenHelper = new SmartEduViewerDatabase(getContext());
    }


    /**
     * Table-qualified column names for filters in the join queries of buildExpandedSelection. A
     * bare name such as user_id or _id exists in more than one joined table, and SQLite rejects an
     * ambiguous column reference, so these constants name the table explicitly.
     */
    public interface Qualified {
        String LIBRARY_USER_ID = "library.user_id";

        String LIBRARY_TYPE = "library.type";

        String BOOKSHELF_LIBRARY_ID = "bookshelf.library_id";

        String BOOKSHELF_ID = "bookshelf._id";

        String BOOKS_BOOKSHELF_ID = "books.bookshelf_id";

        String BOOKS_BOOKS_ID = "books._id";

        /**
         * Used both as the group-by key that collapses rows to one per book and as the book filter
         * in BOOK_USER_ID_SECTION, where it keeps the filter on the user-section rows and off the
         * section table's own columns.
         */
        String USERS_SECTIONS_BOOK_ID = "users_sections.book_id";
        String USERS_SECTIONS_USER_ID = "users_sections.user_id";

    }

}
