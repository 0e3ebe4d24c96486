/*
 * Converts one user's annotations for one e-book between three forms: content-provider rows, an
 * in-memory AnnotationList grouped by annotation type, and XML read or written through
 * SimpleXmlSerializer. The five-argument constructor reads rows straight away through load, which
 * fills the static fields of AnnotationTable for each row and turns them into an Annotation with
 * readAnnoTable. The other path starts from parse, which builds the list from an XML stream.
 * updateDatabase then replaces the book's stored rows with the list in memory. workOnAnnoFiles and
 * workOnChkAnnoFiles pass record and note annotations to a callback; the second first checks
 * modified times against a second unit's list.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.rensalor.android.ebook.EBook.EBookType;
import com.rensalor.android.ebook.EBookAnnotation.HyperlinkType;
import com.rensalor.android.ebook.EBookFragmentSelector.SelectorType;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.AnnoAttachment;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.Annotation;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.AnnotationFile;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.AnnotationGroup;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.AnnotationList;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.AnnotationUrl;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.AttachedFile;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.AttachedFiles;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.Body;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.PageNumber;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.PageSelector;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.RangeSelector;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.SectionTitle;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.SelectionText;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository.Target;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;

import org.apache.commons.validator.routines.UrlValidator;

/**
 * 주석 리스트의 파싱과 데이터베이스 갱신 등의 기능을 제공한다.<br/>
 * 전자교과서와 관련된 주석 리스트를 사용자 아이디와 전자교과서 식별자별로 관리한다.<br/>
 * 데이터베이스에서 읽거나 데이터베이스로 저장할 수 있으며, 파일의 파싱과 작성도 지원한다.<br/>
 */
public class AnnotationSyncUnit {
	/**
	 * Used for every content resolver query and for ViewerDatabaseAdapter.obtain, so load,
	 * readAnnoTable and updateDatabase all need it to be non-null.
	 */
	public Context ctx;
	public String userId;
	
	/**
	 * Holds the short form "dtextbook", "epub" or "pdf" when set through getBookType in the
	 * loading constructor; the list constructor copies annoList.getBookType() unchanged, and
	 * updateDatabase maps it back with getEBookType before storing it.
	 */
	public String bookType;
	public String bookId;
	public String lastPageNo;	// 마지막 확인한 페이지 번호
	/**
	 * Built by load or passed to the list constructor; when it is null, updateDatabase, write and
	 * workOnAnnoFiles return early without doing any work.
	 */
	public AnnotationList annoList;
	
	/**
	 * Lower-case type names used as group types and annotation types in memory; rows store them
	 * upper-cased, so readAnnoTable compares without case while load compares exactly against the
	 * names readAnnoTable returns.
	 */
	private interface AnnoTypeValue {
		String BOOKMARK = "bookmark";
		String HIGHLIGHT = "highlight";
		String MEMO = "memo";
		String RECORD = "record";
		String HYPERLINK = "hyperlink";
		String DRAWING = "drawing";
		String NOTE = "note";
		String INPUTDATA = "inputdata";
	}
	
	/**
	 * 주석 처리 중에 사용한다.<br/>
	 * 주석과 함께 그룹 수, 그룹 순번, 주석 수, 주석 순번을 인자로 전한다.<br/>
	 */
	public interface AnnoWorker {
		/**
		 * Counts and indexes arrive as floats in the order group count, group index, annotation
		 * count, annotation index; indexes are zero-based and the group count covers every group,
		 * so with the eight groups from load the record group gets index 3.
		 */
		void doWork(Annotation anno, float... extras);
	}
	
	
	/**
	 * 주석 객체 하나를 읽어 데이터베이스에 삽입 요청 구문을 준비한다.<br/>
	 * 사용자 아이디, 책 아이디 등의 값은 이 객체의 공통값을 사용한다.<br/>
	 */
	private ContentProviderOperation buildInsertAnnoOp(String bookType, Annotation anno) {
		Builder builder = ContentProviderOperation.newInsert(SmartEduViewerContract.Annotation.CONTENT_URI);
		builder.withValue("user_id", userId);
		builder.withValue("book_type", bookType);
		builder.withValue("book_uuid", bookId);
		builder.withValue("anno_id", anno.getAnnotationId());
		builder.withValue("anno_type", anno.getType().toUpperCase());	// 타입을 대문자로 저장 (BOOKMARK, HIGHLIGHT, MEMO, ...)
		builder.withValue("annotated", anno.getAnnotated());
		builder.withValue("modified", anno.getModified());
		// The state column is always written as "active", whatever state the in-memory annotation
		// has.
		builder.withValue("state", "active");
		builder.withValue("action", anno.getAction());
		
		// Target and body are read without null checks, so each annotation passed in must carry
		// both.
		Target target = anno.getTarget();
		builder.withValue("target_type", target.getType());
		if (target.getSelectionText() != null && target.getSelectionText().getSelectionText() != null)
			builder.withValue("selection_text", target.getSelectionText().getSelectionText());
		if (target.getSectionTitle() != null && target.getSectionTitle().getSectionTitle() != null)
			builder.withValue("section_title", target.getSectionTitle().getSectionTitle());
		if (target.getPageNumber() != null && target.getPageNumber().getPageNumber() != null)
			builder.withValue("page_number", target.getPageNumber().getPageNumber());
		
		// text selector
		if (target.getRangeSelector() != null) {
			RangeSelector rs = target.getRangeSelector();
			if (rs.getResource() != null) builder.withValue("resource_uri", rs.getResource());
			builder.withValue("fragment_selector_type", SelectorType.TEXT.toString());
			if (rs.getStart() != null) builder.withValue("fragment_start_index", rs.getStart());
			if (rs.getEnd() != null) builder.withValue("fragment_end_index", rs.getEnd());
		}
		// page selector
		else if (target.getPageSelector() != null) {
			PageSelector ps = target.getPageSelector();
			builder.withValue("fragment_selector_type", SelectorType.PAGE.toString());
			if (ps.getPageNumber() != null) builder.withValue("fragment_page_no", ps.getPageNumber());
		}
		
		Body body = anno.getBody();
		if (body.getAnnotationTitle() != null) builder.withValue("anno_title", body.getAnnotationTitle());
		if (body.getAnnotationColor() != null) builder.withValue("anno_color", body.getAnnotationColor());
		if (body.getAnnotationText() != null) builder.withValue("anno_text", body.getAnnotationText());
		if (body.getAnnotationFile() != null && body.getAnnotationFile().getAnnotationFile() != null)
			builder.withValue("anno_file", body.getAnnotationFile().getAnnotationFile());
		if (body.getAnnotationUrl() != null && body.getAnnotationUrl().getAnnotationUrl() != null)
			builder.withValue("anno_url", body.getAnnotationUrl().getAnnotationUrl());
		if (body.getAnnotationBookmark() != null) builder.withValue("anno_bookmark", body.getAnnotationBookmark());

		return builder.build();
	}
	
