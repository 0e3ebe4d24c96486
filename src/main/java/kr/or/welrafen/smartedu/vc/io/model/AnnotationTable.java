/*
 * AnnotationTable keeps a single annotation record in static fields shared by every caller, and
 * moves it between the ebook library's EBookAnnotation objects and the annotation content
 * provider. A record is filled either from an EBookAnnotation through setEBookAnnotation or from a
 * provider row through setMemberField and the query methods. insert and update stamp UTC-style
 * times and send every field as one ContentProviderOperation built by builderWithValue. delete
 * writes only action = "DELETE", and the query methods skip rows carrying that action. Because the
 * state is static, the usual order is clear, then fill the fields, then insert or update, with no
 * other record loaded in between.
 */
package kr.or.welrafen.smartedu.vc.io.model;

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

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

/**
 * 주석 테이블
 */
public class AnnotationTable {

	/* 멤버 변수 */
	// 교과서 유형 구분값
	public static String bookType = "dtextbook";
	// 회원아이디
	public static String userId = "";
	// 교과서 아이디
	public static String bookUuid = "";
	// 마크업 아이디
	public static String annoId = "";
	// 마크업 유형
	public static String annoType = "";
	// 마크업시간(UTC)
	public static String annotated = "";
	// 수정시간(UTC)
	public static String modified = "";
	// 마크업 상태
	public static String state = "active";
	// 대상 유형
	public static String targetType = ""; 
	// 타겟으로 지정된 텍스트
	public static String selectionText = "";
	// 대상이 포함된 목차/장번호
	public static String sectionTitle = "";
	// 대상이 속한 페이지번호
	public static String pageNumber = "";
	// 대상 컨텐츠 파일의 절대 경로 (URL)
	public static String resourceUri = "";	
	// EPUB에서 마크업을 수행한 컨텐츠 임 아이디
	public static String resourceItemId = "";
	// EPUB에서 마크업을 수행한 컨텐츠의 문서 순서값
	public static String resourceSpineIndex = "";	
	// 마크업을 수행한 컨텐츠 섹션 아이디
	public static String resourceSectionId = "";	
	// 마크업을 수행한 컨텐츠의 EPUB 인덱스
	public static String resourceEpubIndex = "";	
	// 대상 위치
	public static String fragmentFragment = "";
	// 대상 셀럭터 유형
	public static String fragmentSelectorType = "";
	// 마크업을 수행한 컨텐츠 페이지 비율
	public static String fragmentPageRate = "";
	// 타겟 텍스트 시작 위치
	public static String fragmentStartIndex = "";
	// 타겟 텍스트 끝나는 위치
	public static String fragmentEndIndex = "";	
	// 마크업을 수행한 컨텐츠의 페이지 번호
	public static String fragmentPageNo = "";	
	// 제목
	public static String annoTitle = "";
	// 마크업 칼라 
	public static String annoColor = "";
	// 메모텍스트
	public static String annoText = "";
	// 첨부파일
	public static String annoFile = "";
	// 외부 사이트 URL
	public static String annoUrl = "";
	// 데이터 처리 액션
	public static String action = "";
	// 책갈피 유무
	public static String annoBookmark = "N";

	/**
	 * 현재 멤버 값으로 작업을 만들어 작업목록에 추가한다.
	 * @param operationList 작업목록 
	 * @param builder 작업선언 빌더
	 */
	public static void builderWithValue(ArrayList<ContentProviderOperation> operationList, ContentProviderOperation.Builder builder) {
		// Every per-record field is written, but bookType and state are not, so those columns keep
		// whatever the provider stores for them. The column names here must match the names in
		// AnnotationQuery.PROJECTION so that setMemberField can read the same row back.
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
		
		// action carries the sync marker ("DELETE" after delete, otherwise whatever the caller
		// set), and anno_bookmark is "N" unless a caller changed it.
		builder.withValue("action", action);
		builder.withValue("anno_bookmark", annoBookmark);
		
		// 작업목록에 생성된 작업을 추가한다.
		operationList.add(builder.build());
	}

