/*
 * Collects the parts of a single-table SQLite statement and runs query, update, delete or insert
 * on a given SQLiteDatabase with them. These parts are a table name, parenthesized WHERE fragments
 * with their positional arguments, ORDER BY and GROUP BY lists, and a map that rewrites requested
 * column names. The add and set methods return this for chaining and mutate shared state, so a
 * builder reused for a second statement must be cleared with reset first. Every statement method
 * requires setTable to have been called.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.util.StringUtils;

/**
 * ContentProvider Query 생성을 위한 builder 클래스
 */
public class SelectionBuilder {

    /**
     * table name
     */
    public String tableName = null;

    /**
     * column mapping
     */
    public Map<String, String> projectionMap = new HashMap<String, String>();

    /**
     * query selection과 where 절
     */
    public StringBuilder selection = new StringBuilder();

    /**
     * selection 파라미터
     */
    public ArrayList<String> selectionArgs = new ArrayList<String>();

    /**
     * orderBy 절
     */
    public StringBuilder orderBy = new StringBuilder();

    /**
     * 컬럼 매핑
     */
    private void mapColumns(String[] columns) {
        // Rewrites the caller's array in place; names without a mapping stay as given, so after
        // addColumnAlias("cnt", "COUNT(*)") a requested cnt becomes COUNT(*) AS cnt.
        for (int i = 0; i < columns.length; i++) {
            final String target = projectionMap.get(columns[i]);
            if (target != null) {
                columns[i] = target;
            }
        }
    }

    /**
     * selection 이 지정되지 않았는지 확인
     */
    private void assertNoTable() {
        // Fails when any selection text has been added; insert calls it because an insert
        // statement takes no WHERE clause.
        if (selection.length() > 0) {
            throw new IllegalStateException("Table only be specified");
        }
    }