	/**
	 * 노트 타입 주석의 경우 첨부파일들을 데이터베이스에 삽입한다.<br/>
	 */
	private void buildInsertAttchOp(ArrayList<ContentProviderOperation> ops, Annotation anno) {
		Body body = anno.getBody();
		if (body == null) return;
		if (body.getAttachedFiles() == null) return;
		
		AttachedFiles af = body.getAttachedFiles();
		if (af.getAttachedFiles() == null) return;
		
		// Adds one insert per attached file, and all of them share the annotation's anno_id.
		// anno_type is fixed to "NOTE" because updateDatabase calls this only for note
		// annotations.
		for (AttachedFile file : af.getAttachedFiles()) {
			Builder builder = ContentProviderOperation.newInsert(AnnoAttachment.CONTENT_URI);
			builder.withValue("user_id", userId);
			builder.withValue("book_uuid", bookId);
			builder.withValue("anno_id", anno.getAnnotationId());
			builder.withValue("anno_type", "NOTE");
			builder.withValue("attatched_file", file.getAttachedFile());
			ops.add(builder.build());
		}
	}
	
	/**
	 * Replaces the hyperlink file rows of one hyperlink annotation. It writes through
	 * ViewerDatabaseAdapter at once instead of adding to ops, so these rows change before
	 * updateDatabase applies its batch, whatever the batch's outcome. The body file or URL is
	 * stored under index "0" and attached files under 1, 2 and so on.
	 */
	private void buildInsertAttchHyperLink(ArrayList<ContentProviderOperation> ops, Annotation anno) {
		Body body = anno.getBody();
		if (body == null) return;
		
		//기존 하이퍼링크 정보를 삭제한다.
		ViewerDatabaseAdapter viewDb = ViewerDatabaseAdapter.obtain(ctx);
		// Removes the annotation's earlier hyperlink rows first, so syncing the same annotation
		// again does not pile up copies.
		List<AnnoHyperLinkFilesItem> listAnnoHyperFiles = viewDb.getAnnoHyperLinkFiles(userId, bookId, anno.getAnnotationId());
		if (listAnnoHyperFiles != null && !listAnnoHyperFiles.isEmpty()) {
			for (AnnoHyperLinkFilesItem item : listAnnoHyperFiles) {
				if (item == null)
					continue;
				viewDb.deleteAnnoHyperLinkFile(item);
				AppLog.debugTagged("yslee", "\uc0ad\uc81c \uc5c5\ub370\uc774\ud2b8 \ucc98\ub9ac : " + item.getAnnoType());
			}
		}
		
		//AnnotationFile 의 Value가 있으면 하나의 파일이므로 리스트에 맨위에 추가한다.
		AnnoHyperLinkFilesItem mAnnoHyperLinkFilesItem = new AnnoHyperLinkFilesItem();
		mAnnoHyperLinkFilesItem.setUserId(userId);
		mAnnoHyperLinkFilesItem.setBookUuid(bookId);
		mAnnoHyperLinkFilesItem.setAnnoId(anno.getAnnotationId());
		// Index "0" marks the body entry; readAnnoTable later treats the first item of the stored
		// list as the body file or URL.
		mAnnoHyperLinkFilesItem.setIndex("0");
		if (body.getAnnotationFile() != null) {
			String annoFile = body.getAnnotationFile().getAnnotationFile();
			mAnnoHyperLinkFilesItem.setAttachedFile(annoFile);
			
			// A string the URL validator accepts is typed WEB. Otherwise the name is checked as an
			// image, then as a video, then by extension; for example "lesson.PNG" matches the
			// image pattern without regard to case and becomes IMAGE, "report.hwp" becomes HWP,
			// and "data.csv" stays ETC.
			UrlValidator urlValidator = new UrlValidator();
			if (urlValidator.isValid(annoFile)) {
				mAnnoHyperLinkFilesItem.setAnnoType(HyperlinkType.WEB.name());
			} else {
				HyperlinkType mHyperType = HyperlinkType.ETC;
				
				// image, video,
				Pattern mReg_Image = Pattern.compile("\\.(jpg|jpeg|png|gif)$", Pattern.CASE_INSENSITIVE);
				Pattern mReg_Video = Pattern.compile("\\.(avi|mov|mp4|mpeg|mpg)$", Pattern.CASE_INSENSITIVE);

				if (mReg_Image.matcher(annoFile).find() == true) {
					mHyperType = HyperlinkType.IMAGE;

				} else if (mReg_Video.matcher(annoFile).find() == true) {
					mHyperType = HyperlinkType.VIDEO;

				} else {
					// Document
					String mExtension = annoFile.substring(annoFile.lastIndexOf(".") + 1).toLowerCase();
					if (mExtension.equals("excel") || mExtension.equals("xlsx") || mExtension.equals("xls")) {
						// Excel
						mHyperType = HyperlinkType.EXCEL;

					} else if (mExtension.equals("hwp")) {
						// HWP
						mHyperType = HyperlinkType.HWP;

					} else if (mExtension.equals("pdf")) {
						// PDF
						mHyperType = HyperlinkType.PDF;

					} else if (mExtension.equals("ppt")) {
						// PPT
						mHyperType = HyperlinkType.PPT;

					} else if (mExtension.equals("word")) {
						// Word
						mHyperType = HyperlinkType.WORD;

					}
				}
				mAnnoHyperLinkFilesItem.setAnnoType(mHyperType.name());
			}
			
			mAnnoHyperLinkFilesItem.setAnnoTitle(annoFile);
			AppLog.debugTagged("yslee", "########### \ub3d9\uae30\ud654 1 "+annoFile);
			ViewerDatabaseAdapter.obtain(ctx).insertAnnoHyperLinkFile(mAnnoHyperLinkFilesItem);
		}
		
		//AnnotationUrl 의 Value 가 있으면 하나의 파일이므로 리스트에 맨위에 추가한다.
		if( body.getAnnotationUrl() != null){
			mAnnoHyperLinkFilesItem.setAttachedFile(body.getAnnotationUrl().getAnnotationUrl());
			mAnnoHyperLinkFilesItem.setAnnoType(HyperlinkType.WEB.name());
			mAnnoHyperLinkFilesItem.setAnnoTitle(body.getAnnotationUrl().getAnnotationUrl());
			AppLog.debugTagged("yslee", "########### \ub3d9\uae30\ud654 2 "+body.getAnnotationUrl().getAnnotationUrl());
			ViewerDatabaseAdapter.obtain(ctx).insertAnnoHyperLinkFile(mAnnoHyperLinkFilesItem);
		}
		
		// AttachedFiles 의 List가 있으면 List를 추가한다.
		if( body.getAttachedFiles() == null ) return;
		
		AttachedFiles af = body.getAttachedFiles();
		if (af.getAttachedFiles() == null) return;
		
		// Attached files are numbered from 1 because index 0 belongs to the body file or URL
		// written above.
		int index = 1;
		AppLog.debugTagged("epub", "\ucca8\ubd80 \ud30c\uc77c \ub4f1\ub85d step 3 ===================");
		String attachedFile;
		// Each attached file gets a fresh item and is classified with the same URL, image, video
		// and extension rules as the body file.
		for (AttachedFile file : af.getAttachedFiles()) {
			mAnnoHyperLinkFilesItem = new AnnoHyperLinkFilesItem();
			mAnnoHyperLinkFilesItem.setUserId(userId);
			mAnnoHyperLinkFilesItem.setBookUuid(bookId);
			mAnnoHyperLinkFilesItem.setAnnoId(anno.getAnnotationId());
			
			attachedFile = file.getAttachedFile();
			mAnnoHyperLinkFilesItem.setAttachedFile(attachedFile);
			UrlValidator ulrValidator =new UrlValidator();
			if(ulrValidator.isValid(attachedFile)){
				mAnnoHyperLinkFilesItem.setAnnoType(HyperlinkType.WEB.name());
			}else{
				HyperlinkType hType = HyperlinkType.ETC;
				// image, video,
				Pattern mReg_Image = Pattern.compile("\\.(jpg|jpeg|png|gif)$", Pattern.CASE_INSENSITIVE);
				Pattern mReg_Video = Pattern.compile("\\.(avi|mov|mp4|mpeg|mpg)$", Pattern.CASE_INSENSITIVE);
				
				if (mReg_Image.matcher(attachedFile).find() == true) {
					hType = HyperlinkType.IMAGE;
					
				} else if (mReg_Video.matcher(attachedFile).find() == true) {
					hType = HyperlinkType.VIDEO;
					
				} else {
					// Document
					String mExtension = attachedFile.substring(attachedFile.lastIndexOf(".") + 1).toLowerCase();
					if (mExtension.equals("excel") || mExtension.equals("xlsx") || mExtension.equals("xls")) {
						// Excel
						hType = HyperlinkType.EXCEL;
						
					} else if (mExtension.equals("hwp")) {
						// HWP
						hType = HyperlinkType.HWP;
						
					} else if (mExtension.equals("pdf")) {
						// PDF
						hType = HyperlinkType.PDF;
						
					} else if (mExtension.equals("ppt")) {
						// PPT
						hType = HyperlinkType.PPT;
						
					} else if (mExtension.equals("word")) {
						// Word
						hType = HyperlinkType.WORD;
						
					}
				}
				mAnnoHyperLinkFilesItem.setAnnoType(hType.name());
			}
			
			mAnnoHyperLinkFilesItem.setAnnoTitle(file.getAttachedFile());
			mAnnoHyperLinkFilesItem.setIndex(String.valueOf(index));
			ViewerDatabaseAdapter.obtain(ctx).insertAnnoHyperLinkFile(mAnnoHyperLinkFilesItem);
			AppLog.debugTagged("epub", "\ucca8\ubd80 \ud30c\uc77c \ub4f1\ub85d step 4 =================== " + index);
			index++;
		}
	}
	
	
	