	/**
	 * Resets the per-record fields, action included, before a new annotation is built. bookType
	 * and state are left as they are.
	 */
	public static void clear() {
		// This reset matters because setEBookResourceIndetifier and setEBookFragmentSelector write
		// only the fields of the subtype they detect. For example, a rate selector sets
		// fragmentPageRate but leaves fragmentStartIndex alone, so without a clear the start index
		// of the previous record would be saved with the new one.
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
		// annoBookmark goes back to "N", not "", which matches its initial value.
		annoBookmark = "N";
	}
	
	/**
	 * This is a soft delete: the row stays and only its action column becomes "DELETE". The URI is
	 * built from the current userId, bookUuid and annoId, so those three fields must already hold
	 * the target record, for example after a successful query.
	 */
	public static void delete(Context context) {
		// 삭제 액션으로 표시한다.
		Uri uri = SmartEduViewerContract.Annotation.buildAnnoId(userId, bookUuid, annoId);
		ContentValues values = new ContentValues();
		values.put("action", "DELETE");
		// Only the action column is sent, and any update count returned by the resolver is
		// discarded.
		context.getContentResolver().update(uri, values, null, null);
	}

	/**
	 * 데이터 삽입 
	 * @param context
	 */
	public static void insert(Context context) {
		// 현재 날짜만큼을 UTC 타입의 날짜로 변경한다.
		Date now = new Date();
		// These are diagnostic lines only. They compare the library's EPUB date format with
		// getUtcTime and have no effect on the stored values.
		AppLog.debugTagged("devuser", "1 날짜확인 : " + EpubUtils.formatEpubDate(new Date()));
		AppLog.debugTagged("devuser", "2 날짜확인 : " + getUtcTime(now));
		// Both stamps come from the same Date, so a freshly inserted row has annotated equal to
		// modified.
		annotated = getUtcTime(now);
		modified  = getUtcTime(now);
		
		// 작업 목록이 저장될 리스트
		ArrayList<ContentProviderOperation> contentProviderOperation = new ArrayList<ContentProviderOperation>();
		// 생성된 작업을 추가한다.
		builderWithValue(contentProviderOperation, ContentProviderOperation.newInsert(SmartEduViewerContract.Annotation.CONTENT_URI));

		// The message starts as the OperationApplicationException text, so the empty catch below
		// still logs the right message, and the RemoteException branch replaces it.
		String strErr = "insert : OperationApplicationException / AnnotationTable";
		// 작업 목록을 적용한다.
		try {
			// The batch holds a single insert. On success the method returns early, so the log
			// below runs only when one of the two exceptions was caught, and no failure reaches
			// the caller.
			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", contentProviderOperation);
			return;
		} catch (RemoteException e) {
			// A RemoteException means the provider process could not be reached. The exception is
			// swallowed and only the message is logged.
			strErr = "insert : RemoteException / AnnotationTable";
		} catch (OperationApplicationException e) {
		}
		
		// 로그를 출력한다.
		Log.e("TAG", strErr);
	}

	/*
	 * EBookAnnotation 내용을 가져온 후 DB에 정장하기 위한 tb_Annnotation data setting
	 * @param annotation
	 */
	public static void setEBookAnnotation(EBookAnnotation annotation) {
		// 주석마크업 아이디
		annoId = annotation.getId();
		// 주석마크업 유형
		annoType = String.valueOf(annotation.getType());	
		// 대상 유형
		targetType = makeTargetType(annoType);
		// 타겟으로 지정된 텍스트
		selectionText = annotation.getSelectionText();
		// 대상이 포함된 목차/장번호
		sectionTitle = annotation.getSectionTitle();
		// 대상이 속한 페이지번호
		pageNumber = String.valueOf(annotation.getPageNo());
		// EBookResourceIndetifier
		EBookResourceIdentifier resourceIdentifier = annotation.getResourceIdentifier();
		// The resource identifier is passed on without a null check, and
		// setEBookResourceIndetifier calls getUri on it straight away.
		setEBookResourceIndetifier(resourceIdentifier);
		// EBookFragmentSelector
		EBookFragmentSelector fragmentSelector = annotation.getFragmentSelector();
		// The fragment selector may be any subtype. If it matches none of the three checked types,
		// no fragment field is written here.
		setEBookFragmentSelector(fragmentSelector);
		// 제목
		annoTitle = annotation.getSelectionText();
		// 마크업 칼라
		annoColor = annotation.getAnnotationColor();
	}
	
