/*
 * Defines the SQLite schema for the viewer's local data and moves it from one version to the next:
 * users, libraries, bookshelves, book links, books and sections, server catalog copies,
 * annotations, tags, notices, activity records and floating menu entries. SQLiteOpenHelper calls
 * onCreate for a new file, which runs buildTables. It calls onUpgrade when the stored version is
 * below DATABASE_VERSION, and onUpgrade either runs a fall-through chain of migrateToNNN steps or
 * drops tables and rebuilds them. Tables holds table names and prebuilt LEFT OUTER JOIN
 * expressions, and References holds the foreign-key clauses spliced into CREATE TABLE text. Two
 * static helpers delete the database file or copy it to external storage.
 */
package kr.or.welrafen.dt2018.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.rensalor.android.ebook.EBook;

import app.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SmartEduViewerDatabase extends SQLiteOpenHelper {
/**
 * Log tag used by onUpgrade and by the stream-close error paths of copyDatabaseToSdCard.
 */
public static final String TAGS = SmartEduViewerDatabase.class.getSimpleName();

    /**
     * Database filename
     */
    public static final String DATABASE_NAME = "smartEduViewer.db";

    /**
     * Database version
     */
    public static final int DATABASE_VERSION = 190;

    /** Oldest database version that is migrated instead of dropped */
    public static final int DATABASE_VERSION_SUPPORT = 171;

    /**
     * Keeps the constructor's context; the helper itself hands the same context to super, which
     * locates the database file.
     */
    public Context mContext;

    /**
     * Package-private, so only code in this package sees it; interface fields are implicitly
     * public static final compile-time constants.
     */
    interface Tables {

        /**
         * User table
         */
        String USER = "user";

        /**
         * Library table
         */
        String LIBRARY = "library";

        /**
         * Bookshelf table
         */
        String BOOKSHELF = "bookshelf";

        /**
         * Links books to bookshelves
         */
        String BOOKS = "books";

        String BOOK = "book";

        String SECTION = "section";

        /**
         * Produces "bookshelf LEFT OUTER JOIN library ON bookshelf.library_id = library._id"; a
         * bookshelf whose library row is missing still appears, with NULL library columns.
         */
        String BOOKSHELF_JOIN_LIBRARY = Tables.BOOKSHELF + " LEFT OUTER JOIN "
                + Tables.LIBRARY + " ON " + Tables.BOOKSHELF + ".library_id"
                + " = " + Tables.LIBRARY + "._id";


        /**
         * Gives one row per books link of each shelf, and a single row with NULL books columns for
         * an empty shelf.
         */
        String BOOKSHELF_JOIN_BOOKS = Tables.BOOKSHELF + " LEFT OUTER JOIN "
                + Tables.BOOKS + " ON " + Tables.BOOKSHELF + "._id"
                + " = " + Tables.BOOKS + ".bookshelf_id";

        /**
         * The ON clause has no spaces around "=", which SQL accepts just the same.
         */
        String BOOKS_JOIN_BOOK = Tables.BOOKS + " LEFT OUTER JOIN "
                + Tables.BOOK + " ON " + Tables.BOOKS + ".book_id"
                + "=" + Tables.BOOK + "._id";

        /**
         * Chains books to bookshelf, then bookshelf to library, then books to book; the user table
         * is not joined, so the owner comes through library.user_id.
         */
        String BOOKS_JOIN_USER = Tables.BOOKS + " LEFT OUTER JOIN "
                + Tables.BOOKSHELF + " ON " + Tables.BOOKSHELF + "._id"
                + " = " + Tables.BOOKS + ".bookshelf_id"
                + " LEFT OUTER JOIN " + Tables.LIBRARY + " ON " + Tables.LIBRARY + "._id"
                + "=" + Tables.BOOKSHELF + ".library_id"
                + " LEFT OUTER JOIN " + Tables.BOOK + " ON " + Tables.BOOKS + ".book_id"
                + " = " + Tables.BOOK + "._id";

        /**
         * Matches on the text key user_id in both tables, not on _id, because user has no _id
         * column.
         */
        String LIBRARY_JOIN_USER = Tables.LIBRARY + " LEFT OUTER JOIN "
                + Tables.USER + " ON " + Tables.LIBRARY + ".user_id"
                + "=" + Tables.USER + ".user_id";

        String USERS_SECTIONS = "users_sections";

        /**
         * Matches section_pri_id against section._id; a users_sections row whose section_pri_id is
         * NULL keeps NULL section columns.
         */
        String USERS_SECTIONS_JOIN_SECTION = USERS_SECTIONS + " LEFT OUTER JOIN "
                + Tables.SECTION + " ON " + USERS_SECTIONS + ".section_pri_id"
                + "=" + Tables.SECTION + "._id";

        /**
         * The second join goes from book._id to books.book_id, so a book linked to three shelves
         * yields three rows for each matching users_sections row.
         */
        String USERS_SECTIONS_JOIN_BOOK = USERS_SECTIONS + " LEFT OUTER JOIN "
                + Tables.BOOK + " ON " + USERS_SECTIONS + ".book_id"
                + "=" + Tables.BOOK + "._id" + " LEFT OUTER JOIN "
                + Tables.BOOKS + " ON " + Tables.BOOK + "._id"
                + "=" + Tables.BOOKS + ".book_id";

        /** annotation for EBook */
        String ANNOTATION = "annotation";

        String ANNO_ATTACHMENT = "anno_attachment";

        String SHORTCUT = "shortcut";

        /** tag table */
        String TAG = "tag";

        String BOOK_HISTORY = "book_history";


        /**
         * Separate from book and section; in the shown schema these two tables carry no foreign
         * keys.
         */
        String SERVER_BOOK = "server_book";
        String SERVER_SECTION = "server_section";

        // 자료연결 테이블
        String ANNO_HYPERLINK_FILES = "anno_hyperlink_files";

        String NOTICE = "notice";
        /**
         * The qualified Tables.USER_NOTICE is declared further down, but as a compile-time
         * constant string it is inlined, so the join text never contains "null".
         */
        String NOTICE_JOIN_USER_NOTICE = NOTICE + " LEFT OUTER JOIN "
                + Tables.USER_NOTICE + " ON " + NOTICE + ".seq"
                + " = " + Tables.USER_NOTICE + ".seq";

        String USER_NOTICE = "user_notice";

        String USER_ACTIVITY = "user_activity";

        /**
         * User-configured floating menu entries.
         */
        String USER_FLOATING_MENU = "user_floating_menu";   // 사용자 설정 플로팅메뉴
    }

    private interface References {
        String LIBRARY_ID = "REFERENCES " + Tables.LIBRARY + "(_id)";

        String BOOKSHELF_ID = "REFERENCES " + Tables.BOOKSHELF + "(_id)";

        String USER_ID = "REFERENCES " + Tables.USER + "(user_id)";

        String SECTION_ID = "REFERENCES " + Tables.SECTION + "(_id)";

        String BOOK_ID = "REFERENCES " + Tables.BOOK + "(_id)";
    }

    /**
     * Passing DATABASE_VERSION to super makes the first getWritableDatabase or getReadableDatabase
     * call run onCreate on an empty file, or onUpgrade when the stored version is lower.
     */
    public SmartEduViewerDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet; the whole current schema comes from
        // buildTables.
        buildTables(db);
    }


    /**
     * Versions from DATABASE_VERSION_SUPPORT on are migrated step by step;
     * older versions are dropped and created again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAGS, "onUpgrade() from " + oldVersion + " to " + newVersion);

        // Returns at once when the stored version is already at or above the current one.
        if(oldVersion >= DATABASE_VERSION) {
            return;
        }

        // Versions 171 to 189 enter the step-by-step path; anything older takes the
        // drop-and-rebuild path below.
        if(oldVersion >= DATABASE_VERSION_SUPPORT)
        {
            // each case falls through to the following migrations
            switch(oldVersion) {
                // Example: from 175 the switch runs migrateTo176 and migrateTo177, then case 177's
                // two steps, then migrateTo179, 180 and 181, breaks, and the trailing migrateTo172
                // runs once more.
                case 171:
                    migrateTo172(db);
                case 172:
                    migrateTo173(db);
                case 173:
                    migrateTo174(db);
                case 174:
                    migrateTo175(db);
                case 175:
                    migrateTo176(db);
                case 176:
                    migrateTo177(db);
                case 177:
                    // Old version 177, and every older version that falls through to here,
                    // recreates the tag table and then adds anno_bookmark with the same statement
                    // that migrateTo178 holds.
                    migrateTo172(db);
                    db.execSQL("ALTER TABLE annotation ADD COLUMN anno_bookmark TEXT DEFAULT 'N'");
                case 178:
                    // Creates user_floating_menu without title and desc; the next case adds those
                    // two columns, so the order matters.
                    migrateTo179(db);
                case 179:
                    migrateTo180(db);
                case 180:
                    // Creates book_history and anno_hyperlink_files; the break leaves the switch
                    // and goes to the trailing migrateTo172 call.
                    migrateTo181(db);
                    break;
                // Version 181 has no step inside the switch but still reaches the migrateTo172
                // call after it.
                case 181:
                    break;
                // Stored versions 182 to 189 leave onUpgrade with no schema change.
                default:
                    return;
            }
            // Runs for every stored version from 171 to 181, so after any such upgrade the tag
            // table has been dropped and created empty.
            migrateTo172(db);
        }
        else if(oldVersion < DATABASE_VERSION_SUPPORT)
        {
            // Uses IF EXISTS so that a table never created in an old version does not make the
            // DROP throw.
            Log.d(TAGS, "dropping old data during upgrade");

            db.execSQL("DROP TABLE IF EXISTS " + Tables.USER);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.LIBRARY);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.BOOKSHELF);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.BOOKS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.BOOK);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.SERVER_BOOK);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.SERVER_SECTION);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.SECTION);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.USERS_SECTIONS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ANNOTATION);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ANNO_ATTACHMENT);

            db.execSQL("DROP TABLE IF EXISTS " + Tables.SHORTCUT);

            db.execSQL("DROP TABLE IF EXISTS " + Tables.TAG);

            db.execSQL("DROP TABLE IF EXISTS " + Tables.BOOK_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ANNO_HYPERLINK_FILES);

            // Rebuilds the schema through the same buildTables path that a fresh install uses.
            onCreate(db);
        }
    }

    /**
     * Build all tables. When updating this method,
     * increment the database version and update {@link #onUpgrade(SQLiteDatabase, int, int)} so
     * database upgrades work correctly.
     */
    private void buildTables(SQLiteDatabase db) {
        // user_id is the text primary key that library, users_sections and the join expressions
        // refer to; password may not be NULL.
        String user_table_sql = "CREATE TABLE " + Tables.USER + " ("
                + "user_id TEXT PRIMARY KEY,"
                + "password TEXT NOT NULL,"
                + "name TEXT,"
                + "email TEXT,"
                + "code TEXT)";
        db.execSQL(user_table_sql);

        // user_id may not be NULL and must name a user row; the default title is a fixed Korean
        // label.
        String library_table_sql = "CREATE TABLE " + Tables.LIBRARY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "title TEXT DEFAULT '내 서재',"
                + "created INTEGER,"
                + "user_id TEXT NOT NULL " + References.USER_ID + ")";
        db.execSQL(library_table_sql);

        // created has no default and is NOT NULL, so every insert must supply it; library_id must
        // also be given.
        String bookshelf_table_sql = "CREATE TABLE " + Tables.BOOKSHELF + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "title TEXT DEFAULT '기본 책장',"
                + "created INTEGER NOT NULL,"
                + "library_id INTEGER NOT NULL " + References.LIBRARY_ID + ")";
        db.execSQL(bookshelf_table_sql);

        /** books table links books to bookshelves. */
        String books_table_sql = "CREATE TABLE " + Tables.BOOKS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "added_to_bookshelf INTEGER NOT NULL,"
                + "resource_uri TEXT ,"
                + "resource_item_id TEXT ,"
                + "resource_spine_index TEXT ,"
                + "resource_section_id TEXT ,"
                + "resource_epub_index TEXT ,"
                + "fragment_fragment TEXT ,"
                + "fragment_selector_type TEXT ,"
                + "fragment_page_rate TEXT ,"
                + "fragment_start_index TEXT ,"
                + "fragment_end_index TEXT ,"
                + "fragment_page_no TEXT ,"
                + "drag_drop INTEGER DEFAULT 0,"
                + "book_id INTEGER NOT NULL " + References.BOOK_ID + ","
                + "bookshelf_id INTEGER NOT NULL " + References.BOOKSHELF_ID + ")";
        db.execSQL(books_table_sql);



        // Only book_uuid is required besides the defaulted type and status flags; modified and
        // created are TEXT, while added and latest_access_time are INTEGER.
        String ebook_table_sql = "CREATE TABLE " + Tables.BOOK + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "modified TEXT,"
                + "book_uuid TEXT NOT NULL,"
                + "title TEXT,"
                + "subject TEXT,"
                + "creator TEXT,"
                + "author TEXT,"
                + "publisher TEXT,"
                + "created TEXT,"
                + "description TEXT,"
                + "grade_group TEXT,"
                + "grade TEXT,"
                + "authorization_type TEXT,"
                + "curriculum TEXT,"
                + "course_name TEXT,"
                + "rights_holder TEXT,"
                + "producer TEXT,"
                + "website_link TEXT,"
                + "manual_link TEXT,"
                + "added INTEGER,"
                + "local_path TEXT,"
                + "cover_image_path TEXT,"
                + "number_of_pages INTEGER,"
                + "latest_access_page INTEGER,"
                + "latest_access_time INTEGER,"
                + "is_updated_done INTEGER NOT NULL DEFAULT 0,"
                + "is_download_done INTEGER NOT NULL DEFAULT 0"
                + ")";
        db.execSQL(ebook_table_sql);

        // Each section must belong to a book through book_id; is_intro, is_updated_done and
        // is_download_done default to 0.
        String section_table_sql = "CREATE TABLE " + Tables.SECTION + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "modified TEXT,"
                + "section_id TEXT,"
                + "section_uuid TEXT,"
                + "href TEXT,"
                + "title TEXT,"
                + "local_path TEXT,"
                + "cover_image_path TEXT,"
                + "is_updated_done INTEGER NOT NULL DEFAULT 0,"
                + "is_download_done INTEGER NOT NULL DEFAULT 0,"
                + "is_intro INTEGER NOT NULL DEFAULT 0,"
                + "book_id INTEGER NOT NULL " + References.BOOK_ID + ")";
        db.execSQL(section_table_sql);

        // The size columns are TEXT, so a size compared in SQL is compared as text unless the
        // query casts it.
        String server_ebook_table_sql = "CREATE TABLE " + Tables.SERVER_BOOK + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "updated TEXT,"
                + "book_uuid TEXT NOT NULL,"
                + "subject_category TEXT,"
                + "title TEXT,"
                + "created TEXT,"
                + "rights_holder TEXT,"
                + "author TEXT,"
                + "publisher TEXT,"
                + "producer TEXT,"
                + "curriculum TEXT,"
                + "description TEXT,"
                + "local_path TEXT,"
                + "cover_image_path TEXT,"
                + "file_size TEXT,"
                + "common_files_path TEXT,"
                + "common_files_size TEXT,"
                + "common_files_updated TEXT)";
        db.execSQL(server_ebook_table_sql);

        // Tied to its book only by the nullable text book_uuid, with no REFERENCES clause.
        String server_section_table_sql = "CREATE TABLE " + Tables.SERVER_SECTION + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "updated TEXT,"
                + "book_uuid TEXT,"
                + "section_id TEXT,"
                + "section_uuid TEXT,"
                + "href TEXT,"
                + "title TEXT,"
                + "local_path TEXT,"
                + "file_size TEXT,"
                + "cover_image_path TEXT)";
        db.execSQL(server_section_table_sql);

        // section_pri_id is nullable, so a row can name a book without naming a section; book_id
        // and user_id are required.
        String users_sections_table_sql = "CREATE TABLE " + Tables.USERS_SECTIONS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "is_my_own INTEGER NOT NULL DEFAULT 0,"
                + "section_pri_id INTEGER " + References.SECTION_ID + ","
                + "book_id INTEGER NOT NULL " + References.BOOK_ID + ","
                + "user_id TEXT NOT NULL " + References.USER_ID + ")";
        db.execSQL(users_sections_table_sql);


        /** annotation create. */
        StringBuilder builderAnnotation = new StringBuilder();
        // Built column by column: every append ends with a comma except the last column's, so
        // adding a column after anno_bookmark needs a comma added there as well.
        builderAnnotation.append("CREATE TABLE ");
        builderAnnotation.append(Tables.ANNOTATION);
        builderAnnotation.append(" (");
        builderAnnotation.append("_id");
        builderAnnotation.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        // ebook or digital_textbook
        builderAnnotation.append("book_type TEXT NOT NULL DEFAULT '"+ EBook.EBookType.DIGITAL_TEXTBOOK.toString() + "',");
        builderAnnotation.append("user_id TEXT NOT NULL,");
        builderAnnotation.append("book_uuid TEXT NOT NULL,");
        builderAnnotation.append("anno_id TEXT NOT NULL,");
        // COLLATE NOCASE makes equality and ordering on anno_type ignore ASCII letter case.
        builderAnnotation.append("anno_type TEXT COLLATE NOCASE,");
        builderAnnotation.append("annotated TEXT,");
        builderAnnotation.append("modified TEXT,");
        // New rows default to 'active' when the insert leaves state out.
        builderAnnotation.append("state TEXT NOT NULL DEFAULT 'active',");

        /** annotation target info */
        builderAnnotation.append("target_type TEXT,");
        builderAnnotation.append("selection_text TEXT,");
        builderAnnotation.append("section_title TEXT,");
        builderAnnotation.append("page_number TEXT,");
        builderAnnotation.append("resource_uri TEXT,");
        builderAnnotation.append("resource_item_id TEXT,");
        builderAnnotation.append("resource_spine_index TEXT,");
        builderAnnotation.append("resource_section_id TEXT,");
        builderAnnotation.append("resource_epub_index TEXT,");
        builderAnnotation.append("fragment_fragment TEXT,");
        builderAnnotation.append("fragment_selector_type TEXT COLLATE NOCASE,");
        builderAnnotation.append("fragment_page_rate TEXT,");
        builderAnnotation.append("fragment_start_index TEXT,");
        builderAnnotation.append("fragment_end_index TEXT,");
        builderAnnotation.append("fragment_page_no TEXT,");

        /** annotation content */
        builderAnnotation.append("anno_title TEXT,");
        builderAnnotation.append("anno_color TEXT,");
        builderAnnotation.append("anno_text TEXT,");
        builderAnnotation.append("anno_file TEXT,");
        builderAnnotation.append("anno_url TEXT,");
        // Same column and default that migrateTo177 adds, so fresh and upgraded tables agree.
        builderAnnotation.append("action TEXT DEFAULT 'INSERT',");

        // Same default as the upgrade path's ALTER statement; it is the last column, so it has no
        // trailing comma.
        builderAnnotation.append("anno_bookmark TEXT DEFAULT 'N'");

        builderAnnotation.append(")");
        String annoation_table_sql = builderAnnotation.toString();
        db.execSQL(annoation_table_sql);



        // The column name attatched_file is spelled as it stands, and queries must use that
        // spelling; anno_type defaults to 'note'.
        String annoation_attachment_table_sql = "CREATE TABLE " + Tables.ANNO_ATTACHMENT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT NOT NULL,"
                + "book_uuid TEXT NOT NULL,"
                + "anno_id TEXT NOT NULL,"
                + "anno_type TEXT COLLATE NOCASE DEFAULT 'note',"
                + "attatched_file TEXT NOT NULL)";
        db.execSQL(annoation_attachment_table_sql);

        /** bookmark table */
        String shortcut_table_sql = "CREATE TABLE " + Tables.SHORTCUT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT NOT NULL,"
                + "url TEXT NOT NULL,"
                + "title TEXT,"
                + "created TEXT)";
        db.execSQL(shortcut_table_sql);



        // Same definition as the one in migrateTo172; the two must be changed together or fresh
        // and upgraded databases will differ.
        String tag_table_sql = "CREATE TABLE " + Tables.TAG + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT,"
                + "book_uuid TEXT NOT NULL,"
                + "type TEXT NOT NULL COLLATE NOCASE,"
                + "name TEXT,"
                + "section_title TEXT,"
                + "page_no TEXT,"
                + "resource_uri TEXT,"
                + "resource_item_id TEXT,"
                + "resource_spine_index TEXT,"
                + "resource_section_id TEXT,"
                + "resource_epub_index TEXT,"
                + "fragment_fragment TEXT,"
                + "fragment_selector_type TEXT,"
                + "fragment_page_rate TEXT,"
                + "fragment_start_index TEXT,"
                + "fragment_end_index TEXT,"
                + "fragment_page_no TEXT)";
        db.execSQL(tag_table_sql);


        // Identical to the notice table created in migrateTo176; NOTICE_JOIN_USER_NOTICE pairs it
        // with user_notice on the text column seq.
        String notice_table_sql = "CREATE TABLE " + Tables.NOTICE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "seq TEXT NOT NULL,"
                + "title TEXT NOT NULL,"
                + "content TEXT NOT NULL,"
                + "create_date TEXT,"
                + "platform TEXT,"
                + "sch_grade TEXT,"
                + "expose_start_date TEXT,"
                + "expose_end_date TEXT,"
                + "expose_status TEXT)";
        db.execSQL(notice_table_sql);

        // No unique constraint, so the same seq and user_id pair can be inserted more than once.
        String user_notice_table_sql = "CREATE TABLE " + Tables.USER_NOTICE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "seq TEXT NOT NULL,"
                + "user_id TEXT NOT NULL)";
        db.execSQL(user_notice_table_sql);

        // CURRENT_TIMESTAMP fills timestamp with UTC text in the form YYYY-MM-DD HH:MM:SS when the
        // insert omits it.
        String user_activity_table_sql = "CREATE TABLE " + Tables.USER_ACTIVITY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT NOT NULL,"
                + "action_code TEXT NOT NULL,"
                + "book_uuid TEXT,"
                + "section_uuid TEXT,"
                + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + "info TEXT)";
        db.execSQL(user_activity_table_sql);

        // 사용자 설정 플로팅메뉴
        String user_floating_menu_table_sql = "CREATE TABLE " + Tables.USER_FLOATING_MENU + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT NOT NULL,"
                + "title TEXT,"
                + "desc TEXT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "exe_name TEXT NOT NULL,"
                + "icon TEXT,"
                + "created DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(user_floating_menu_table_sql);

        // book_history and anno_hyperlink_files
        migrateTo181(db);
    }

    /**
     * ver 171->172
     */
    private void migrateTo172(SQLiteDatabase db)
    {
        /** the tag table is dropped and created again. */
        db.execSQL("DROP TABLE IF EXISTS " + Tables.TAG);

        // Runs right after the DROP, so any rows the table held are gone and the new table starts
        // empty.
        String tag_table_sql = "CREATE TABLE " + Tables.TAG + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT,"
                + "book_uuid TEXT NOT NULL,"
                + "type TEXT NOT NULL COLLATE NOCASE,"
                + "name TEXT,"
                + "section_title TEXT,"
                + "page_no TEXT,"
                + "resource_uri TEXT,"
                + "resource_item_id TEXT,"
                + "resource_spine_index TEXT,"
                + "resource_section_id TEXT,"
                + "resource_epub_index TEXT,"
                + "fragment_fragment TEXT,"
                + "fragment_selector_type TEXT,"
                + "fragment_page_rate TEXT,"
                + "fragment_start_index TEXT,"
                + "fragment_end_index TEXT,"
                + "fragment_page_no TEXT)";
        db.execSQL(tag_table_sql);
    }

    /**
     * ver 172->173
     */
    private void migrateTo173(SQLiteDatabase db)
    {
        // ADD COLUMN without a default leaves title NULL in existing rows.
        db.execSQL("ALTER TABLE " + Tables.SHORTCUT + " ADD COLUMN title TEXT");
    }

    /** ver 173->174. added server book fileSize field */
    private void migrateTo174(SQLiteDatabase db) {
        // Adds two size columns to server_book and one to server_section; existing rows read NULL.
        db.execSQL("ALTER TABLE " + Tables.SERVER_BOOK + " ADD COLUMN file_size TEXT");
        db.execSQL("ALTER TABLE " + Tables.SERVER_BOOK + " ADD COLUMN common_files_size TEXT");
        db.execSQL("ALTER TABLE " + Tables.SERVER_SECTION + " ADD COLUMN file_size TEXT");
    }

    /** ver 174->175. added server book producer field */
    private void migrateTo175(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.SERVER_BOOK + " ADD COLUMN producer TEXT");
        // This step also alters the local book table, not only server_book.
        db.execSQL("ALTER TABLE " + Tables.BOOK + " ADD COLUMN author TEXT");
    }

    /** ver 175->176. added user code field */
    private void migrateTo176(SQLiteDatabase db) {
        // Besides the user column, this step creates both notice tables; a second run would fail
        // because CREATE TABLE has no IF NOT EXISTS.
        db.execSQL("ALTER TABLE " + Tables.USER + " ADD COLUMN code TEXT");

        String notice_table_sql = "CREATE TABLE " + Tables.NOTICE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "seq TEXT NOT NULL,"
                + "title TEXT NOT NULL,"
                + "content TEXT NOT NULL,"
                + "create_date TEXT,"
                + "platform TEXT,"
                + "sch_grade TEXT,"
                + "expose_start_date TEXT,"
                + "expose_end_date TEXT,"
                + "expose_status TEXT)";
        db.execSQL(notice_table_sql);

        String user_notice_table_sql = "CREATE TABLE " + Tables.USER_NOTICE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "seq TEXT NOT NULL,"
                + "user_id TEXT NOT NULL)";
        db.execSQL(user_notice_table_sql);
    }

    /** ver 176->177. added user action field */
    private void migrateTo177(SQLiteDatabase db) {
        // With a constant default, SQLite makes existing annotation rows read 'INSERT' at once.
        db.execSQL("ALTER TABLE " + Tables.ANNOTATION + " ADD COLUMN action TEXT DEFAULT 'INSERT'");

        String user_activity_table_sql = "CREATE TABLE " + Tables.USER_ACTIVITY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT NOT NULL,"
                + "action_code TEXT NOT NULL,"
                + "book_uuid TEXT,"
                + "section_uuid TEXT,"
                + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + "info TEXT)";
        db.execSQL(user_activity_table_sql);
    }

    /** ver 177->178. added user annotation bookmark field */
    private void migrateTo178(SQLiteDatabase db) {
        // Existing annotation rows read 'N' after the column is added.
        db.execSQL("ALTER TABLE " + Tables.ANNOTATION + " ADD COLUMN anno_bookmark TEXT DEFAULT 'N'");
    }

    // 사용자 설정 플로팅메뉴
    private void migrateTo179(SQLiteDatabase db) {
        // Must run before migrateTo180, which adds title and desc to this table.
        String user_floating_menu_table_sql = "CREATE TABLE " + Tables.USER_FLOATING_MENU + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT NOT NULL,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "exe_name TEXT NOT NULL,"
                + "icon TEXT,"
                + "created DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(user_floating_menu_table_sql);
    }
    // 사용자 설정 플로팅메뉴
    private void migrateTo180(SQLiteDatabase db) {
        // Existing menu rows get NULL title and desc.
        db.execSQL("ALTER TABLE " + Tables.USER_FLOATING_MENU + " ADD COLUMN title TEXT ");
        db.execSQL("ALTER TABLE " + Tables.USER_FLOATING_MENU + " ADD COLUMN desc TEXT ");
    }
    // 내려받은 목록 히스토리, 자료연결 테이블 생성
    private void migrateTo181(SQLiteDatabase db) {

        // Logs under a fixed tag through AppLog rather than TAGS.
        AppLog.d("devuser","내려받은 목록 히스토리 테이블 생성 ");

        // Repeats the book table's columns and adds local_cover_image_path.
        String book_history_table_sql = "CREATE TABLE "
                + Tables.BOOK_HISTORY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "modified TEXT,"
                + "book_uuid TEXT NOT NULL,"
                + "title TEXT,"
                + "subject TEXT,"
                + "creator TEXT,"
                + "author TEXT,"
                + "publisher TEXT,"
                + "created TEXT,"
                + "description TEXT,"
                + "grade_group TEXT,"
                + "grade TEXT,"
                + "authorization_type TEXT,"
                + "curriculum TEXT,"
                + "course_name TEXT,"
                + "rights_holder TEXT,"
                + "producer TEXT,"
                + "website_link TEXT,"
                + "manual_link TEXT,"
                + "added INTEGER,"
                + "local_path TEXT,"
                + "cover_image_path TEXT,"
                + "local_cover_image_path TEXT,"
                + "number_of_pages INTEGER,"
                + "latest_access_page INTEGER,"
                + "latest_access_time INTEGER,"
                + "is_updated_done INTEGER NOT NULL DEFAULT 0,"
                + "is_download_done INTEGER NOT NULL DEFAULT 0"
                + ")";
        db.execSQL(book_history_table_sql);


        AppLog.d("devuser","자료연결 테이블 생성");

        // Same layout as anno_attachment plus _index, which defaults to 0, and anno_title, which
        // is required.
        String anno_hyperlink_files_table_sql = "CREATE TABLE "
                + Tables.ANNO_HYPERLINK_FILES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT NOT NULL,"
                + "book_uuid TEXT NOT NULL,"
                + "anno_id TEXT NOT NULL,"
                + "anno_type TEXT COLLATE NOCASE DEFAULT 'note',"
                + "attatched_file TEXT NOT NULL,"
                + "_index INTEGER NOT NULL DEFAULT 0,"
                + "anno_title TEXT NOT NULL)";
        db.execSQL(anno_hyperlink_files_table_sql);
    }

    /*  deletes the whole database file.  */
    public static void deleteDatabase(Context context) {
        // Context.deleteDatabase removes the file named DATABASE_NAME from the app's database
        // directory along with its journal files; its boolean result is ignored here.
        context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * debug copy database
     * Copy database from in package path to sd card , /sd card/smartEduViewer.db
     */
    public static void copyDatabaseToSdCard() {
        FileInputStream is = null;
        FileOutputStream os = null;

        try {
            // Reads from a fixed absolute path built from a package directory and DATABASE_NAME;
            // if no file is there, it logs and returns without copying.
            File in_file = new File("/data/data/kr.or.welrafen.dtplus/databases/"+DATABASE_NAME);
            if(!in_file.exists())
            {
                AppLog.d("No db file at " + in_file.getAbsolutePath());
                return ;
            }

            // Writes to the root of external storage under the same file name; createNewFile
            // returns false for an existing file, and FileOutputStream then truncates that file.
            File out_file = new File(Environment.getExternalStorageDirectory(), DATABASE_NAME);
            out_file.createNewFile();

            is = new FileInputStream(in_file);
            os = new FileOutputStream(out_file);

            // Copies in 8192-byte chunks; read returns -1 at end of file, and with a non-empty
            // buffer it never returns 0, so the > 0 test ends the loop only at end of file.
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

        } catch (IOException ex) {
            // Failures are logged and swallowed, so a caller cannot tell whether the copy
            // happened.
            AppLog.d("Error occurs while copying db file to sd card. "+ex);
        } catch (Exception ex) {
            AppLog.d("Error occurs while copying db file to sd card. "+ex);
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if(is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e( TAGS, "copyDatabaseToSdCard(is.close) : IOException" );
                }
                catch( Exception ex )
                {
                    Log.e( TAGS, "copyDatabaseToSdCard(is.close) : Exception" );
                }
            }
            if(os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    Log.e( TAGS, "copyDatabaseToSdCard(os.close) : IOException" );
                }
                catch( Exception ex )
                {
                    Log.e( TAGS, "copyDatabaseToSdCard(os.close) : Exception" );
                }
            }
        }
    }

}