	/**
	 * Maps an EBookType name, compared without case, to its short stored form; any other value,
	 * including null, becomes "pdf". For example "EPUB" gives "epub".
	 */
	public static String getBookType(String ebookTypeName) {
		String bookType = null;
		if (EBookType.DIGITAL_TEXTBOOK.toString().equalsIgnoreCase(ebookTypeName))
			bookType = "dtextbook";
		else if (EBookType.EPUB.toString().equalsIgnoreCase(ebookTypeName))
			bookType = "epub";
		else
			bookType = "pdf";
		return bookType;
	}
	
	/**
	 * Reverse of getBookType: "dtextbook" and "epub" map to their EBookType names, and anything
	 * else, including null, maps to the PDF name.
	 */
	public static String getEBookType(String bookType) {
		EBookType type = null;
		if ("dtextbook".equalsIgnoreCase(bookType))
			type = EBookType.DIGITAL_TEXTBOOK;
		else if ("epub".equalsIgnoreCase(bookType))
			type = EBookType.EPUB;
		else
			type = EBookType.PDF;
		return type.toString();
	}
	
	/**
	 * Reads AnnotationTable's static fields, so the result is meaningful only after
	 * AnnotationTable.query has filled them for the current row.
	 */
	public static RangeSelector readRangeSelector() {
		return new RangeSelector(
				AnnotationTable.resourceUri,
				AnnotationTable.fragmentStartIndex,
				AnnotationTable.fragmentEndIndex);
	}
	