	/*
	 * EBookResourceIdentifier 내용을 tb_Annnotation의 resource 관련 컬럼에 Setting
	 * @param resourceIdentifier
	 */
	private static void setEBookResourceIndetifier(EBookResourceIdentifier resourceIdentifier) {
		// 대상 컨테츠 파일의 절대 경로(URL)
		resourceUri = resourceIdentifier.getUri();
		// EPUB 마크업 전용
		if(resourceIdentifier instanceof EpubResourceIdentifier) {
			// The EPUB and DText checks are separate ifs, not else-ifs, so an identifier that is
			// an instance of both would have its item id and spine index written twice, with the
			// DText values last.
			EpubResourceIdentifier epubIdentifier = (EpubResourceIdentifier)resourceIdentifier;
			// epub에서 마크업을 수행한 컨텐츠 itemId
			resourceItemId = epubIdentifier.getItemId();
			// epub에서 마크업을 수행한 컨텐츠의 문서 순서값
			resourceSpineIndex = String.valueOf(epubIdentifier.getSpineIndex());
		}
		// 디지털 교과서 마크업 전용
		if(resourceIdentifier instanceof DTextResourceIdentifier) {
			// Only the DText branch fills resourceSectionId and resourceEpubIndex. For an EPUB
			// identifier these keep their previous values, which is "" after clear.
			DTextResourceIdentifier scormIdentifier = (DTextResourceIdentifier)resourceIdentifier;
			// 마크업을 수행한 컨텐츠 itemid
			resourceItemId = scormIdentifier.getItemId();
			// 마크업을 수행한 컨텐츠의 문서 순서값
			resourceSpineIndex = String.valueOf(scormIdentifier.getSpineIndex());
			// 마크업을 수행한 컨텐츠 섹션 아이디
			resourceSectionId = scormIdentifier.getSectionId();
			// 마크업을 수행한 컨텐츠의 EPUB 인덱스
			resourceEpubIndex = String.valueOf(scormIdentifier.getEpubIndex());
		}
	}
	
	/*
	 * EBookFragmentSelector의 값을  tb_Annnotation의 fragment 관련 컬럼에 Setting
	 * @param fragmentSelector
	 */
	private static void setEBookFragmentSelector(EBookFragmentSelector fragmentSelector) {
		// Each selector subtype fills its own position field: text fills the start and end
		// indexes, rate fills fragmentPageRate, and page fills fragmentPageNo. fragmentFragment
		// and fragmentSelectorType are shared by all three.
		if (fragmentSelector instanceof EBookTextFrgSelector) {
			// 유형 : text
			EBookTextFrgSelector selector = (EBookTextFrgSelector) fragmentSelector;
			fragmentFragment = selector.getFragment();
			fragmentSelectorType = String.valueOf(selector.getSelectorType());	
			// 타겟 텍스트 시작 위치
			fragmentStartIndex = String.valueOf(selector.getStartIndex());
			// 타겟 텍스트 끝나는 위치
			fragmentEndIndex = String.valueOf(selector.getEndIndex());
		}
		if (fragmentSelector instanceof EBookPageRateSelector) {	
			// 유형 : rate
			EBookPageRateSelector selector = (EBookPageRateSelector) fragmentSelector;
			fragmentFragment = selector.getFragment();
			fragmentSelectorType = String.valueOf(selector.getSelectorType());
			// page내에 위치 비율
			fragmentPageRate= String.valueOf(selector.getRate());
		}
		if (fragmentSelector instanceof EBookPageNoSelector) {
			// 유형 : page
			EBookPageNoSelector selector = (EBookPageNoSelector) fragmentSelector;
			fragmentFragment = selector.getFragment();
			fragmentSelectorType  = String.valueOf(selector.getSelectorType());
			fragmentPageNo = String.valueOf(selector.getPageNo());
		}
	}
	