    /**
     * table 이름이 지정되었는지 확인
     */
    private void assertTableSpecified() {
        if (tableName == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    /**
     * 지정된 Table에서 데이터를 삭제
     */
    public int delete(SQLiteDatabase db) {
        assertTableSpecified();

        // With no fragments added the selection is empty and SQLiteDatabase adds no WHERE, so
        // every row is deleted; the return is the number of rows removed.
        return db.delete(tableName, getSelection(), getSelectionArgs());
    }

    /**
     * 지정된 Table 데이터를 추가
     */
    public long insert(SQLiteDatabase db, ContentValues VALUES) {
        assertTableSpecified();
        assertNoTable();

        // insertOrThrow raises SQLException on failure instead of returning -1.
        return db.insertOrThrow(tableName, null, VALUES);
    }

    /**
     * 지정된 Cursor를 리턴한다.
     */
    public Cursor query(SQLiteDatabase db, String[] columns, String sortOrder) {
        return query(db, columns, null, null, sortOrder, null);
    }

    /**
     * 하나의 테이블에 레코드를 조회한다.
     * 
     * @param db
     *            {@link SQLiteDatabase} instance
     * @param columns
     *            조회할 컬럼리스트
     * @param groupBy
     *            사용되지 않는다.
     * @param having
     *            having 절
     * @param sortOrder
     *            Sorting Order By절의 절
     * @param limit
     *            응답 결과에 대한 row count에 대한 제한
     */
    public Cursor query(SQLiteDatabase db, String[] columns, String groupBy, String having, String sortOrder, String limit) {
        assertTableSpecified();

        // Null columns select every column and skip mapping.
        if (columns != null) {
            mapColumns(columns);
        }

        // GROUP BY comes from the builder's groupBy list, not the groupBy argument; a non-empty
        // sortOrder replaces the accumulated ORDER BY rather than adding to it.
        return db.query(tableName, columns, getSelection(), getSelectionArgs(), getGroupBy(), having,
                TextUtils.isEmpty(sortOrder) ? getOrderBy() : sortOrder, limit);
    }

    /**
     * order by 절 추가
     */
    public SelectionBuilder addOrderBy(String sqlColumn) {
        // Comma-joins entries, so addOrderBy("a").addOrderBy("b DESC") yields a, b DESC.
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }

        orderBy.append(sqlColumn);

        return this;
    }

    /**
     * table의 refer column 별칭을 사용
     */
    public SelectionBuilder addColumnAlias(String SQLiteColumn, String aliasName) {
        final String mapping = aliasName + " AS " + SQLiteColumn;

        projectionMap.put(SQLiteColumn, mapping);

        return this;
    }

    /**
     * selection, where절 추가
     */
    public SelectionBuilder addSelection(String selection, boolean useAndOperator, String... selectionArgs) {
        // An empty fragment with arguments is rejected, since the arguments would have no
        // placeholders; without arguments it is a no-op, so optional filters can be passed
        // straight in.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(
                        "Valid selection required when including arguments=");
            }
            return this;
        }

        // The operator joins the new fragment to the whole string so far, which is not itself
        // wrapped: adding x=?, then y=? with OR, then z=? gives (x=?) OR (y=?) AND (z=?), and SQL
        // binds the AND first.
        if (this.selection.length() > 0) {
            this.selection.append(useAndOperator ? " AND " : " OR ");
        }

        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            // Arguments are appended in call order and must match the order of the ? placeholders
            // across all fragments.
            Collections.addAll(this.selectionArgs, selectionArgs);
        }

        return this;
    }

    /**
     * selection, where절 추가
     */
    public SelectionBuilder addSelection(String selection, String... selectionArgs) {
        return addSelection(selection, true, selectionArgs);
    }

    /**
     * order by절 반환
     */
    public String getOrderBy() {
        return orderBy.toString();
    }

    /**
     * 데이터 업데이트
     */
    public int update(SQLiteDatabase db, ContentValues values) {
        assertTableSpecified();
        return db.update(tableName, values, getSelection(), getSelectionArgs());
    }

    /**
     * 테이블 설정
     */
    public SelectionBuilder setTable(String table) {
        this.tableName = table;
        getSelectionArgs();
        return this;
    }

    /**
     * column의 별칭을 사용한다.
     */
    public SelectionBuilder addQualifiedColumn(String SQLiteColumn, String aliasName) {
        // For example addQualifiedColumn("_id", "books") maps _id to books._id.
        final String mapping = aliasName + "." + SQLiteColumn;

        projectionMap.put(SQLiteColumn, mapping);

        return this;
    }

    /**
     * selection 반환
     */
    public String getSelection() {
        return selection.toString();
    }

    /**
     * selection 파라미터를 반환
     */
    public String[] getSelectionArgs() {
        // Builds a fresh array on each call; with no arguments it is zero-length.
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    /**
     * query 빌더의 데이터를 초기화
     */
    public SelectionBuilder reset() {
        // projectionMap is left as is, so column mappings survive a reset.
        tableName = null;
        selection.setLength(0);
        orderBy.setLength(0);
        groupBy.setLength(0);
        selectionArgs.clear();

        return this;
    }

    @Override
    public String toString() {
        return StringUtils.startBuilder("SelectionBuilder[table=").append(tableName)
                .append(", selection=").append(getSelection()).append(", selectionArgs=")
                .append(Arrays.toString(getSelectionArgs())).append("]").toString();
    }

    /**
     * group by 절
     */
    public StringBuilder groupBy = new StringBuilder();

    /**
     * group by 절 추가
     */
    public SelectionBuilder groupBy(String sqlColumn) {
        if (groupBy.length() > 0) {
            groupBy.append(", ");
        }
        groupBy.append(sqlColumn);
        return this;
    }

    /**
     * group by 절 반환
     */
    public String getGroupBy() {
        return groupBy.toString();
    }

    public SelectionBuilder table(String table) {
        return setTable(table);
    }

    public SelectionBuilder where(String selection, String... selectionArgs) {
        return addSelection(selection, selectionArgs);
    }

    public SelectionBuilder appendWhere(String selection, boolean useAndOperator, String... selectionArgs) {
        return addSelection(selection, useAndOperator, selectionArgs);
    }

    public SelectionBuilder mapToTable(String column, String table) {
        return addQualifiedColumn(column, table);
    }
}
