/*
 * Holds one annotation record in static fields and moves it between the annotation content
 * provider, in-memory EBookAnnotation objects and cursor rows. Callers fill the record from an
 * EBookAnnotation with setEBookAnnotation, from a provider row through one of the query methods,
 * or field by field with the setters. They then write it with insert or update, and both of those
 * pass every field through builderWithValue into a one-operation batch. Deleting only sets the
 * row's action to DELETE, and the id and page queries skip rows carrying that value. Because the
 * fields are static, all callers share the same record, and clear() resets it between annotations.
 */
package kr.or.welrafen.dt2018.io.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageNoSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.EBookTextFrgSelector;
import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubResourceIdentifier;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import app.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class AnnotationTable
{
	/**
	 * bookType is never sent by builderWithValue, never read back by setMemberField and never
	 * reset by clear(), so it changes only through setBookType.
	 */
	public static String bookType = "dtextbook";
	public static String userId = "";
	public static String bookUuid = "";
	public static String annoId = "";
	public static String annoType = "";
	public static String targetType = "";
	public static String selectionText = "";
	public static String sectionTitle = "";
	public static String pageNumber = "";
	public static String resourceUri = "";
	public static String resourceItemId = "";
	public static String resourceSpineIndex = "";
	public static String resourceSectionId = "";
	public static String resourceEpubIndex = "";
	public static String fragmentFragment = "";
	public static String fragmentSelectorType = "";
	public static String fragmentPageRate = "";
	public static String fragmentStartIndex = "";
	public static String fragmentEndIndex = "";
	public static String fragmentPageNo = "";
	public static String annoTitle = "";
	public static String annoColor = "";
	public static String annoText = "";
	public static String annoFile = "";
	public static String annoUrl = "";
	public static String annoBookmark = "N";
	/**
	 * delete() stores "DELETE" in this column on the provider side, and the id and page queries
	 * treat rows holding that value as absent.
	 */
	public static String action = "";

	/*
	 * database field
	 */
	public static String annotated = "";
	public static String modified = "";
	/**
	 * Defaults to "active" and survives clear(). builderWithValue does not write it and
	 * setMemberField does not read it, so only setState changes it.
	 */
	public static String state = "active";

	/**
	 * Copies the static record into the builder one column at a time, then builds the operation
	 * and appends it to the caller's batch. Every field is written except bookType and state, so
	 * neither insert nor update sends those two columns. The column names here must match the
	 * names in AnnotationQuery.PROJECTION.
	 */
	public static void builderWithValue(ArrayList<ContentProviderOperation> batchOperations, ContentProviderOperation.Builder builder) {
		builder.withValue("user_id", userId);
		builder.withValue("book_uuid", bookUuid);
		builder.withValue("anno_id", annoId);
		builder.withValue("anno_type", annoType);
		builder.withValue("annotated", annotated);
		builder.withValue("modified", modified);
		builder.withValue("target_type", targetType);
		builder.withValue("selection_text", selectionText);
		builder.withValue("section_title", sectionTitle);
		builder.withValue("page_number", pageNumber);
		builder.withValue("resource_uri", resourceUri);
		builder.withValue("resource_item_id", resourceItemId);
		builder.withValue("resource_spine_index", resourceSpineIndex);
		builder.withValue("resource_section_id", resourceSectionId);
		builder.withValue("resource_epub_index", resourceEpubIndex);
		builder.withValue("fragment_fragment", fragmentFragment);
		builder.withValue("fragment_selector_type", fragmentSelectorType);
		builder.withValue("fragment_page_rate", fragmentPageRate);
		builder.withValue("fragment_start_index", fragmentStartIndex);
		builder.withValue("fragment_end_index", fragmentEndIndex);
		builder.withValue("fragment_page_no", fragmentPageNo);
		builder.withValue("anno_title", annoTitle);
		builder.withValue("anno_color", annoColor);
		builder.withValue("anno_text", annoText);
		builder.withValue("anno_file", annoFile);
		builder.withValue("anno_url", annoUrl);
		builder.withValue("action", action);
		builder.withValue("anno_bookmark", annoBookmark);
		// Building and appending here means each call adds exactly one operation to the list it is
		// given.
		batchOperations.add(builder.build());
	}

	/**
	 * Resets the record, action included, before a new annotation is built. bookType and state
	 * keep their current values, and annoBookmark goes back to "N" rather than empty.
	 */
	public static void clear() {
		userId = "";
		bookUuid = "";
		annoId = "";
		annoType = "";
		annotated = "";
		modified = "";
		targetType = "";
		selectionText = "";
		sectionTitle = "";
		pageNumber = "";
		resourceUri = "";
		resourceItemId = "";
		resourceSpineIndex = "";
		resourceSectionId = "";
		resourceEpubIndex = "";
		fragmentFragment = "";
		fragmentSelectorType = "";
		fragmentPageRate = "";
		fragmentStartIndex = "";
		fragmentEndIndex = "";
		fragmentPageNo = "";
		annoTitle = "";
		annoColor = "";
		annoText = "";
		annoFile = "";
		annoUrl = "";
		action = "";
		annoBookmark = "N";
	}

	/**
	 * Marks the annotation as deleted instead of removing the row: it updates only the action
	 * column of the row addressed by the current userId, bookUuid and annoId. Afterwards the id
	 * and page-number queries report the row as absent, but query(Context, String) by file still
	 * finds it because that query has no action filter.
	 */
	public static void delete(Context context)
	{
		// The three static ids must already identify the record, for example after a successful
		// query() has loaded it.
		Uri annoIdUri = SmartEduViewerContract.Annotation.buildAnnoId(userId, bookUuid, annoId);

		ContentValues values = new ContentValues();
		values.put("action", "DELETE");
		context.getContentResolver().update(annoIdUri, values, null, null);
	}

	/**
	 * Stamps annotated and modified with the same UTC instant, so a new row starts with equal
	 * creation and change times. It then sends every field as a single insert through applyBatch.
	 * On success it returns early; on either exception it only logs an error line and returns
	 * normally.
	 */
	public static void insert(Context context)
	{
		String error;
		Date date = new Date();
		// Trace output only. The EpubUtils form and the UTC form of the current time are logged
		// side by side, and neither log line affects what is stored.
		AppLog.debugTagged("trace", "1 날짜확인 : " + EpubUtils.formatEpubDate(new Date()));
		AppLog.debugTagged("trace", "2 날짜확인 : " + getUtcTime(date));
		// One Date object feeds both stamps, so annotated and modified are identical strings on a
		// freshly inserted row.
		annotated = getUtcTime(date);
		modified = getUtcTime(date);

		ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SmartEduViewerContract.Annotation.CONTENT_URI);
		builderWithValue(batchOperations, builder);

		// This default message stands for OperationApplicationException, whose catch block is
		// empty. Only the RemoteException branch replaces it before the shared log call.
		error = "insert : OperationApplicationException / AnnotationTable";
		try {
			// The batch goes to the provider registered under this authority, and its single
			// operation targets the annotation content URI.
			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", batchOperations);
			return;
		} catch (RemoteException e) {
			error = "insert : RemoteException / AnnotationTable";
		} catch (OperationApplicationException e) {
		}
		Log.e("TAG", error);
	}

	public static void setAction(String action) {
		AnnotationTable.action = action;
	}

	public static void setAnnoBookmark(String annoBookmark) {
		AnnotationTable.annoBookmark = annoBookmark;
	}

	public static void setAnnoColor(String annoColor) {
		AnnotationTable.annoColor = annoColor;
	}

	public static void setAnnoFile(String annoFile) {
		AnnotationTable.annoFile = annoFile;
	}

	public static void setAnnoId(String annoId) {
		AnnotationTable.annoId = annoId;
	}

	public static void setAnnoText(String annoText) {
		AnnotationTable.annoText = annoText;
	}

	public static void setAnnoTitle(String annoTitle) {
		AnnotationTable.annoTitle = annoTitle;
	}

	public static void setAnnoType(String annoType) {
		AnnotationTable.annoType = annoType;
	}

	public static void setAnnoUrl(String annoUrl) {
		AnnotationTable.annoUrl = annoUrl;
	}

	public static void setAnnotated(String annotated) {
		AnnotationTable.annotated = annotated;
	}

	public static void setBookType(String bookType) {
		AnnotationTable.bookType = bookType;
	}

	public static void setBookUuid(String bookUuid) {
		AnnotationTable.bookUuid = bookUuid;
	}

	public static void setFragmentEndIndex(String fragmentEndIndex) {
		AnnotationTable.fragmentEndIndex = fragmentEndIndex;
	}

	public static void setFragmentFragment(String fragmentFragment) {
		AnnotationTable.fragmentFragment = fragmentFragment;
	}

	public static void setFragmentPageNo(String fragmentPageNo) {
		AnnotationTable.fragmentPageNo = fragmentPageNo;
	}

	public static void setFragmentPageRate(String fragmentPageRate) {
		AnnotationTable.fragmentPageRate = fragmentPageRate;
	}

	public static void setFragmentSelectorType(String fragmentSelectorType) {
		AnnotationTable.fragmentSelectorType = fragmentSelectorType;
	}

	public static void setFragmentStartIndex(String fragmentStartIndex) {
		AnnotationTable.fragmentStartIndex = fragmentStartIndex;
	}

	public static void setModified(String modified) {
		AnnotationTable.modified = modified;
	}

	public static void setPageNumber(String pageNumber) {
		AnnotationTable.pageNumber = pageNumber;
	}

	public static void setResourceEpubIndex(String resourceEpubIndex) {
		AnnotationTable.resourceEpubIndex = resourceEpubIndex;
	}

	public static void setResourceItemId(String resourceItemId) {
		AnnotationTable.resourceItemId = resourceItemId;
	}

	public static void setResourceSectionId(String resourceSectionId) {
		AnnotationTable.resourceSectionId = resourceSectionId;
	}

	public static void setResourceSpineIndex(String resourceSpineIndex) {
		AnnotationTable.resourceSpineIndex = resourceSpineIndex;
	}

	public static void setResourceUri(String resourceUri) {
		AnnotationTable.resourceUri = resourceUri;
	}

	public static void setSectionTitle(String sectionTitle) {
		AnnotationTable.sectionTitle = sectionTitle;
	}

	public static void setSelectionText(String selectionText) {
		AnnotationTable.selectionText = selectionText;
	}

	public static void setState(String state) {
		AnnotationTable.state = state;
	}

	public static void setTargetType(String targetType) {
		AnnotationTable.targetType = targetType;
	}

	public static void setUserId(String userId) {
		AnnotationTable.userId = userId;
	}

	public static String getAction()
	{
		return action;
	}

	public static String getAnnoBookmark()
	{
		return annoBookmark;
	}

	public static String getAnnoColor()
	{
		return annoColor;
	}

	public static String getAnnoFile()
	{
		return annoFile;
	}

	public static String getAnnoId()
	{
		return annoId;
	}

	public static String getAnnoText()
	{
		return annoText;
	}

	public static String getAnnoTitle()
	{
		return annoTitle;
	}

	public static String getAnnoType()
	{
		return annoType;
	}

	public static String getAnnoUrl()
	{
		return annoUrl;
	}

	public static String getAnnotated()
	{
		return annotated;
	}

	public static String getBookType()
	{
		return bookType;
	}

	public static String getBookUuid()
	{
		return bookUuid;
	}

	public static String getFragmentEndIndex()
	{
		return fragmentEndIndex;
	}

	public static String getFragmentFragment()
	{
		return fragmentFragment;
	}

	public static String getFragmentPageNo()
	{
		return fragmentPageNo;
	}

	public static String getFragmentPageRate()
	{
		return fragmentPageRate;
	}

	public static String getFragmentSelectorType()
	{
		return fragmentSelectorType;
	}

	public static String getFragmentStartIndex()
	{
		return fragmentStartIndex;
	}

	public static String getModified()
	{
		return modified;
	}

	public static String getPageNumber()
	{
		return pageNumber;
	}

	public static String getResourceEpubIndex()
	{
		return resourceEpubIndex;
	}

	public static String getResourceItemId()
	{
		return resourceItemId;
	}

	public static String getResourceSectionId()
	{
		return resourceSectionId;
	}

	public static String getResourceSpineIndex()
	{
		return resourceSpineIndex;
	}

	public static String getResourceUri()
	{
		return resourceUri;
	}

	public static String getSectionTitle()
	{
		return sectionTitle;
	}

	public static String getSelectionText()
	{
		return selectionText;
	}

	public static String getState()
	{
		return state;
	}

	public static String getTargetType()
	{
		return targetType;
	}

	public static String getUserId()
	{
		return userId;
	}

	/**
	 * The formatter prints in UTC, so the literal 'Z' holds in any default time zone. Example in
	 * a UTC+9 zone: 10:30:00 local
	 * becomes "01:30:00Z", and 05:00:00 local rolls back to 20:00:00 on the previous day.
	 */
	public static String getUtcTime(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		// format the instant in UTC
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		return sdf.format(calendar.getTime());
	}

	/**
	 * Column positions for reading a cursor by index. They hold only for a projection that lists
	 * _id, user id, book uuid, annotation id, annotation type and attached file in exactly this
	 * order.
	 */
	public interface AnnoAttachmentQuery
	{
		int _ID = 0;
		int USER_ID = 1;
		int BOOK_UUID = 2;
		int ANNO_ID = 3;
		int ANNO_TYPE = 4;
		int ATTACHE_FILE = 5;
	}

	public interface AnnotationQuery
	{
		/**
		 * The order of this array fixes the cursor positions. Every constant below is an index
		 * into it, and setMemberField reads by those indices, so inserting or moving a name shifts
		 * every later index and must be mirrored in the constants.
		 */
		public static final String[] PROJECTION =
				{
						// user info
						"_id",
						"book_type",
						"user_id",
						"book_uuid",

						// annotation info
						"anno_id",
						"anno_type",
						"annotated",
						"modified",
						"state",

						// anno_target
						"target_type",
						"selection_text",
						"section_title",
						"page_number",

						// rs_source
						"resource_uri",
						"resource_item_id",
						"resource_spine_index",
						"resource_section_id",
						"resource_epub_index",

						// fragment_selector
						"fragment_fragment",
						"fragment_selector_type",
						"fragment_page_rate",
						"fragment_start_index",
						"fragment_end_index",
						"fragment_page_no",

						// anno_body
						"anno_title",
						"anno_color",
						"anno_text",
						"anno_file",
						"anno_url",

                        "action",
                        "anno_bookmark"
				};

		/**
		 * Each constant is an index into PROJECTION; for example, ACTION = 29 is "action" and
		 * ANNO_BOOKMARK = 30 is "anno_bookmark". Index 1 holds "book_type" and index 8 holds
		 * "state", and setMemberField reads neither.
		 */
		int USER_ID = 2;
		int _ID = 0;
		int _TOKEN = 1;
		int BOOK_UUID = 3;
		int ANNO_ID = 4;
		int ANNO_TYPE = 5;
		int ANNOTATED = 6;
		int MODIFIED = 7;
		int STATE = 8;
		int TARGET_TYPE = 9;
		int SELECTION_TEXT = 10;
		int SECTION_TITLE = 11;
		int PAGE_NUMBER = 12;
		int RESOURCE_URI = 13;
		int RESOURCE_ITEM_ID = 14;
		int RESOURCE_SPINE_INDEX = 15;
		int RESOURCE_SECTION_ID = 16;
		int RESOURCE_EPUB_INDEX = 17;
		int FRAGMENT_FRAGMENT = 18;
		int FRAGMENT_SELECTOR_TYPE = 19;
		int FRAGMENT_PAGE_RATE = 20;
		int FRAGMENT_START_INDEX = 21;
		int FRAGMENT_END_INDEX = 22;
		int FRAGMENT_PAGE_NO = 23;
		int ANNO_TITLE = 24;
		int ANNO_COLOR = 25;
		int ANNO_TEXT = 26;
		int ANNO_FILE = 27;
		int ANNO_URL = 28;
		int ACTION = 29;
		int ANNO_BOOKMARK = 30;
	}

	/**
	 * Maps a stored type name to a target kind: drawing and input data point at a page, a note at
	 * the whole book, and everything else, including unknown names, at text. The first seven
	 * checks are case-sensitive, so "DRAWING" gives "page" but "drawing" falls through to "text".
	 * Only the input-data check ignores case, so "inputdata" gives "page". annoType must be
	 * non-null, because the first check calls equals on it.
	 */
	public static String makeTargetType(String annoType) {
		if (annoType.equals(EBookAnnotation.Type.BOOKMARK.name())) {
			return "text";
		} else if (annoType.equals(EBookAnnotation.Type.HIGHLIGHT.name())) {
			return "text";
		} else if (annoType.equals(EBookAnnotation.Type.MEMO.name())) {
			return "text";
		} else if (annoType.equals(EBookAnnotation.Type.DRAWING.name())) {
			return "page";
		} else if (annoType.equals(EBookAnnotation.Type.RECORD.name())) {
			return "text";
		} else if (annoType.equals(EBookAnnotation.Type.HYPERLINK.name())) {
			return "text";
		} else if (annoType.equals(EBookAnnotation.Type.NOTE.name())) {
			return "book";
		} else if (EBookAnnotation.Type.INPUTDATA.name().equalsIgnoreCase(annoType)) {
            return "page";
        }
		return "text";
	}

	/**
	 * Case-insensitive reverse of EBookAnnotation.Type.name(): "drawing" and "DRAWING" both give
	 * DRAWING. Any unmatched name becomes BOOKMARK, and a null argument throws a
	 * NullPointerException at the first check.
	 */
	public static EBookAnnotation.Type makeEnumType(String annoType) {
		if (annoType.equalsIgnoreCase(EBookAnnotation.Type.BOOKMARK.name())) {
			return EBookAnnotation.Type.BOOKMARK;
		} else if (annoType.equalsIgnoreCase(EBookAnnotation.Type.HIGHLIGHT.name())) {
			return EBookAnnotation.Type.HIGHLIGHT;
		} else if (annoType.equalsIgnoreCase(EBookAnnotation.Type.MEMO.name())) {
			return EBookAnnotation.Type.MEMO;
		} else if (annoType.equalsIgnoreCase(EBookAnnotation.Type.DRAWING.name())) {
			return EBookAnnotation.Type.DRAWING;
		} else if (annoType.equalsIgnoreCase(EBookAnnotation.Type.RECORD.name())) {
			return EBookAnnotation.Type.RECORD;
		} else if (annoType.equalsIgnoreCase(EBookAnnotation.Type.HYPERLINK.name())) {
			return EBookAnnotation.Type.HYPERLINK;
		} else if (annoType.equalsIgnoreCase(EBookAnnotation.Type.NOTE.name())) {
			return EBookAnnotation.Type.NOTE;
		} else if (EBookAnnotation.Type.INPUTDATA.name().equalsIgnoreCase(annoType)) {
		    return EBookAnnotation.Type.INPUTDATA;
        }
		return EBookAnnotation.Type.BOOKMARK;
	}

	/**
	 * Matches the selector name exactly and in upper case, so "RATE" gives RATE while "rate" or an
	 * unknown name falls back to TEXT. A null argument throws.
	 */
	public static EBookFragmentSelector.SelectorType makeEnumSelectorType(String type) {
		if (type.equals("TEXT")) {
			return EBookFragmentSelector.SelectorType.TEXT;
		} else if (type.equals("RATE")) {
			return EBookFragmentSelector.SelectorType.RATE;
		} else if (type.equals("PAGE")) {
			return EBookFragmentSelector.SelectorType.PAGE;
		} else if (type.equals("CFI")) {
			return EBookFragmentSelector.SelectorType.CFI;
		}
		return EBookFragmentSelector.SelectorType.TEXT;
	}

	/*
	 * method name : query
	 * return : boolean
	 * description : ANNO_ID + action(<> DELETE)의 데이터가 존재하면
	 */
	public static boolean query(Context context, String userId, String bookUuid, String annoId)
	{
		// Rows whose action is DELETE, as written by delete(), are excluded, so an annotation
		// marked deleted counts as absent.
		return query(context, userId, bookUuid, annoId, "action<> ?", new String[] {"DELETE"});
	}

	/**
	 * Looks up the row addressed by the three ids, narrowed further by the caller's selection. If
	 * any row matches, the first one is copied into the static fields and replaces the current
	 * record. With no match or a null cursor, the fields are left as they were and the method
	 * returns false.
	 */
	public static boolean query(Context context, String userId, String bookUuid, String annoId, String selection, String selectionArgs[])
	{
		Uri uri = SmartEduViewerContract.Annotation.buildAnnoId(userId, bookUuid, annoId);
		// The full PROJECTION is requested because setMemberField reads columns by position.
		Cursor cursor = context.getContentResolver().query(uri, AnnotationQuery.PROJECTION, selection, selectionArgs, null);
		boolean exist = false;

		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				setMemberField(cursor);
				exist = true;
			}
			// The cursor is closed on both paths. Values are copied into the fields before
			// closing, so nothing reads from the cursor afterwards.
			cursor.close();
		}

		return exist;
	}

	/**
	 * Looks for a drawing annotation on the given page that is not marked deleted, passing the
	 * lower-case anno_type value "drawing" to queryPageNo.
	 */
	public static boolean queryDrawing(Context context, String userId, String bookUuid, int pageNo)
	{
		return queryPageNo(context, userId, bookUuid, pageNo, "drawing");
	}

	/**
	 * Same lookup as queryDrawing, but for the anno_type value "inputdata".
	 */
	public static boolean queryInputData(Context context, String userId, String bookUuid, int pageNo)
	{
		return queryPageNo(context, userId, bookUuid, pageNo, "inputdata");
	}

	/**
	 * Finds the first annotation of the given type under the page-number URI that is not marked
	 * deleted, and loads it into the static fields. It follows the same rule as the id query: a
	 * match replaces the record, and a miss keeps it.
	 */
	public static boolean queryPageNo(Context context, String userId, String bookUuid, int pageNo, String annoType) {
		Uri uri = SmartEduViewerContract.Annotation.buildPageNo(userId, bookUuid, pageNo);
		Cursor cursor = context.getContentResolver().query(uri, AnnotationQuery.PROJECTION,
                "anno_type=? AND action <> ?", new String[] {annoType, "DELETE"}, null);
		boolean exist = false;

		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				setMemberField(cursor);
				exist = true;
			}
			cursor.close();
		}

		return exist;
	}

	/**
	 * Looks up a row by its anno_file value across the whole table. Unlike the id and page queries
	 * it has no action filter, so a row marked DELETE is still found and loaded.
	 */
	public static boolean query(Context context, String annoFile) {

		Uri uri = SmartEduViewerContract.Annotation.CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, AnnotationQuery.PROJECTION, "anno_file=?", new String[]{annoFile}, null);
		boolean exist = false;

		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				setMemberField(cursor);
				exist = true;
			}
			cursor.close();
		}

		return exist;
	}

	/**
	 * Copies an in-memory annotation into the static record. Only the branches matching the
	 * identifier and selector classes assign their fields, so any resource or fragment field they
	 * do not cover keeps its previous value; calling clear() first keeps an earlier record's
	 * values out. userId, bookUuid, annoText, annoFile, annoUrl, action and annoBookmark are not
	 * touched here and must be set separately.
	 */
	public static void setEBookAnnotation(EBookAnnotation annotation) {
		annoId = annotation.getId();
		annoType = String.valueOf(annotation.getType());
		// Derived from annoType's string form after it is assigned. For example, a HIGHLIGHT type
		// gives "text" and DRAWING gives "page" when that string equals the enum name.
		targetType = makeTargetType(annoType);
		selectionText = annotation.getSelectionText();
		sectionTitle = annotation.getSectionTitle();
		pageNumber = String.valueOf(annotation.getPageNo());
		EBookResourceIdentifier identifier = annotation.getResourceIdentifier();
		// The annotation must carry a non-null resource identifier, because its URI is read before
		// any type check.
		resourceUri = identifier.getUri();

		if (identifier instanceof EpubResourceIdentifier) {
			EpubResourceIdentifier epubResId = (EpubResourceIdentifier)identifier;
			resourceItemId = epubResId.getItemId();
			resourceSpineIndex = String.valueOf(epubResId.getSpineIndex());
		}

		// A DText identifier fills two more fields than the EPUB branch: the section id and the
		// EPUB index.
		if (identifier instanceof DTextResourceIdentifier) {
			DTextResourceIdentifier dtextResId = (DTextResourceIdentifier)identifier;
			resourceItemId = dtextResId.getItemId();
			resourceSpineIndex = String.valueOf(dtextResId.getSpineIndex());
			resourceSectionId = dtextResId.getSectionId();
			resourceEpubIndex = String.valueOf(dtextResId.getEpubIndex());
		}

		EBookFragmentSelector selector = annotation.getFragmentSelector();

		// Each selector kind fills its own position fields: start and end index for text
		// selectors, rate for page-rate selectors and page number for page-number selectors.
		if (selector instanceof EBookTextFrgSelector) {
			EBookTextFrgSelector textFrgSelector = (EBookTextFrgSelector)selector;
			fragmentFragment = textFrgSelector.getFragment();
			fragmentSelectorType = String.valueOf(textFrgSelector.getSelectorType());
			fragmentStartIndex = String.valueOf(textFrgSelector.getStartIndex());
			fragmentEndIndex = String.valueOf(textFrgSelector.getEndIndex());
		}

		if (selector instanceof EBookPageRateSelector) {
			EBookPageRateSelector pageRateSelector = (EBookPageRateSelector)selector;
			fragmentFragment = pageRateSelector.getFragment();
			fragmentSelectorType = String.valueOf(pageRateSelector.getSelectorType());
			fragmentPageRate = String.valueOf(pageRateSelector.getRate());
		}

		if (selector instanceof EBookPageNoSelector) {
			EBookPageNoSelector pageNoSelector = (EBookPageNoSelector)selector;
			fragmentFragment = pageNoSelector.getFragment();
			fragmentSelectorType = String.valueOf(pageNoSelector.getSelectorType());
			fragmentPageNo = String.valueOf(pageNoSelector.getPageNo());
		}

		// The title is taken from the selection text, so annoTitle and selectionText start out
		// equal.
		annoTitle = annotation.getSelectionText();
        annoColor = annotation.getAnnotationColor();
	}
   
    /**
     * Copies the cursor's current row into the static fields by column position. The cursor must
     * use AnnotationQuery.PROJECTION and already sit on a row. bookType and state are not read, so
     * they keep their current values.
     */
    public static void setMemberField(Cursor cursor) {
    	userId = cursor.getString(AnnotationTable.AnnotationQuery.USER_ID);
        bookUuid = cursor.getString(AnnotationTable.AnnotationQuery.BOOK_UUID);
        annoId = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_ID);
        annoType = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_TYPE);
        annotated = cursor.getString(AnnotationTable.AnnotationQuery.ANNOTATED);
        modified = cursor.getString(AnnotationTable.AnnotationQuery.MODIFIED);
        targetType = cursor.getString(AnnotationTable.AnnotationQuery.TARGET_TYPE);
        selectionText = cursor.getString(AnnotationTable.AnnotationQuery.SELECTION_TEXT);
        sectionTitle = cursor.getString(AnnotationTable.AnnotationQuery.SECTION_TITLE);
        pageNumber = cursor.getString(AnnotationTable.AnnotationQuery.PAGE_NUMBER);
        resourceUri = cursor.getString(AnnotationTable.AnnotationQuery.RESOURCE_URI);
        resourceItemId = cursor.getString(AnnotationTable.AnnotationQuery.RESOURCE_ITEM_ID);
        resourceSpineIndex = cursor.getString(AnnotationTable.AnnotationQuery.RESOURCE_SPINE_INDEX);
        resourceSectionId = cursor.getString(AnnotationTable.AnnotationQuery.RESOURCE_SECTION_ID);
        resourceEpubIndex = cursor.getString(AnnotationTable.AnnotationQuery.RESOURCE_EPUB_INDEX);
        fragmentFragment = cursor.getString(AnnotationTable.AnnotationQuery.FRAGMENT_FRAGMENT);
        fragmentSelectorType = cursor.getString(AnnotationTable.AnnotationQuery.FRAGMENT_SELECTOR_TYPE);
        fragmentPageRate = cursor.getString(AnnotationTable.AnnotationQuery.FRAGMENT_PAGE_RATE);
        fragmentStartIndex = cursor.getString(AnnotationTable.AnnotationQuery.FRAGMENT_START_INDEX);
        fragmentEndIndex = cursor.getString(AnnotationTable.AnnotationQuery.FRAGMENT_END_INDEX);
        fragmentPageNo = cursor.getString(AnnotationTable.AnnotationQuery.FRAGMENT_PAGE_NO);
        annoTitle = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_TITLE);
        annoColor = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_COLOR);
        annoText = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_TEXT);
        annoFile = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_FILE);
        annoUrl = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_URL);
        action = cursor.getString(AnnotationTable.AnnotationQuery.ACTION);
        annoBookmark = cursor.getString(AnnotationTable.AnnotationQuery.ANNO_BOOKMARK);
    }

    /**
     * Writes the whole static record back over the row addressed by userId, bookUuid and annoId.
     * Only modified is restamped with the current UTC time, and annotated is sent as the record
     * holds it. The row should therefore be loaded first, for example with query(), so that its
     * creation time is written back unchanged.
     */
    public static void update(Context context)
    {
        String error;
        Date date = new Date();
        AppLog.debugTagged("trace", "3 날짜확인 : " + getUtcTime(date));
        modified = getUtcTime(date);

        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
        // Targets the same id-based URI as delete() and query(), so the three ids must be set
        // before this call.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(SmartEduViewerContract.Annotation.buildAnnoId(userId, bookUuid, annoId));
        builderWithValue(batchOperations, builder);

        // As in insert, the default message stands for OperationApplicationException, and a
        // failure is only logged.
        error = "update : OperationApplicationException / AnnotationTable";
        try {
            context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", batchOperations);
            return;
        } catch (RemoteException e) {
            error = "update : RemoteException / AnnotationTable";
        } catch (OperationApplicationException e) {
        }
        Log.e("TAG", error);
    }
}