	/**
	 * The row is read by fixed column index, so the cursor must have been queried with
	 * AnnotationQuery.PROJECTION and already be positioned on a row. The book_type and state
	 * columns are not read, so bookType and state keep their current static values.
	 */
	public static void setMemberField(Cursor cursor) {
		userId = cursor.getString(AnnotationQuery.USER_ID);
		bookUuid = cursor.getString(AnnotationQuery.BOOK_UUID);
		annoId = cursor.getString(AnnotationQuery.ANNO_ID);
		annoType = cursor.getString(AnnotationQuery.ANNO_TYPE);
		annotated = cursor.getString(AnnotationQuery.ANNOTATED);
		modified = cursor.getString(AnnotationQuery.MODIFIED);
		targetType = cursor.getString(AnnotationQuery.TARGET_TYPE);
		selectionText = cursor.getString(AnnotationQuery.SELECTION_TEXT);
		sectionTitle = cursor.getString(AnnotationQuery.SECTION_TITLE);
		pageNumber = cursor.getString(AnnotationQuery.PAGE_NUMBER);
		resourceUri = cursor.getString(AnnotationQuery.RESOURCE_URI);
		resourceItemId = cursor.getString(AnnotationQuery.RESOURCE_ITEM_ID);
		resourceSpineIndex = cursor.getString(AnnotationQuery.RESOURCE_SPINE_INDEX);
		resourceSectionId = cursor.getString(AnnotationQuery.RESOURCE_SECTION_ID);
		resourceEpubIndex = cursor.getString(AnnotationQuery.RESOURCE_EPUB_INDEX);
		fragmentFragment = cursor.getString(AnnotationQuery.FRAGMENT_FRAGMENT);
		fragmentSelectorType = cursor.getString(AnnotationQuery.FRAGMENT_SELECTOR_TYPE);
		fragmentPageRate = cursor.getString(AnnotationQuery.FRAGMENT_PAGE_RATE);
		fragmentStartIndex = cursor.getString(AnnotationQuery.FRAGMENT_START_INDEX);
		fragmentEndIndex = cursor.getString(AnnotationQuery.FRAGMENT_END_INDEX);
		fragmentPageNo = cursor.getString(AnnotationQuery.FRAGMENT_PAGE_NO);
		annoTitle = cursor.getString(AnnotationQuery.ANNO_TITLE);
		annoColor = cursor.getString(AnnotationQuery.ANNO_COLOR);
		annoText = cursor.getString(AnnotationQuery.ANNO_TEXT);
		annoFile = cursor.getString(AnnotationQuery.ANNO_FILE);
		annoUrl = cursor.getString(AnnotationQuery.ANNO_URL);
		action = cursor.getString(AnnotationQuery.ACTION);
		annoBookmark = cursor.getString(AnnotationQuery.ANNO_BOOKMARK);
	}