	/**
	 * Builds a "text" target from the current AnnotationTable row: range selector, selection text,
	 * section title and page number.
	 */
	public static Target readTextTarget() {
		return new Target("text", readRangeSelector(),
				new SelectionText(AnnotationTable.selectionText),
				new SectionTitle(AnnotationTable.sectionTitle),
				new PageNumber(AnnotationTable.pageNumber));
	}
	
	/**
	 * Builds one Annotation from the current AnnotationTable values, with a different target and
	 * body for each type. A type that matches no known name leaves typename, target and body null,
	 * and load then drops the annotation.
	 */
	private Annotation readAnnoTable() {
		String type = AnnotationTable.annoType;
		String typename = null;
		Body body = null;
		Target target = null;
		
		if (AnnoTypeValue.BOOKMARK.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.BOOKMARK;
			target = readTextTarget();
			body = new Body(AnnotationTable.annoTitle);
			
		} else if (AnnoTypeValue.HIGHLIGHT.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.HIGHLIGHT;
			target = readTextTarget();
			body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoColor);	
			
		} else if (AnnoTypeValue.MEMO.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.MEMO;
			target = readTextTarget();
			body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoColor,
					AnnotationTable.annoText, AnnotationTable.annoBookmark);	
			
		} else if (AnnoTypeValue.RECORD.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.RECORD;
			target = readTextTarget();
			AnnotationFile mAnnotationFile = new AnnotationFile(AnnotationTable.annoFile);
			body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoColor, mAnnotationFile);
			
		} else if (AnnoTypeValue.HYPERLINK.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.HYPERLINK;
			target = readTextTarget();
			int mFilesCount = 0;
			if(AnnotationTable.annoFile != null){
				mFilesCount = AnnotationTable.annoFile.length();
			}
			if(AnnotationTable.annoUrl != null){
				mFilesCount = AnnotationTable.annoUrl.length();
			}
			
			// 하이퍼링크 파일 목록이 없으면 본문 없이 주석을 만든다.
			List<AnnoHyperLinkFilesItem> mListAnnoHyperFiles = ViewerDatabaseAdapter.obtain(ctx).getAnnoHyperLinkFiles(userId, bookId, AnnotationTable.annoId);
			if (mListAnnoHyperFiles != null && !mListAnnoHyperFiles.isEmpty()) {
				// With one stored entry, a valid URL becomes the body URL and anything else
				// becomes the body file, with no attached files.
				if (mListAnnoHyperFiles.size() == 1) {
					String attachedFile = mListAnnoHyperFiles.get(0).getAttachedFile();
					UrlValidator urlValidator = new UrlValidator();
					if (urlValidator.isValid(attachedFile)) {
						AnnotationUrl mAnnotationUrl = new AnnotationUrl(attachedFile);
						body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoText, null, mAnnotationUrl, null);
						
					} else {
						AnnotationFile mAnnotationFile = new AnnotationFile(attachedFile);
						body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoText, mAnnotationFile, null, null);
					}
					
				} else {
					// 첫 번째 항목은 본문 파일/URL, 나머지는 첨부 파일로 사용한다.
					List<AttachedFile> attachedFiles = null;
					AttachedFile file = null;
					Iterator<AnnoHyperLinkFilesItem> mlist = mListAnnoHyperFiles.iterator();
					String attachedFile;
					
					// Starts at 1 because entry 0 supplies the body; with three stored entries,
					// entry 0 becomes the body and entries 1 and 2 become attached files. Since
					// this branch needs two or more entries, the attached list is never empty
					// here.
					for (int i = 1; i < mListAnnoHyperFiles.size(); i++) {
						attachedFile = mListAnnoHyperFiles.get(i).getAttachedFile();
						file = new AttachedFile(attachedFile);
						if(attachedFiles == null) attachedFiles = new ArrayList<AttachedFile>(5);
						attachedFiles.add(file);
					}
					
					AttachedFiles mAttachedFiles = null;
					if(attachedFiles !=null) mAttachedFiles = new AttachedFiles(attachedFiles);
					
					UrlValidator urlValidator = new UrlValidator();
					attachedFile = mListAnnoHyperFiles.get(0).getAttachedFile();
					if (urlValidator.isValid(attachedFile)) {
						AnnotationUrl mAnnotationUrl = new AnnotationUrl(attachedFile);
						body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoText, null, mAnnotationUrl, mAttachedFiles);
					}else{
						AnnotationFile mAnnotationFile = new AnnotationFile(attachedFile);
						body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoText, mAnnotationFile, null, mAttachedFiles);
					}
				}
			}
			
		} else if (AnnoTypeValue.DRAWING.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.DRAWING;
			// Drawings point at a page: the stored page number fills both the page selector and
			// the page number.
			target = new Target("page", new PageSelector(AnnotationTable.pageNumber),
					new SectionTitle(AnnotationTable.sectionTitle),
					new PageNumber(AnnotationTable.pageNumber));
			body = new Body(null, null, AnnotationTable.annoText);
			
		} else if (AnnoTypeValue.NOTE.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.NOTE;
			// Notes target the whole book and take their files from the attachment rows rather
			// than from the hyperlink rows.
			target = new Target("book");
			
			Uri uri = AnnoAttachment.buildAnnoId(userId, bookId, AnnotationTable.annoId);
			Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
			List<AttachedFile> attachedFiles = null;
			while (cursor.moveToNext()) {
				// Column 5 of the attachment query holds the file path. Empty paths and names
				// whose extension lowercases to "epub" are skipped.
				String attachedFile = cursor.getString(5);
				if(attachedFile == null) continue;
				if(attachedFile.length() == 0) continue;
				
				String mExtension = attachedFile.substring(attachedFile.lastIndexOf(".") + 1).toLowerCase();
				if (mExtension.equals("epub") || mExtension.equals("EPUB")) continue;

				AttachedFile file = new AttachedFile(attachedFile);
				if(attachedFiles == null) attachedFiles = new ArrayList<AttachedFile>(5);
				attachedFiles.add(file);
			}
			cursor.close();
			
			AttachedFiles mAttachedFiles = null;
			if(attachedFiles !=null) mAttachedFiles = new AttachedFiles(attachedFiles);
			body = new Body(AnnotationTable.annoTitle, AnnotationTable.annoText, null, mAttachedFiles);
			
		} else if (AnnoTypeValue.INPUTDATA.equalsIgnoreCase(type)) {
			typename = AnnoTypeValue.INPUTDATA;
			target = new Target("page", new PageSelector(AnnotationTable.pageNumber),
					new SectionTitle(AnnotationTable.sectionTitle),
					new PageNumber(AnnotationTable.pageNumber));
			body = new Body(null, null, AnnotationTable.annoText);
			
		}
		
		// Every annotation read back is marked "active", whatever its stored state.
		return new Annotation(
				AnnotationTable.annoId, AnnotationTable.annotated, AnnotationTable.modified,
				typename, "active",
				target, body,
				AnnotationTable.action);
	}
	
	/**
	 * 서버 주석 그룹에서 같은 아이디를 가진 녹음/노트 주석을 찾아 그 수정 시간을 돌려준다.
	 */
	private String getServerModifiedDate(String anno_id, List<AnnotationGroup> listGroup) {
		// Searches only the record and note groups of the server list and returns the modified
		// time of the first annotation with the same id, or null when none matches. listGroup must
		// not be null.
		for(AnnotationGroup group : listGroup) {
			String type = group.getType();
			if(!"record".equals(type) && !"note".equals(type)) {
				continue;
			}
			List<Annotation> annoList = group.getAnnotations();
			AppLog.debugTagged("sync","type : "+type+"   getServerModifiedDate : "+annoList+" // "+anno_id);
			if (annoList == null || annoList.isEmpty())
				continue;
			
			for (int i = 0; i < annoList.size(); i++) {
				Annotation anno = annoList.get(i);
				if (anno == null)
					continue;
				
				if (anno_id.equals(anno.getAnnotationId())) {
	
					return anno.getModified();
				}
			}
		}
		return null;
	}
	
	/**
	 *  업로드 한 파일이 동일하거나, 로컬이 더 크다면 업로드 대상이다.
	 *  @param localModified 로컬 수정 시간
	 *  @param serverModified 서버 수정 시간
	 */
	private boolean isUploadAnnoFile(String localModified, String serverModified) {
	    // The quoted 'Z' is matched as a literal letter, so both strings are parsed in the
	    // device's default time zone and must use the same layout. A null or malformed string
	    // makes parse throw, which ends in false.
	    SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	    boolean upload = false;
	    // An equal or newer local time means upload, and an older one means skip. Any parse
	    // failure returns false.
	    try {
	        Date localDate = dfDate.parse(localModified);// 로컬 수정 시간
	        Date serverDate = dfDate.parse(serverModified);// 서버 수정 시간
	        int comp = localDate.compareTo(serverDate);
	        if(comp > 0) {
	        	// 로컬시간이 더크다 - 동기화 업로드 대상
	        	AppLog.debugTagged("sync","\ub85c\uceec\uc2dc\uac04\uc774 \ub354\ud06c\ub2e4 - \ub3d9\uae30\ud654 \uc5c5\ub85c\ub4dc \ub300\uc0c1");
	        	upload = true;
	            }else if(comp < 0){
	            	AppLog.debugTagged("sync","\uc11c\ubc84\uc2dc\uac04\uc774 \ub354\ud06c\ub2e4");
	            	upload = false;
	            }else{
	            	// 같은시간
	            	AppLog.debugTagged("sync","\uac19\uc740\uc2dc\uac04");
	            	upload = true;
	            }
	    } catch(Exception e) { 
	    	upload = false;
	    	AppLog.logErrorException("sync", e.getMessage(), e);
	    }
		return upload;
	}
	
	/**
	 * Normalises bookType to its short form and reads the book's annotations from the provider at
	 * once, so construction does a query on the calling thread.
	 */
	public AnnotationSyncUnit(Context ctx, String userId, String bookType, String bookId, String lastPageNo) {
		this.ctx = ctx;
		this.userId = userId;
		this.bookType = AnnotationSyncUnit.getBookType(bookType);
		this.bookId = bookId;
		this.lastPageNo = lastPageNo;
		
		load();
	}
	
	/**
	 * Takes the parsed list as given; lastPageNo falls back to "0" when the list has no latest
	 * access page.
	 */
	public AnnotationSyncUnit(Context ctx, String userId, AnnotationList annoList) {
		this.ctx = ctx;
		this.userId = userId;
		this.annoList = annoList;
		this.bookType = annoList.getBookType();
		this.bookId = annoList.getTargetBookId();
		this.lastPageNo = (annoList.getLastestAccessPage() != null) ? annoList.getLastestAccessPage().getPageNumber() : "0";
	}
	
	public static AnnotationSyncUnit load(Context ctx, String userId, String bookType, String bookId, String lastPageNo) {
		return new AnnotationSyncUnit(ctx, userId, bookType, bookId, lastPageNo);
	}
	
	/**
	 * Makes one query for the book's rows and uses column 4 of each row as the anno id for a
	 * second, detailed query through AnnotationTable. clear is called before each query so every
	 * row starts from cleared static fields before readAnnoTable reads them.
	 */
	private void load() {
		Uri uri = SmartEduViewerContract.Annotation.buildBookUuid(userId, bookId);
		AppLog.debugTagged("yslee", " uri  = "+uri);
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
		AppLog.debugTagged("yslee", " cursor  = "+cursor);
		AppLog.debugTagged("yslee", " cursor count = "+cursor.getCount());
		
		List<Annotation> bookmarkList = null;
		List<Annotation> highlightList = null;
		List<Annotation> memoList = null;
		List<Annotation> recordList = null;
		List<Annotation> hyperlinkList = null;
		List<Annotation> drawingList = null;
		List<Annotation> noteList = null;
		List<Annotation> inputdataList = null;
		
		while (cursor.moveToNext()) {
			AnnotationTable.clear();
			AnnotationTable.query(ctx, userId, bookId, cursor.getString(4), null, null);
			Annotation anno = readAnnoTable();
			
			List<Annotation> list = null;
			// Sorts each annotation into a per-type list created on first use; a list stays null
			// when its type never appears.
			if (AnnoTypeValue.BOOKMARK.equals(anno.getType())) {
				if (bookmarkList == null) bookmarkList = new ArrayList<Annotation>();
				list = bookmarkList;
				
			} else if (AnnoTypeValue.HIGHLIGHT.equals(anno.getType())) {
				if (highlightList == null) highlightList = new ArrayList<Annotation>();
				list = highlightList;
				
			} else if (AnnoTypeValue.MEMO.equals(anno.getType())) {
				if (memoList == null) memoList = new ArrayList<Annotation>();
				list = memoList;
				
			} else if (AnnoTypeValue.RECORD.equals(anno.getType())) {
				if (recordList == null) recordList = new ArrayList<Annotation>();
				list = recordList;
				
			} else if (AnnoTypeValue.HYPERLINK.equals(anno.getType())) {
				if (hyperlinkList == null) hyperlinkList = new ArrayList<Annotation>();
				list = hyperlinkList;
				
			} else if (AnnoTypeValue.DRAWING.equals(anno.getType())) {
				if (drawingList == null) drawingList = new ArrayList<Annotation>();
				list = drawingList;
				
			} else if (AnnoTypeValue.NOTE.equals(anno.getType())) {
				if (noteList == null) noteList = new ArrayList<Annotation>();
				list = noteList;
				
			} else if (AnnoTypeValue.INPUTDATA.equals(anno.getType())) {
				if (inputdataList == null) inputdataList = new ArrayList<Annotation>();
				list = inputdataList;
				
			}
			
			if (list != null) list.add(anno);
		}
		cursor.close();
		
		// Adds all eight type groups in a fixed order, even those whose list stayed null; the
		// capacity of 7 is only an initial size and the list grows to fit.
		List<AnnotationGroup> groups = new ArrayList<AnnotationGroup>(7);
		groups.add(new AnnotationGroup(AnnoTypeValue.BOOKMARK, bookmarkList));
		groups.add(new AnnotationGroup(AnnoTypeValue.HIGHLIGHT, highlightList));
		groups.add(new AnnotationGroup(AnnoTypeValue.MEMO, memoList));
		groups.add(new AnnotationGroup(AnnoTypeValue.RECORD, recordList));
		groups.add(new AnnotationGroup(AnnoTypeValue.HYPERLINK, hyperlinkList));
		groups.add(new AnnotationGroup(AnnoTypeValue.DRAWING, drawingList));
		groups.add(new AnnotationGroup(AnnoTypeValue.NOTE, noteList));
		groups.add(new AnnotationGroup(AnnoTypeValue.INPUTDATA, inputdataList));
		
		this.annoList = new AnnotationList(bookType, bookId, groups, lastPageNo);
	}
	
	/**
	 * Any read or construction error is logged and gives null, so callers must check the result
	 * before use.
	 */
	public static AnnotationSyncUnit parse(Context ctx, String userId, InputStream input) {
		AnnotationList annotationList = null;
		try {
			annotationList = SimpleXmlSerializer.getInstance().read(AnnotationList.class, input);
			return new AnnotationSyncUnit(ctx, userId, annotationList);
		
		} catch (Exception e) {
			AppLog.logError("error occurs while parsing input. " + e);
			return null;
		}
	}
	
	
	/**
	 * 파싱한 주석 리스트를 데이터베이스에 저장한다.<br/>
	 * 이전에 데이터베이스에 같은 기본 키를 가지는 책이 있다면 먼저 삭제한다.<br/>
	 */
	public boolean updateDatabase() {
		// Deletes the book's annotation and attachment rows first; a failure here is only logged
		// and the rewrite still goes ahead.
		try {
			Uri uri = SmartEduViewerContract.Annotation.buildBookUuid(userId, bookId);
			ctx.getContentResolver().delete(uri, null, null);
			
			Uri uri2 = AnnoAttachment.buildBookUuid(userId, bookId);
			ctx.getContentResolver().delete(uri2, null, null);
			
		} catch (Exception e) {
			AppLog.logDebug("error occurs while deleting annotation list. " + e);
		}
		
		// By this point the old rows are already gone, so a null list leaves the book with no
		// stored annotations and returns false.
		if(annoList == null)  return false;
		
		List<AnnotationGroup> groupList = annoList.getAnnotationGroups();
		// Converts the short form back to the EBookType name written into each row's book_type
		// column.
		String type = AnnotationSyncUnit.getEBookType(bookType);
		
		if (groupList != null) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			
			for (AnnotationGroup group : groupList) {
				List<Annotation> list = group.getAnnotations();
				if (list == null) continue;
				
				for (Annotation anno : list) {
					ops.add(buildInsertAnnoOp(type, anno));
					
					// Note attachments go into the same batch; hyperlink files are written
					// straight away by buildInsertAttchHyperLink.
					if (AnnoTypeValue.NOTE.equalsIgnoreCase(anno.getType())) {
						buildInsertAttchOp(ops, anno);
					} else if (AnnoTypeValue.HYPERLINK.equalsIgnoreCase(anno.getType())) {
						buildInsertAttchHyperLink(ops, anno);
					}
				}
			}
			// An empty batch returns false even though the old rows were deleted above.
			if (ops.size() == 0) return false;
			
			try {
				// All inserts are applied in one batch call; any exception is logged and the
				// method falls through to return false.
				ctx.getContentResolver().applyBatch("kr.or.welrafen.dt2018", ops);
				return true;
				
			} catch (RemoteException e) {
				AppLog.logDebug("error occurs while updating annotation list. (RemoteException) " + e);
			} catch (OperationApplicationException e) {
				AppLog.logDebug("error occurs while updating annotation list. (OperationApplicationException) " + e);
			} catch (Exception e) {
				AppLog.logDebug("error occurs while updating annotation list. (Exception) " + e);
			}
		}
		
		return false;
	}
	
	/**
	 * Calls worker only for non-null annotations in the "record" and "note" groups, passing counts
	 * and indexes taken from the full group list.
	 */
	public void workOnAnnoFiles(AnnoWorker worker) {
		if(annoList == null || worker == null)  return;
		List<AnnotationGroup> groupList = annoList.getAnnotationGroups();
		if (groupList == null) return;
		
		for (int i = 0; i < groupList.size(); i++) {
			AnnotationGroup group = groupList.get(i);
			if ("record".equals(group.getType()) || "note".equals(group.getType())) {
				List<Annotation> list = group.getAnnotations();
				if (list == null) continue;
				
				for (int j = 0; j < list.size(); j++) {
					Annotation anno = list.get(j);
					if (anno == null) continue;
					
					worker.doWork(anno, groupList.size(), i, list.size(), j);
				}
			}
		}
	}
	
	
	/**
	 * chkSyncUnit holds the local list and syncValue the server list. syncValue.annoList and each
	 * annotation's body must be non-null. With no server groups, every record and note annotation
	 * is passed on; otherwise only those missing from the server list or that isUploadAnnoFile accepts.
	 */
	public void workOnChkAnnoFiles(AnnotationSyncUnit chkSyncUnit, AnnotationSyncUnit syncValue, AnnoWorker worker) {
		// Works on the two units passed in rather than on this one; chkSyncUnit supplies the
		// annotations to check and syncValue the list to compare against. A null
		// chkSyncUnit.annoList or null group list returns without calls.
		if(worker == null)  return;
		if(chkSyncUnit.annoList == null)  return;
		List<AnnotationGroup> groupListChk = chkSyncUnit.annoList.getAnnotationGroups();
		List<AnnotationGroup> groupListServer = syncValue.annoList.getAnnotationGroups();
		if (groupListChk == null) return;
		
		for (int i = 0; i < groupListChk.size(); i++) {
			AnnotationGroup group = groupListChk.get(i);
			if ("record".equals(group.getType()) || "note".equals(group.getType())) {
				
				List<Annotation> list = group.getAnnotations();
				if (list == null) continue;
				
				for (int j = 0; j < list.size(); j++) {
					Annotation anno = list.get(j);
					if (anno == null) continue;
					
					// With no server groups every record and note annotation is handed on, with no
					// time check.
					if (groupListServer == null || groupListServer.isEmpty()) {
						worker.doWork(anno, groupListChk.size(), i, list.size(), j);
					} else {
						String annotationId = anno.getAnnotationId();// 로컬 anno_id
						String modifiedDateChk = anno.getModified();
						AppLog.debugTagged("sync", "\uc5c5\ub85c\ub4dc getAttachedFiles  : " + anno.getBody().getAttachedFiles());
						// The body is read for logging, so an annotation without one fails here
						// rather than being skipped.
						String serverModifiedDate = getServerModifiedDate(annotationId, groupListServer);// 서버 수정 업로드 완료시간
						AppLog.debugTagged("sync", "\uc5c5\ub85c\ub4dc \ud310\ub2e8 : " + modifiedDateChk + " // " + serverModifiedDate);
						// An annotation absent from the server list is always passed on; one that
						// is present goes only when its local time is equal to or later than the
						// server's.
						if(serverModifiedDate == null || isUploadAnnoFile(modifiedDateChk, serverModifiedDate)){
							AppLog.debugTagged("sync", "\uc5c5\ub85c\ub4dc \ucd94\uac00  " + annotationId);
							worker.doWork(anno, groupListChk.size(), i, list.size(), j);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writes the list as UTF-8 XML; returns false when there is no list or serialization throws,
	 * and true otherwise.
	 */
	public boolean write(OutputStream output) {
		if(annoList == null)  return false;
		try {
			SimpleXmlSerializer.getInstance().write(this.annoList, output, "UTF-8");
		
		} catch (Exception e) {
			AppLog.logDebug("error occurs while writing annotation list. " + e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Same as the stream version, but the character encoding is whatever the given writer uses.
	 */
	public boolean write(Writer writer) {
		if(annoList == null)  return false;
		try {
			SimpleXmlSerializer.getInstance().write(this.annoList, writer);
			
		} catch (Exception e) {
			AppLog.logDebug("error occurs while writing annotation list. " + e);
			return false;
		}
		
		return true;
	}
	
}