	/**
	 * 테이블의 데이터를 수정한다.
	 * 
	 * @param context
	 */
	public static void update(Context context) {
		// 현재 날짜만큼을 UTC 타입의 날짜로 변경한다.
		Date now = new Date();
		AppLog.debugTagged("devuser", "3 날짜확인 : " + getUtcTime(now));
		// Only modified is restamped. annotated keeps the value that was loaded or set earlier, so
		// an update after query preserves the original creation time.
		modified  = getUtcTime(now);
		
		// 작업 목록이 저장될 리스트
		ArrayList<ContentProviderOperation> contentProviderOperation = new ArrayList<ContentProviderOperation>();

		// 수정된 작업을 추가한다.
		Uri uri = SmartEduViewerContract.Annotation.buildAnnoId(userId, bookUuid, annoId);
		// The update targets the row addressed by the current userId, bookUuid and annoId and
		// overwrites every column that builderWithValue writes, including action.
		builderWithValue(contentProviderOperation, ContentProviderOperation.newUpdate(uri));

		// This mirrors insert: the default text covers the empty OperationApplicationException
		// catch, and failures are only logged.
		String strErr = "update : OperationApplicationException / AnnotationTable";
		// 작업 목록을 적용한다.
		try {
			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", contentProviderOperation);
			return;
		} catch (RemoteException e) {
			strErr = "update : RemoteException / AnnotationTable";
		} catch (OperationApplicationException e) {
		}

		// 로그를 출력한다.
		Log.e("TAG", strErr);
	}
	
    /**
     * 유형 문자열을 EBookAnnotation.Type 값으로 변환한다. (기본값 BOOKMARK)
     */
    public static EBookAnnotation.Type makeEnumType(String type) {
		// Matching ignores case, so "memo" and "Memo" both give MEMO. A null type throws before
		// any check is made.
		if(type.equalsIgnoreCase("BOOKMARK")) {
			return EBookAnnotation.Type.BOOKMARK;
		}
		if(type.equalsIgnoreCase("HIGHLIGHT")) {
			return EBookAnnotation.Type.HIGHLIGHT;
		}
		if(type.equalsIgnoreCase("MEMO")) {
			return EBookAnnotation.Type.MEMO;
		}
		if(type.equalsIgnoreCase("DRAWING")) {
			return EBookAnnotation.Type.DRAWING;
		}
		if(type.equalsIgnoreCase("RECORD")) {
			return EBookAnnotation.Type.RECORD;
		}
		if(type.equalsIgnoreCase("HYPERLINK")) {
			return EBookAnnotation.Type.HYPERLINK;
		}						
		if(type.equalsIgnoreCase("NOTE")) {
			return EBookAnnotation.Type.NOTE;
		}
		// INPUTDATA is compared through the enum's own name(), with case ignored, instead of
		// through a string literal.
		if(EBookAnnotation.Type.INPUTDATA.name().equalsIgnoreCase(type)) {
			return EBookAnnotation.Type.INPUTDATA;
		}
		// Any string that is not recognised, including "", falls back to BOOKMARK rather than
		// failing.
		return EBookAnnotation.Type.BOOKMARK;
    }

    /**
     * TargetType 설정  
     * @param type
     * @return
     */
    public static String makeTargetType(String type) {
		// Unlike makeEnumType, these checks are case-sensitive except for INPUTDATA. For example,
		// "DRAWING" gives "page", but "drawing" falls through to the default "text".
		if(type.equals("BOOKMARK")) return "text";
		if(type.equals("HIGHLIGHT")) return "text";
		if(type.equals("MEMO")) return "text";
		if(type.equals("DRAWING")) return "page";
		if(type.equals("RECORD")) return "text";
		if(type.equals("HYPERLINK")) return "text";		
		if(type.equals("NOTE")) return "book";
		// INPUTDATA ignores case here, so "inputdata" and "INPUTDATA" both map to "page".
		if(EBookAnnotation.Type.INPUTDATA.name().equalsIgnoreCase(type)) {
			return "page";
		}
		return "text";
    }
    
    /**
     * This is the usual lookup by key, and it adds the condition action <> 'DELETE' so that
     * soft-deleted rows count as not found.
     */
    public static boolean query(Context context, String aUserId, String aBookUuid, String aAnnoId) {
    	return query(context, aUserId, aBookUuid, aAnnoId,  "action<> ?", new String[] {"DELETE"});
    }
    
    public static boolean query(Context context, String aAnnoFile) {
    	// This lookup matches on the attachment column alone, without a user or book filter and
    	// without excluding DELETE rows.
    	String selection = "anno_file=?";
    	Cursor query = context.getContentResolver().query(
    			SmartEduViewerContract.Annotation.CONTENT_URI, 	// CONTENT_URI
    			AnnotationQuery.PROJECTION,						// projection
    			selection,											// selection
    			new String[] {aAnnoFile},						// selectionArgs,
    			null);											// sortOrder
        // The method returns true and loads the static fields only when at least one row matched.
        // If several rows match, only the first is loaded and the rest are ignored.
        boolean data = false;
		if (query != null) {
			if (query.getCount() > 0) {
				query.moveToFirst();
				setMemberField(query);
				data = true;
			}
			// The cursor is closed after setMemberField has copied its values, because the static
			// fields keep their own references to the strings.
			query.close();
		}
		return data;
    }

    /**
     * The key is carried in the URI, and the caller's selection is applied on top of it. Passing
     * null for both selection and selectionArgs returns the row whatever its action is.
     */
    public static boolean query(Context context, String aUserId, String aBookUuid, String aAnnoId, String selection, String[] selectionArgs ) {
    	Uri uri = SmartEduViewerContract.Annotation.buildAnnoId(aUserId, aBookUuid, aAnnoId);
    	Cursor query = context.getContentResolver().query(
    			uri, 										// CONTENT_URI
    			AnnotationQuery.PROJECTION,					// projection
    			selection,									// selection
    			selectionArgs,								// selectionArgs,
    			null);										// sortOrder
        // When the cursor is null or empty, false is returned and the static fields keep whatever
        // record was loaded before.
        boolean data = false;
		if (query != null) {
			if (query.getCount() > 0) {
				query.moveToFirst();
				setMemberField(query);
				data = true;
			}
			query.close();
		}
		return data;
    }

    /**
     * This asks for the drawing annotation on one page of a book. The type is passed in lower
     * case, and the match on anno_type is done by the provider's selection.
     */
    public static boolean queryDrawing(Context context, String aUserId, String aBookUuid, int aPageNo) {
    	return queryPageNo(context, aUserId, aBookUuid, aPageNo, "drawing");
    }
    
    /**
     * This works like queryDrawing but for input-data annotations on that page.
     */
    public static boolean queryInputData(Context context, String aUserId, String aBookUuid, int aPageNo) {
    	return queryPageNo(context, aUserId, aBookUuid, aPageNo, "inputdata");
    }
    
    /**
     * The URI narrows the query to one user, book and page. The selection then keeps rows of the
     * given anno_type whose action is not "DELETE", and the first such row is loaded into the
     * static fields.
     */
    public static boolean queryPageNo(Context context, String aUserId, String aBookUuid, int aPageNo, String aTypeName) {
    	String selection = "anno_type=? AND action <> ?";
    	Uri uri = SmartEduViewerContract.Annotation.buildPageNo(aUserId, aBookUuid, aPageNo);
    	Cursor query = context.getContentResolver().query(
    			uri,										// CONTENT_URI
    			AnnotationQuery.PROJECTION,					// projection
    			selection,									// selection
    			new String[] {aTypeName, "DELETE"},			// selectionArgs,
    			null);										// sortOrder
        boolean data = false;
		if (query != null) {
			if (query.getCount() > 0) {
				query.moveToFirst();
				setMemberField(query);
				data = true;
			}
			query.close();
		}
		return data;
    }

    /**
     * 날짜(DATETIME)를 문자(UTC 포멧) 타입으로 변환 
     * @param outDate
     * @return
     */
    public static String getUtcTime(Date outDate) {
		// 현지 시각(UTC+9 기준)에서 9시간을 빼서 UTC 문자열로 만든다.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");					
		// The 'Z' in the pattern is a literal, and the formatter uses the device's default time
		// zone. The result is the local clock reading shifted back a fixed 9 hours, so a local
		// 18:30:00 is written as 09:30:00.
		Calendar c = Calendar.getInstance();
		c.setTime(outDate);
		// Subtracting through Calendar carries the change across midnight: a local 03:00:00
		// becomes 18:00:00 on the previous day.
		c.add(Calendar.HOUR, -9);
		return utcFormat.format(c.getTime());
	}

    /**
     * 셀렉터 유형 문자열을 SelectorType 값으로 변환한다. (기본값 TEXT)
     */
    public static EBookFragmentSelector.SelectorType makeEnumSelectorType(String selectType) {
		// Matching here is exact and case-sensitive: "text" or any unknown value falls to the
		// final else and gives TEXT.
		if(selectType.equals("TEXT"))
			return EBookFragmentSelector.SelectorType.TEXT;
		else if(selectType.equals("RATE"))
			return EBookFragmentSelector.SelectorType.RATE;
		else if(selectType.equals("PAGE"))
			return EBookFragmentSelector.SelectorType.PAGE;
		else if(selectType.equals("CFI"))
			return EBookFragmentSelector.SelectorType.CFI;
		else
			return EBookFragmentSelector.SelectorType.TEXT;
	}
    
    /**
     * Each constant is the position of a column in PROJECTION, and setMemberField reads by these
     * positions. Adding or reordering a column in PROJECTION therefore means renumbering the
     * matching constants.
     */
    public interface AnnotationQuery {
    	/** Cursor Index */
    	int _ID                  = 0;
    	/**
    	 * _TOKEN and BOOK_TYPE share position 1, which is the book_type column in PROJECTION.
    	 * setMemberField reads neither.
    	 */
    	int _TOKEN 				 = 1;
        int BOOK_TYPE                   = 1; 
        int USER_ID             = 2; 
        int BOOK_UUID              = 3;
        int ANNO_ID               = 4;
        int ANNO_TYPE         = 5;
        int ANNOTATED            = 6;
        int MODIFIED            = 7;
        /**
         * STATE points at the state column, but setMemberField does not read it, so the static
         * state field is not refreshed by a query.
         */
        int STATE               = 8;
        int TARGET_TYPE             = 9;
        int SELECTION_TEXT                   = 10;
        int SECTION_TITLE             = 11;
        int PAGE_NUMBER           = 12;
        int RESOURCE_URI               = 13;
        int RESOURCE_ITEM_ID         = 14;
        int RESOURCE_SPINE_INDEX         = 15;        
        int RESOURCE_SECTION_ID         = 16;
        int RESOURCE_EPUB_INDEX           = 17;
        int FRAGMENT_FRAGMENT           = 18;
        int FRAGMENT_SELECTOR_TYPE           = 19;
        int FRAGMENT_PAGE_RATE         = 20;
        int FRAGMENT_START_INDEX     = 21;        
        int FRAGMENT_END_INDEX         = 22;
        int FRAGMENT_PAGE_NO         = 23;
        int ANNO_TITLE         = 24;
        int ANNO_COLOR         = 25;
        int ANNO_TEXT         = 26;
        /**
         * The order of these columns defines the indexes above. The 31 entries run from 0 (_id) to
         * 30 (anno_bookmark).
         */
        final static String[] PROJECTION = new String[]{
                "_id",
                "book_type",
                "user_id",
                "book_uuid",
                "anno_id",
                "anno_type",
                "annotated",
                "modified",
                "state",
                "target_type",
                "selection_text",
                "section_title",
                "page_number",
                "resource_uri",
                "resource_item_id",
                "resource_spine_index",
                "resource_section_id",
                "resource_epub_index",
                "fragment_fragment",
                "fragment_selector_type",
                "fragment_page_rate",
                "fragment_start_index",
                "fragment_end_index",
                "fragment_page_no",
                "anno_title",
                "anno_color",
                "anno_text",
                "anno_file",
                "anno_url",                
                "action",
                "anno_bookmark",                
        };
        /**
         * These four indexes are declared after the array but still follow its order: anno_file is
         * at 27 and anno_bookmark is at 30.
         */
        int ANNO_FILE         = 27;
        int ANNO_URL         = 28;
        int ACTION         = 29;
        int ANNO_BOOKMARK  = 30;                
    }
    
    /**
     * 첨부파일 쿼리용 인터페이스
     */
    public interface AnnoAttachmentQuery {
    	/** Cursor Index */
    	int _ID                  = 0;
        /**
         * These are column positions for an attachment cursor. Nothing in this class reads them,
         * and their numbering is separate from AnnotationQuery's.
         */
        int USER_ID             = 1; 
        int BOOK_UUID          = 2;
        int ANNO_ID         = 3;
        int ANNO_TYPE         = 4;
        int ATTACHE_FILE          = 5;
    }
    
    /**
     * The getters return the current static record, so their values change whenever another
     * insert, query, clear or setEBookAnnotation runs.
     */
    public static String getAction() {
		return action;
	}

	public static String getUserId() {
		return userId;
	}

	public static String getAnnoBookmark() {
		return annoBookmark;
	}

	public static String getAnnoFile() {
		return annoFile;
	}

	public static String getAnnoText() {
		return annoText;
	}

	public static String getAnnoUrl() {
		return annoUrl;
	}

	public static String getAnnoColor() {
		return annoColor;
	}

	public static String getAnnoTitle() {
		return annoTitle;
	}

	public static String getFragmentEndIndex() {
		return fragmentEndIndex;
	}

	public static String getFragmentFragment() {
		return fragmentFragment;
	}

	public static String getFragmentPageNo() {
		return fragmentPageNo;
	}

	public static String getFragmentPageRate() {
		return fragmentPageRate;
	}

	public static String getFragmentSelectorType() {
		return fragmentSelectorType;
	}

	public static String getFragmentStartIndex() {
		return fragmentStartIndex;
	}

	public static String getResourceEpubIndex() {
		return resourceEpubIndex;
	}

	public static String getResourceItemId() {
		return resourceItemId;
	}

	public static String getResourceSectionId() {
		return resourceSectionId;
	}

	public static String getResourceSpineIndex() {
		return resourceSpineIndex;
	}

	public static String getResourceUri() {
		return resourceUri;
	}

	public static String getSectionTitle() {
		return sectionTitle;
	}

	public static String getSelectionText() {
		return selectionText;
	}

	public static String getBookType() {
		return bookType;
	}

	/**
	 * bookType is not touched by clear, builderWithValue or setMemberField, so a value set here
	 * lasts across records until it is set again.
	 */
	public static void setBookType(String bookType) {
		AnnotationTable.bookType = bookType;
	}

	public static String getState() {
		return state;
	}

	public static String getTargetType() {
		return targetType;
	}

	public static String getAnnoId() {
		return annoId;
	}

	public static String getAnnotated() {
		return annotated;
	}

	public static String getBookUuid() {
		return bookUuid;
	}

	public static String getModified() {
		return modified;
	}

	public static String getPageNumber() {
		return pageNumber;
	}

	public static String getAnnoType() {
		return annoType;
	}
	
	/**
	 * The value set here is written to the action column by the next insert or update. clear
	 * resets it to "".
	 */
	public static void setAction(String action) {
		AnnotationTable.action = action;
	}

	public static void setUserId(String userId) {
		AnnotationTable.userId = userId;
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

	/**
	 * Like bookType, state is not reset by clear and is not written by builderWithValue, so this
	 * setter changes only the in-memory value.
	 */
	public static void setState(String state) {
		AnnotationTable.state = state;
	}

	public static void setTargetType(String targetType) {
		AnnotationTable.targetType = targetType;
	}
}
