package kr.or.welrafen.dt2018.core;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookAnnotation;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;
import kr.or.welrafen.dt2018.io.model.DTextServerBookSubList;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.AnnoAttachment;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.AnnoHyperLinkFiles;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Annotation;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Book;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.BookHistory;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Books;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Bookshelf;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Library;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Notice;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Section;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.ServerBook;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.ServerSection;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Shortcut;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.Tag;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.User;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.UserFloatingMenu;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.UserNotice;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract.UsersSections;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;
import kr.or.welrafen.smartedu.vc.io.model.DTextBookList;
import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;
import kr.or.welrafen.smartedu.vc.io.model.LearningHelpMaterialsList;
import kr.or.welrafen.smartedu.vc.io.model.LearningMaterialList;
import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoAttachmentItem;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookItemHistory;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;
import kr.or.welrafen.smartedu.vc.ui.item.LibraryItem;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;
import kr.or.welrafen.smartedu.vc.ui.item.SectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.TagItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserFloatingMenuItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.WebsiteItem;

/**
 * 데이터 관리를 위한 데이터베이스 어댑터.
 * ContentResolver를 이용하여 ContentProvider에 접근한다.
 * 싱글톤 패턴을 적용한다.
 */
public class ViewerDatabaseAdapter {
	
	/** 내부 싱글톤 인스턴스 */
	public static ViewerDatabaseAdapter instance;
	
	/** 현재 실행 중에 사용되는 단일 컨텍스트. */
	public Context context;
	
	/**
	 * 클래스 생성자.
	 * @param c 데이터베이스 접근에 사용할 컨텍스트.
	 */
	public ViewerDatabaseAdapter(Context c) {
		
		context = c;
		
	}

	public static ViewerDatabaseAdapter obtain(Context c) {

		if (instance == null) {

			instance = new ViewerDatabaseAdapter(c);

		} else if (instance.context == null) {

			instance = new ViewerDatabaseAdapter(c);

		} else {

			if (!instance.context.equals(c)) {

				instance = new ViewerDatabaseAdapter(c);

			}

		}

		return instance;
	}
	
	/**
	 * 본 클래스의 인스턴스를 반환한다.
	 * @param c 컨텍스트.
	 * @return 본 클래스의 인스턴스. 
	 */
	public static synchronized ViewerDatabaseAdapter getInstance(Context c) {
		
		if (instance == null) {
			
			instance = new ViewerDatabaseAdapter(c);
			
		} else if (instance.context == null) {
			
			instance = new ViewerDatabaseAdapter(c);
			
		} else {
			
			if (!instance.context.equals(c)) {
				
				instance = new ViewerDatabaseAdapter(c);
				
			}
			
		}
		
		return instance;
		
	}
	
	/**
	 * Nothing to open here: every call goes through the ContentProvider, which opens its database
	 * on the first query.
	 */
	public void open() {
	}

	/**
	 * 주어진 아이디에 해당하는 사용자 정보 아이템을 반환한다.
	 * @param id 검색에 사용할 사용자 아이디.
	 * @return 아이템.
	 */
	public UserItem getUser(String id) {
		
		UserItem item = null;
		
		Uri uri = User.buildUserId(id);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			
			if (cursor.moveToFirst()) {
				
				item = UserItem.fromCursor(cursor);
				
			}
			
			cursor.close();
			
		}
		
		return item;
	}
	
	public List<UserFloatingMenuItem> getUserFloatingMenus(String userId) {
		
		return getUserFloatingMenusByType(userId, null);
		
	}
	
	/**
	 * 주어진 코드에 해당하는 웹사이트(바로가기) 아이템을 반환한다.
	 * @param code 웹사이트의 코드.
	 * @return 아이템.
	 */
	public WebsiteItem getWebsite(String code) {
		
		WebsiteItem item = null;
		
		Uri uri = Shortcut.buildShortcutId(code);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null && cursor.getCount() <= 0) {

			cursor.close();

		} else if (cursor != null) {
			
			cursor.moveToFirst();
			item = WebsiteItem.fromCursor(cursor);
			cursor.close();
			
		}
		
		return item;
	}
	
	/**
	 * 주어진 사용자 아이디에 해당하는 사용자의 웹사이트들을 모두 읽어 그 리스트를 반환한다.
	 * @param id 검색에 사용할 사용자 아이디.
	 * @return 웹사이트 아이템 리스트.
	 */
	public List<WebsiteItem> getWebsites(String id) {
		
		List<WebsiteItem> list = null;
		
		Uri uri = Shortcut.buildUserId(id);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			
			list = new ArrayList<WebsiteItem>();
			
			while(cursor.moveToNext()) {
				
				list.add(WebsiteItem.fromCursor(cursor));
				
			}
			
			cursor.close();
			
		}
		
		return list;
		
	}

    public boolean hasBook(String bookId) {

        Cursor cursor = context.getContentResolver().query(Book.CONTENT_URI, null, "book_uuid=?",
                new String[]{bookId}, null);
        if (cursor != null) {

            boolean found = cursor.getCount() > 0;
            cursor.close();
            if (found) return true;

        }

        return false;
    }


    public boolean hasBookHistory(String bookId) {


        Cursor cursor = context.getContentResolver().query(BookHistory.CONTENT_URI, null, "book_uuid=?",
                new String[]{bookId}, null);
        if (cursor != null) {

            boolean found = cursor.getCount() > 0;
            cursor.close();
            if (found) return true;

        }

        return false;

    }
	public void markNoticeRead(String seq) {

		Uri uri = UserNotice.buildSeqType(
				AppManager.getCurrentRawUserId(), seq);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		boolean unread = cursor == null || cursor.getCount() <= 0;
		if (cursor != null) cursor.close();
		if (unread) {

			// 읽음 기록이 없을 때만 추가한다.
			ContentValues values = new ContentValues();
			values.put("seq", seq);
			values.put("user_id", AppManager.getCurrentRawUserId());
			context.getContentResolver().insert(UserNotice.CONTENT_URI, values);

		}

	}

	/**
	 * 모든 하이퍼링크 파일들을 지운다.
	 *
	 * @param userId 사용자 아이디.
	 * @param bookId 책 아이디.
	 * @param annoId 하이퍼링크 아이디.
	 *
	 * @return 지운 로우의 개수.
	 */
	public int deleteAnnoHyperLinkFiles(String userId, String bookId, String annoId) {

		Uri uri = AnnoHyperLinkFiles.buildAnnoId(userId, bookId, annoId);
		AppLog.debugTagged("dbtrace", "delete all uri : " + uri);

		return context.getContentResolver().delete(uri, null, null);

	}

	/**
	 * 개별 하이퍼링크 파일을 지운다.
	 *
	 * @param item 하이퍼링크 파일 아이템.
	 *
	 * @return 지운 로우의 개수.
	 */
	public int deleteAnnoHyperLinkFile(AnnoHyperLinkFilesItem item) {

		Uri uri = AnnoHyperLinkFiles.buildAnnoId(
				item.getUserId(), item.getBookUuid(),
				item.getAnnoId(), item.getIndex());
		return context.getContentResolver().delete(uri, null, null);

	}

	public String getDataPath(Uri _uri) {

		String _path = "";
		final Cursor cursor = context.getContentResolver().query(_uri, null, null, null, null);
		if( cursor != null )
		{
			if ( cursor.moveToFirst() )
			{
				_path = cursor.getString(cursor.getColumnIndex("_data"));
			}

			cursor.close();
		}

		return _path;
	}

	/**
	 * 데이터베이스에 책을 추가한다.
	 * @param item 책 아이템.
	 * @return 데이터베이스 책 아이디.
	 */
	public String insertBook(BookItem item) {
		
		Uri uri = context.getContentResolver().insert(Book.CONTENT_URI, item.toContentValues());
		return Book.getBookId(uri);
		
	}

    /**
     * 데이터베이스에 책 이력을 추가한다.
     * @param item 책 이력 아이템.
     * @return 데이터베이스 책 아이디.
     */
    public String insertBookHistory(BookItemHistory item) {

        Uri uri = context.getContentResolver().insert(BookHistory.CONTENT_URI, item.toContentValues());
        return BookHistory.getBookId(uri);

    }
	
	/**
	 * 데이터베이스에 책목차를 추가한다.
	 * @param item 책목차 아이템.
	 * @return 데이터베이스 책목차 아이디.
	 */
	public String insertBooks(BooksItem item) {
		
		Uri uri = context.getContentResolver().insert(Books.CONTENT_URI, item.toContentValues());
		return Books.getBooksId(uri);
		
	}
	

	
	/**
	 * 데이터베이스에 라이브러리를 추가한다.
	 * @param item 라이브러리 아이템.
	 * @return 데이터베이스 라이브러리 아이디.
	 */
	public String insertLibrary(LibraryItem item) {
		
		Uri uri = context.getContentResolver().insert(Library.CONTENT_URI, item.toContentValues());
		return Library.getLibraryId(uri);
		
	}

	/**
	 * 데이터베이스에 책 섹션표를 추가한다.
	 * @param item 책 섹션표 아이템.
	 * @return 데이터베이스 책 섹션표 아이디.
	 */
	public String insertSection(SectionItem item) {

		Uri uri = context.getContentResolver().insert(Section.CONTENT_URI, item.toContentValues());
		return Section.getSectionId(uri);

	}
	/**
	 * 데이터베이스에 웹사이트를 추가한다.
	 * @param item 웹사이트 아이템.
	 * @return 데이터베이스 웹사이트 아이디.
	 */
	public String insertWebsite(WebsiteItem item) {
		
		Uri uri = context.getContentResolver().insert(Shortcut.CONTENT_URI, item.toContentValues());
		return Shortcut.getShortcutId(uri);
		
	}

	/**
	 * 주어진 책, 마크업 타입에 해당하는 삭제되지 않은 마크업 리스트를 반환한다.
	 * @param userId 마크업 주인 사용자.
	 * @param bookId 검색에 사용할 책 아이디.
	 * @param annoType 검색에 사용할 마크업 타입.
	 * @param orderByPage 페이지 번호별로 오름차순 정렬한다.
	 * @return 마크업 리스트.
	 */
	public List<AnnotationItem> getAnnotations(String userId, String bookId, String annoType,
											   boolean orderByPage) {

		List<AnnotationItem> list = null;

		Uri uri = Annotation.buildAnnoType(userId, bookId, annoType);
		String orderBy = null;
		if (orderByPage) {

			orderBy = "CAST(page_number AS integer)";

		}
		Cursor cursor = context.getContentResolver().query(uri, null,
				"action<> ?",
				new String[] { "DELETE" }
				, orderBy);
		if (cursor != null) {

			list = new ArrayList<AnnotationItem>();

			while (cursor.moveToNext()) {

				list.add(AnnotationItem.fromCursor(cursor));

			}

			cursor.close();

		}

		return list;

	}

	/**
	 * 저장된 공지사항을 모두 지운다.
	 */
	public void deleteNotices() {
		
		context.getContentResolver().delete(Notice.CONTENT_URI, null, null);

	}
	
	/**
	 * 주어진 아이디에 해당하는 책을 데이터베이스에서 삭제한다.
	 * @param id 주어진 아이디.
	 */
	public void deleteBook(String id) {
		
		Uri uri = Book.buildBookId(id);
		context.getContentResolver().delete(uri, null, null);
		
	}

	public void updateUserFloatingMenus(String userId, int type, List<String> menus, List<String> delMenus) {
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = null;

		for (String menu : menus) {
			builder = ContentProviderOperation.newInsert(UserFloatingMenu.CONTENT_URI);

			builder.withValue("user_id", userId);
			builder.withValue("type", type);
			builder.withValue("exe_name", menu);
			batch.add(builder.build());
		}

		for (String menu : delMenus) {
			builder = ContentProviderOperation.newDelete(
					UserFloatingMenu.buildUserIdType(userId));

			builder.withSelection("exe_name = ?", new String[]{menu});
			batch.add(builder.build());
		}

		if (batch.size() == 0) return;
		try {
			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", batch);
		} catch (Exception ex) {
			Log.e("TAG", "error occurs while updating floating menus. " + ex);
		}
	}
	
	/**
	 * 주어진 아이디들에 해당하는 마크업 첨부파일들을 지운다.
	 * @param annoId 첫 번째 아이디.
	 * @param annoType 두 번째 아이디.
	 */
	public void deleteAnnoAttachments(String annoId, String annoType) {

		Uri uri = AnnoAttachment.buildBookUuid(annoId, annoType);
		context.getContentResolver().delete(uri, null, null);

	}

	public void deleteAnnoHyperLinkFile(String userId, String bookId, String annoId, String index) {

		Uri uri = AnnoHyperLinkFiles.buildAnnoId(userId, bookId, annoId, index);

		AppLog.debugTagged("dbtrace", "del uri : " + uri);
		context.getContentResolver().delete(uri, null, null);

	}

	/**
	 * 주어진 리스트의 마크업들을 지운다 (사실은 상태만 변경).
	 * @param list 마크업 리스트.
	 */
	public void deleteAnnotations(List<AnnotationItem> list) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (AnnotationItem item : list) {

			operations.add(ContentProviderOperation.newUpdate(Annotation.CONTENT_URI)
					.withValue("action", "DELETE")
					.withSelection("_id=?", new String[] {item.getId()})
					.build());
			
		}
		
		try {
			
			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", operations);
			
		} catch (RemoteException e) {
			
			Log.e("TAG", "deleteAnnotationList : RemoteException / ViewerDatabaseAdapter");
			
		} catch (OperationApplicationException e) {

			Log.e("TAG", "deleteAnnotationList : OperationApplicationException / ViewerDatabaseAdapter");
			
		}
		
	}
	
	
	
	/**
	 * 책목차를 서재 (책장)에 옮긴다.
	 * @param list 책목차 아이템 리스트.
	 * @param item 서재 (책장) 아이템.
	 */
	public void moveBooksToBookshelf(List<BooksItem> list, BookshelfItem item) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (BooksItem book : list) {
			
			operations.add(ContentProviderOperation.newUpdate(Books.buildBooksId(book.getId()))
					.withValue("bookshelf_id", item.getId())
					.build());
			
		}
		
		try {
			
			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", operations);
			
		} catch (RemoteException e) {
			
			e.printStackTrace();
			
		} catch (OperationApplicationException e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * 서버로부터 읽은 책 리스트로 데이터베이스 서버 책 테이블의 데이터를 교체한다.
	 * @param serverBookList 서버로부터 받은 과목(책) 아이템 리스트.
	 */
	public void replaceServerBooks(DTextServerBookList serverBookList) {

		deleteServerBooks();

		// 읽은 리스트의 아이템이 없다면 업데이트 없이 리턴한다.
		if (serverBookList == null) {

			return;

		}

		ArrayList<LinkedTreeMap<String, Object>> bookList = serverBookList.getItems();
		if (bookList == null) {

			return;

		}

		// ContentProviderOperation을 담을 리스트를 생성한다.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// 책들에 대하여 삽입 작업을 준비한다.
		for (LinkedTreeMap<String, Object> item : bookList) {


			LinkedTreeMap<String, Object> metadata = (LinkedTreeMap<String, Object>)item.get("metadata");

			ContentProviderOperation operation = ContentProviderOperation.newInsert(ServerBook.CONTENT_URI)
					.withValue("type", "urn")
					.withValue("updated", metadata.get("date"))
					.withValue("book_uuid", item.get("fullBookId"))
					.withValue("subject_category", metadata.get("subject"))
					.withValue("title", metadata.get("title"))
					.withValue("created", metadata.get("date"))
					.withValue("rights_holder", "")
					.withValue("author", "")
					.withValue("publisher", metadata.get("publisher"))
					.withValue("producer", "")
					.withValue("curriculum", "")
					.withValue("description", metadata.get("description"))
					.withValue("local_path", item.get("downloadUrl"))
					.withValue("cover_image_path", metadata.get("coverImage"))
					.withValue("file_size", item.get("fullVolume"))
					.withValue("common_files_path", item.get("downloadCommonUrl"))
					.withValue("common_files_size", "")
					.withValue("common_files_updated", "")
					.build();
			operations.add(operation);

		}

		// 책에 대해 삽입한다.
		try {

			context.getContentResolver().
					applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {
			Log.e("TAG", "UpdateServerList : RemoteException on ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {
			Log.e("TAG", "UpdateServerList : OperationApplicationException on ViewerDatabaseAdapter");

		}
	}

	/**
	 * 서버로부터 읽은 하나의 책 내 섹션 정보로 서버 섹션 정보를 교체한다.
	 * @param serverSectionList 서버로부터 받은 섹션 아이템 리스트.
	 */
	public void replaceServerSections(DTextServerBookSubList serverSectionList) {

		deleteServerSections();

		// 읽은 리스트의 아이템이 없다면 업데이트 없이 리턴한다.
		if (serverSectionList == null) {

			return;

		}

		ArrayList<LinkedTreeMap<String, Object>> sectionList = serverSectionList.getItems();
		if (sectionList == null) {

			return;

		}

		// ContentProviderOperation을 담을 리스트를 생성한다.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// 섹션들에 대하여 삽입 작업을 준비한다.
		for (LinkedTreeMap<String, Object> item : sectionList) {

			ContentProviderOperation operation = ContentProviderOperation.newInsert(ServerSection.CONTENT_URI)
					.withValue("updated", "")
					.withValue("book_uuid", serverSectionList.fullBookId)
					.withValue("section_id", item.get("epubItemId"))
					.withValue("section_uuid", item.get("subBookId"))
					.withValue("href", item.get("epubItemId"))
					.withValue("title", item.get("title"))
					.withValue("local_path", item.get("downloadUrl"))
					.withValue("file_size", item.get("subVolume"))
					.withValue("cover_image_path", item.get("coverImage"))
					.build();
			operations.add(operation);

		}

		// 섹션에 대해 삽입한다.
		try {

			context.getContentResolver().
					applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {
			Log.e("TAG", "UpdateServerList : RemoteException on ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {
			Log.e("TAG", "UpdateServerList : OperationApplicationException on ViewerDatabaseAdapter");

		}

	}

	/**
	 * 서버로부터 읽은 책 리스트로 데이터베이스 서버 책, 서버 섹션 테이블의 데이터를 교체한다.
	 * @param serverBookList 서버로부터 받은 과목(책) 아이템 리스트.
	 */
	public void updateServerBookList(DTextBookList serverBookList) {

		deleteServerData();

		// 읽은 리스트의 아이템이 없다면 업데이트 없이 리턴한다.
		if (serverBookList == null) {

			return;

		}

		List<DTextBookList.DTextBookItem> bookList = serverBookList.getDTextBookItems();
		if (bookList == null) {

			return;

		}

		// ContentProviderOperation을 담을 리스트를 생성한다.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// 책들에 대하여 삽입 작업을 준비한다.
		for (DTextBookList.DTextBookItem item : bookList) {


			DTextBookList.Metadata metadata = item.getMetadata();

			DTextBookList.DownloadUrls urls = item.getDownloadUrls();

			DTextBookList.CommonFiles commonFiles = urls.getCommonFiles();

			ContentProviderOperation operation = ContentProviderOperation.newInsert(ServerBook.CONTENT_URI)
					.withValue("type", "urn")
					.withValue("updated", item.getUpdated())
					.withValue("book_uuid", item.getId())
					.withValue("subject_category", metadata.getSubjectCategory())
					.withValue("title", metadata.getTitle())
					.withValue("created", metadata.getCreated())
					.withValue("rights_holder", metadata.getRightHolder())
					.withValue("author", metadata.getAuthor())
					.withValue("publisher", metadata.getPublisher())
					.withValue("producer", metadata.getProducer())
					.withValue("curriculum", metadata.getCurriculum())
					.withValue("description", metadata.getDescription())
					.withValue("local_path", urls.getDtext().getValue())
					.withValue("cover_image_path", urls.getCoverImage())
					.withValue("file_size", urls.getDtext().getFilesize())
					.withValue("common_files_path", commonFiles.getValue())
					.withValue("common_files_size", commonFiles.getFilesize())
					.withValue("common_files_updated", commonFiles.getUpdated())
					.build();
			operations.add(operation);

			// 섹션들에 대하여 삽입 작업을 준비한다.
			List<DTextBookList.SectionItem> sectionItems = item.getSectionList().getSectionItems();

			// 섹션 아이템이 없다면 다음 책으로 넘어간다.
			if (sectionItems == null || sectionItems.isEmpty()) {

				continue;

			}

			for (DTextBookList.SectionItem sectionItem : sectionItems) {

				ContentProviderOperation operationSection = ContentProviderOperation.newInsert(ServerSection.CONTENT_URI)
						.withValue("updated", sectionItem.getUpdated())
						.withValue("book_uuid", item.getId())
						.withValue("section_id", sectionItem.getId())
						.withValue("section_uuid", sectionItem.getBookId())
						.withValue("href", sectionItem.getHref())
						.withValue("title", sectionItem.getTitle())
						.withValue("local_path", sectionItem.getDownloadUrls())
						.withValue("file_size", sectionItem.getFilesize())
						.withValue("cover_image_path", sectionItem.getCoverImage())
						.build();
				operations.add(operationSection);

			}

		}
		// 책, 섹션에 대해 삽입한다.
		try {

			context.getContentResolver().
					applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {
			Log.e("TAG", "UpdateServerList : RemoteException on ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {
			Log.e("TAG", "UpdateServerList : OperationApplicationException on ViewerDatabaseAdapter");
		}
	}

	/**
	 * 서버로부터 읽은 공지사항 리스트로 데이터베이스 Notice 테이블의 데이터를 교체한다.
	 * @param serverNoticeList 서버로부터 받은 공지사항 아이템 리스트.
	 */
	public void updateNotices(DTextNoticeList serverNoticeList) {
		// 갱신 전에 먼저 지운다.
		deleteNotices();
		// 읽은 리스트의 아이템이 없다면 업데이트 없이 리턴한다.
		if ((serverNoticeList == null) || (serverNoticeList.getNoticeList() == null)) {

			return;

		}

		// ContentProviderOperation을 담을 리스트를 생성한다.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// 공지사항들에 대하여 삽입 작업을 준비한다.
		for (DTextNoticeList.DTextNoticeItem item : serverNoticeList.getNoticeList()) {

			ContentProviderOperation operation = ContentProviderOperation.newInsert(Notice.CONTENT_URI)
					.withValue("seq", item.getSeq())
					.withValue("platform", item.getPlatform())
					.withValue("sch_grade", item.getSch_grade())
					.withValue("expose_start_date", item.getExpose_start_date())
					.withValue("expose_end_date", item.getExpose_end_date())
					.withValue("expose_status", item.getExpose_status())
					.withValue("create_date", item.getCreate_date())
					.withValue("title", item.getTitle())
					.withValue("content", item.getContent())
					.build();
			operations.add(operation);

		}


		// 공지사항에 대해 삽입한다.
		try {

			context.getContentResolver().
					applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {
			Log.e("TAG", "updateNoticeList : RemoteException / ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {
			Log.e("TAG", "updateNoticeList : OperationApplicationException / ViewerDatabaseAdapter");

		}

	}

	public void updateLearningHelpMaterials(LearningHelpMaterialsList list) {

		deleteServerData();

		if (list == null) return;

		// ContentProviderOperation을 담을 리스트를 생성한다.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		List<LearningHelpMaterialsList.LearningHelpMaterialsItem> items =
				list.getLearningHelpMaterialsItems();
		if (items == null || items.isEmpty()) {

			return;

		}

		// 책들에 대하여 삽입 작업을 준비한다.
		for (LearningHelpMaterialsList.LearningHelpMaterialsItem item : items) {


			LearningHelpMaterialsList.Metadata metadata = item.getMetadata();

			LearningHelpMaterialsList.DownloadUrls urls = item.getDownloadUrls();

			LearningHelpMaterialsList.CommonFiles commonFiles = urls.getCommonFiles();

			// 아이디의 접두어로 책 타입을 정한다.
			String bookId = item.getId();
			String type;
			if (bookId.startsWith("urn")) {

				type = "urn";

			} else if (bookId.startsWith("pdf")) {

				type = "pdf";

			} else if (bookId.startsWith("epub")) {

				type = "epub";

			} else if (bookId.startsWith("url")) {

				type = "url";

			} else {

				type = "";

			}

			if (bookId.startsWith("urn")) {

				// 삽입 작업을 준비한다.
				ContentProviderOperation operation = ContentProviderOperation.newInsert(ServerBook.CONTENT_URI)
						.withValue("type", type)
						.withValue("updated", item.getUpdated())
						.withValue("book_uuid", item.getId())
						.withValue("subject_category", metadata.getSubjectCategory())
						.withValue("title", metadata.getTitle())
						.withValue("created", metadata.getCreated())
						.withValue("rights_holder", metadata.getRightHolder())
						.withValue("author", metadata.getAuthor())
						.withValue("publisher", metadata.getPublisher())
						.withValue("producer", metadata.getProducer())
						.withValue("curriculum", metadata.getCurriculum())
						.withValue("description", metadata.getDescription())
						.withValue("local_path", urls.getDtext().getValue())
						.withValue("cover_image_path", urls.getCoverImage())
						.withValue("file_size", urls.getDtext().getFilesize())
						.withValue("common_files_path", commonFiles.getValue())
						.withValue("common_files_size", commonFiles.getFilesize())
						.withValue("common_files_updated", commonFiles.getUpdated())
						.build();

				operations.add(operation);

				// 섹션들에 대하여 삽입 작업을 준비한다.
				List<LearningHelpMaterialsList.SectionItem> sectionItems = item.getSectionList().getSectionItems();

				// 섹션 아이템이 없다면 다음 책으로 넘어간다.
				if (sectionItems == null || sectionItems.isEmpty()) {

					continue;

				}

				for (LearningHelpMaterialsList.SectionItem sectionItem : sectionItems) {

					ContentProviderOperation operationSection = ContentProviderOperation.newInsert(ServerSection.CONTENT_URI)
							.withValue("updated", sectionItem.getUpdated())
							.withValue("book_uuid", item.getId())
							.withValue("section_id", sectionItem.getId())
							.withValue("section_uuid", sectionItem.getBookId())
							.withValue("href", sectionItem.getHref())
							.withValue("title", sectionItem.getTitle())
							.withValue("local_path", sectionItem.getDownloadUrls())
							.withValue("file_size", sectionItem.getFilesize())
							.withValue("cover_image_path", sectionItem.getCoverImage())
							.build();
					operations.add(operationSection);

				}


			} else {

				// 삽입 작업을 준비한다.
				ContentProviderOperation operation = ContentProviderOperation.newInsert(ServerBook.CONTENT_URI)
						.withValue("type", type)
						.withValue("updated", item.getUpdated())
						.withValue("book_uuid", item.getId())
						.withValue("subject_category", metadata.getSubjectCategory())
						.withValue("title", metadata.getTitle())
						.withValue("created", metadata.getCreated())
						.withValue("rights_holder", metadata.getRightHolder())
						.withValue("author", metadata.getAuthor())
						.withValue("publisher", metadata.getPublisher())
						.withValue("producer", metadata.getProducer())
						.withValue("curriculum", metadata.getCurriculum())
						.withValue("description", metadata.getDescription())
						.withValue("local_path", urls.getDtext().getValue())
						.withValue("cover_image_path", urls.getCoverImage())
						.withValue("file_size", urls.getDtext().getFilesize())
						.build();
				operations.add(operation);

			}

		}

		// 책, 섹션에 대해 삽입한다.
		try {

			context.getContentResolver().
					applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {

			Log.e("TAG", "UpdateServerList : RemoteException on ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {

			Log.e("TAG", "UpdateServerList : OperationApplicationException on ViewerDatabaseAdapter");

		}

	}

	public void updateLearningMaterials(LearningMaterialList list) {

		deleteServerData();

		if (list == null) return;

		// ContentProviderOperation을 담을 리스트를 생성한다.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		List<LearningMaterialList.LearningMateriaIsItem> items = list.getLearningMateriaIsItems();
		if (items == null || items.isEmpty()) return;

		// 책들에 대하여 삽입 작업을 준비한다.
		for (LearningMaterialList.LearningMateriaIsItem item : items) {


			LearningMaterialList.Metadata metadata = item.getMetadata();

			LearningMaterialList.DownloadUrls urls = item.getDownloadUrls();

			LearningMaterialList.CommonFiles commonFiles = urls.getCommonFiles();

			// 아이디의 접두어로 책 타입을 정한다.
			String bookId = item.getId();
			String type;
			if (bookId.startsWith("urn")) {

				type = "urn";

			} else if (bookId.startsWith("pdf")) {

				type = "pdf";

			} else if (bookId.startsWith("epub")) {

				type = "epub";

			} else if (bookId.startsWith("url")) {

				type = "url";

			} else {

				type = "";

			}

			if (bookId.startsWith("urn")) {

				// 삽입 작업을 준비한다.
				ContentProviderOperation operation = ContentProviderOperation.newInsert(ServerBook.CONTENT_URI)
						.withValue("type", type)
						.withValue("updated", item.getUpdated())
						.withValue("book_uuid", item.getId())
						.withValue("subject_category", metadata.getSubjectCategory())
						.withValue("title", metadata.getTitle())
						.withValue("created", metadata.getCreated())
						.withValue("rights_holder", metadata.getRightHolder())
						.withValue("author", metadata.getAuthor())
						.withValue("publisher", metadata.getPublisher())
						.withValue("producer", metadata.getProducer())
						.withValue("curriculum", metadata.getCurriculum())
						.withValue("description", metadata.getDescription())
						.withValue("local_path", urls.getDtext().getValue())
						.withValue("cover_image_path", urls.getCoverImage())
						.withValue("file_size", urls.getDtext().getFilesize())
						.withValue("common_files_path", commonFiles.getValue())
						.withValue("common_files_size", commonFiles.getFilesize())
						.withValue("common_files_updated", commonFiles.getUpdated())
						.build();

				operations.add(operation);

				// 섹션들에 대하여 삽입 작업을 준비한다.
				List<LearningMaterialList.SectionItem> sectionItems = item.getSectionList().getSectionItems();

				// 섹션 아이템이 없다면 다음 책으로 넘어간다.
				if (sectionItems == null || sectionItems.isEmpty()) {

					continue;

				}

						for (LearningMaterialList.SectionItem sectionItem : sectionItems) {

							ContentProviderOperation operationSection = ContentProviderOperation.newInsert(ServerSection.CONTENT_URI)
									.withValue("updated", sectionItem.getUpdated())
									.withValue("book_uuid", item.getId())
									.withValue("section_id", sectionItem.getId())
									.withValue("section_uuid", sectionItem.getBookId())
									.withValue("href", sectionItem.getHref())
									.withValue("title", sectionItem.getTitle())
									.withValue("local_path", sectionItem.getDownloadUrls())
									.withValue("file_size", sectionItem.getFilesize())
									.withValue("cover_image_path", sectionItem.getCoverImage())
									.build();
							operations.add(operationSection);

					}


			} else {

				// 삽입 작업을 준비한다.
				ContentProviderOperation operation = ContentProviderOperation.newInsert(ServerBook.CONTENT_URI)
						.withValue("type", type)
						.withValue("updated", item.getUpdated())
						.withValue("book_uuid", item.getId())
						.withValue("subject_category", metadata.getSubjectCategory())
						.withValue("title", metadata.getTitle())
						.withValue("created", metadata.getCreated())
						.withValue("rights_holder", metadata.getRightHolder())
						.withValue("author", metadata.getAuthor())
						.withValue("publisher", metadata.getPublisher())
						.withValue("producer", metadata.getProducer())
						.withValue("curriculum", metadata.getCurriculum())
						.withValue("description", metadata.getDescription())
						.withValue("local_path", urls.getDtext().getValue())
						.withValue("cover_image_path", urls.getCoverImage())
						.withValue("file_size", urls.getDtext().getFilesize())
						.build();
				operations.add(operation);

			}

		}

		// 책, 섹션에 대해 삽입한다.
		try {

			context.getContentResolver().
					applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {
			Log.e("TAG", "UpdateServerList : RemoteException on ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {
			Log.e("TAG", "UpdateServerList : OperationApplicationException on ViewerDatabaseAdapter");

		}

	}

	/**
	 * 마크업 첨부파일 정보를 데이터베이스에 저장한다.
	 * @param item 마크업 첨부파일 아이템.
	 */
	public void insertAnnoAttachment(AnnoAttachmentItem item) {

		context.getContentResolver().insert(AnnoAttachment.CONTENT_URI, item.toContentValues());

	}

	/**
	 * 데이터베이스에서 주어진 마크업을 삭제한다 (사실은 상태만 변경).
	 * @param item 마크업 아이템.
	 */
	public void deleteAnnotation(AnnotationItem item) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		operations.add(ContentProviderOperation.newUpdate(Annotation.CONTENT_URI)
				.withValue("action", "DELETE")
				.withSelection("_id=?", new String[] {item.getId()})
				.build());
			
		try {

			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {

			Log.e("TAG", "deleteAnnotationList : RemoteException on ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {

			Log.e("TAG", "deleteAnnotationList : OperationApplicationException on ViewerDatabaseAdapter");

		}
		
	}

	/**
	 * 주어진 서재의 타이틀을 갱신한다.
	 * @param item 서재 아이템.
	 */
	public void updateBookshelfTitle(BookshelfItem item) {
		
		ContentValues values = new ContentValues();
		values.put("title", item.getTitle());
		
		Uri uri = Bookshelf.buildBookshelfId(item.getId());
		context.getContentResolver().update(uri, values, null, null);
		
	}

	/**
	 * 데이터베이스에 태그를 추가한다.
	 * @param item 태그 아이템.
	 */
	public void insertTag(TagItem item) {

		context.getContentResolver().insert(Tag.CONTENT_URI, item.toContentValues());

	}

	/**
	 * 데이터베이스에 사용자 섹션을 추가한다.
	 * @param item 사용자 섹션 아이템.
	 */
	public void insertUsersSection(UsersSectionItem item) {

		context.getContentResolver().insert(UsersSections.CONTENT_URI, item.toContentValues());

	}

	/**
	 * Check if the section is in my shelf already.
	 *
	 * @param ids parameters in the order of user id, book id, section id
	 * @return true if the section is in the shelf, otherwise false.
	 */
	public boolean hasSection(String... ids) {
		Uri uri = Book.buildSectionUri(ids[0], ids[1]);
		String selection = ids.length == 2 ? null: "section_pri_id=?";
		String[] selectionArgs = ids.length == 2 ? null: new String[] {ids[2]};

		 Cursor cursor = context.getContentResolver().query(uri, null,
				selection, selectionArgs, null);
        if (cursor != null) {

            boolean found = cursor.getCount() > 0;
            cursor.close();
            if (found) return true;

        }

        return false;

	}

	/**
	 * Marks the annotation 'deleted'.
	 * @param userId user id.
	 * @param bookId book id.
	 * @param idInFactory annotation id.
	 * @return the number of updated rows.
	 */
	public int markAnnotationDeleted(String userId, String bookId, String idInFactory) {

		Uri uri = Annotation.buildAnnoId(userId, bookId, idInFactory);
		ContentValues values = new ContentValues();
		values.put("action", "DELETE");

		return context.getContentResolver().update(uri, values, null, null);

	}

	public AnnoHyperLinkFilesItem getAnnoHyperLinkFile(String userId, String bookId, String annoId, String index) {

		AnnoHyperLinkFilesItem item = null;

		Uri uri = AnnoHyperLinkFiles.buildAnnoIFilePath(userId, bookId, annoId, index);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				item = AnnoHyperLinkFilesItem.fromCursor(cursor);

			}

			cursor.close();

		}

		return item;

	}

	/**
	 * 데이터베이스의 서버 책, 서버 섹션 데이터를 삭제한다.
	 */
	public void deleteServerBooks() {

		context.getContentResolver().delete(ServerBook.CONTENT_URI, null, null);
		context.getContentResolver().delete(ServerSection.CONTENT_URI, null, null);

	}

	/**
	 * 주어진 책의 하위 섹션 정보들을 데이터베이스에서 삭제한다.
	 */
	public void deleteSections(String bookId) {

		context.getContentResolver().delete(Section.CONTENT_URI, "book_id=?", new String[] {bookId});

	}

	/**
	 * 사용자의 앱 메뉴들을 추가하고 삭제한다.
	 *
	 * @param userId 사용자 아이디.
	 * @param type 메뉴 타입.
	 * @param appList 추가할 앱 리스트.
	 * @param delappList 삭제할 앱 실행 이름 리스트.
	 */
	public void updateAppMenus(String userId, int type, List<CmntMsgAppList.AppEle> appList, List<String> delappList) {

		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = null;

		for (CmntMsgAppList.AppEle appEle : appList) {

			builder = ContentProviderOperation
					.newInsert(UserFloatingMenu.CONTENT_URI);

			builder.withValue("user_id", userId);
			builder.withValue("type", type);
			builder.withValue("title", appEle.getAppNm());
			builder.withValue("desc", appEle.getAppOrgnPath());
			builder.withValue("exe_name", appEle.getAndroidLinkUrl().substring(appEle.getAndroidLinkUrl().lastIndexOf("=") + 1));
			builder.withValue("icon", appEle.getThumbnailImageUrl());

			batch.add(builder.build());

		}

		for (String delAppEle : delappList) {

			builder = ContentProviderOperation
					.newDelete(UserFloatingMenu.buildUserIdType(userId));

			builder.withSelection("exe_name = ?", new String[]{delAppEle});

			batch.add(builder.build());
		}

		if (batch.size() == 0) return;
		try {
			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", batch);
		} catch (Exception ex) {
			Log.e("TAG", "error occurs while updating app menus. " + ex);
		}

	}

	/**
	 * 사용자의 주어진 책 내에 마크업들과 마크업 첨부 미디어 파일들을 (녹음, 그림 등)
	 * 모두 지운다.
	 *
	 * @param userId 사용자 아이디.
	 * @param bookId 책 아이디.
	 */
	public void deleteAnnotationFiles(String userId, String bookId) {

		String bookDir = AppManager.getInstance(context).getStorage().getContentsDir(bookId).getAbsolutePath();
		List<AnnotationItem> annotationList = getAnnotationList(userId, bookId,
				EBookAnnotation.Type.DRAWING.toString());

		for (AnnotationItem item : annotationList) {

			File file = new File(bookDir, item.getAnnoFile());
			if (file.exists()) {

				file.delete();

			}

		}

		annotationList = getAnnotationList(userId, bookId,
				EBookAnnotation.Type.RECORD.toString());

		for (AnnotationItem item : annotationList) {

			File file = new File(bookDir, item.getAnnoFile());
			if (file.exists()) {

				file.delete();

			}

		}

		String selection = "user_id=? AND book_uuid=?";
		String[] args = new String[] {userId, bookId};
		context.getContentResolver().delete(Annotation.CONTENT_URI, selection, args);

	}

	/**
	 * 주어진 웹사이트들을 데이터베이스에서 제거한다.
	 * @param list 삭제할 아이템 리스트.
	 */
	public void deleteWebsites(List<WebsiteItem> list) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (WebsiteItem item : list) {
			
			operations.add(ContentProviderOperation.newDelete(Shortcut.CONTENT_URI)
				.withSelection("_id=?", new String[] {item.getId()})
				.build());
			
		}
		
		try {

			context.getContentResolver().applyBatch("kr.or.welrafen.dt2018", operations);

		} catch (RemoteException e) {

			Log.e("TAG", "deleteWebsiteList : RemoteException / ViewerDatabaseAdapter");

		} catch (OperationApplicationException e) {

			Log.e("TAG", "deleteWebsiteList : OperationApplicationException / ViewerDatabaseAdapter");

		}
		
	}

	public void insertAnnoHyperLinkFile(AnnoHyperLinkFilesItem item) {

		context.getContentResolver().insert(AnnoHyperLinkFiles.CONTENT_URI, item.toContentValues());

	}

	/**
	 * 주어진 아이디에 해당하는 책을 데이터베이스에서 갱신한다.
	 * @param item 책 아이템.
	 */
	public void updateBook(BookItem item) {
		
		ContentResolver resolver = context.getContentResolver();
		
		Uri uri = Book.buildBookId(item.getId());
		resolver.update(uri, item.toContentValues(), null, null);
		
	}

	/**
	 * 주어진 아이디에 해당하는 책 이력을 데이터베이스에서 갱신한다.
	 * @param item 책 이력 아이템.
	 */
	public void updateBookHistory(BookItemHistory item) {

		ContentResolver resolver = context.getContentResolver();

		Uri uri = BookHistory.buildBookId(item.getId());
		resolver.update(uri, item.toContentValues(), null, null);

	}

	/**
	 * 주어진 아이디에 해당하는 책목차를 데이터베이스에서 갱신한다.
	 * @param item 책목차 아이템.
	 */
	public void updateBooks(BooksItem item) {
		
		ContentResolver resolver = context.getContentResolver();
		
		Uri uri = Books.buildBooksId(item.getId());
		resolver.update(uri, item.toContentValues(), null, null);
		
	}

	public void updateSection(SectionItem item) {

		ContentResolver resolver = context.getContentResolver();

		Uri uri = Section.buildSectionId(item.getId());
		resolver.update(uri, item.toContentValues(), null, null);

	}

	/**
	 * 주어진 아이디에 해당하는 사용자 섹션을 데이터베이스에서 갱신한다.
	 * @param item 사용자 섹션 아이템.
	 */
	public void updateUsersSection(UsersSectionItem item) {

		context.getContentResolver().update(UsersSections.CONTENT_URI,
				item.toContentValues(), "_id=?", new String[] {item.getId()});

	}
	
	/**
	 * 웹사이트를 데이터베이스에 갱신한다.
	 * @param item 웹사이트 아이템.
	 * @return 변경된 로우가 있으면 true.
	 */
	public boolean updateWebsite(WebsiteItem item) {
		
		return context.getContentResolver()
				.update(Shortcut.buildShortcutId(item.getId()), item.toContentValues(), null, null) > 0;
	}

	/**
	 * 데이터베이스에 저장되었던 서버 책, 서버 섹션 데이터를 지운다.
	 */
	public void deleteServerData() {

		context.getContentResolver().delete(ServerBook.CONTENT_URI, null, null);
		context.getContentResolver().delete(ServerSection.CONTENT_URI, null, null);
		


	}

	/**
	 * 데이터베이스에서 책목차를 삭제한다.
	 *
	 * @param bookUuid 책목차 로컬 아이디.
	 */
	public void deleteBooks(String bookUuid) {

		String selection = "_id=?";
		String[] args = new String[] {bookUuid};
		context.getContentResolver().delete(Books.CONTENT_URI, selection, args);

	}
	/**
	 * 사용자의 주어진 책에 속한 사용자 섹션들을 삭제한다.
	 *
     * @param userId user id.
     * @param bookId book id.
	 */
	public void deleteUsersSections(String userId, String bookId) {

		context.getContentResolver().delete(UsersSections.CONTENT_URI,
				"user_id=? AND book_id=?",
				new String[] {userId, bookId});

	}

	/**
	 * 주어진 마크업의 첨부파일들을 삭제한다.
	 *
	 * @param bookId book id.
	 * @param annoId annotation id.
	 * @param annoType annotation type.
	 */
	public void deleteAnnoAttachments(String bookId, String annoId, String annoType) {

		Uri uri = AnnoAttachment.buildAnnoId(bookId, annoId, annoType);
		context.getContentResolver().delete(uri, null, null);

	}

	public void logAnnoHyperLinkFileUpdate(AnnoHyperLinkFilesItem item) {

		Uri uri = AnnoHyperLinkFiles.buildBookUuid(
				item.getUserId(), item.getBookUuid(), String.valueOf(item.getIndex()));
		AppLog.debugTagged("dbtrace", "update uri : " + uri);

	}

	/**
	 * 사용자의 책 중 주어진 uuid에 해당하는 책목차를 반환한다.
	 *
	 * @param userId 사용자 아이디.
	 * @param book 책 uuid. <code>null</code>이면 필터를 걸지 않는다.
	 * @return 책목차 아이템.
	 */
	public BooksItem getBook(String userId, String book) {

		BooksItem item = null;
		String[] projection = new String[] {
				"_id", "book_id", "bookshelf_id", "book_uuid",
				"title", "creator", "publisher", "course_name",
				"type", "cover_image_path", "local_path", "added_to_bookshelf",
				"publisher", "created", "creator", "curriculum", "rights_holder",
				"course_name", "description", "modified"} ;


		String selection = null;
		String[] args = null;

		if (book != null) {

			selection = "book_uuid=?";
			args = new String[] {book};


		}
		Cursor cursor = context.getContentResolver()
				.query(User.buildBookUri(userId), projection, selection, args, null);
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				item = BooksItem.fromJoinedCursor(cursor);

			}

			cursor.close();

		}

		return item;

	}

	/**
	 * 데이터베이스의 서버 섹션 데이터를 모두 삭제한다.
	 */
	public void deleteServerSections() {

		context.getContentResolver().delete(ServerSection.CONTENT_URI, null, null);

	}

	public void deleteBooksByBookId(String bookId) {

		String selection = "book_id=?";
		String[] args = new String[] {bookId};
		context.getContentResolver().delete(Books.CONTENT_URI, selection, args);

	}

	public void deleteUsersSectionsByBook(String bookId, String userId, String sectionPriId) {

		context.getContentResolver().delete(UsersSections.CONTENT_URI,
				"book_id=? AND " +
						"user_id=? AND " +
						"section_pri_id=?",
				new String[] {bookId, userId, sectionPriId});

	}

	public List<BookItemHistory> getBookHistories() {

		List<BookItemHistory> list = null;

		Uri uri = BookHistory.CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			list = new ArrayList<BookItemHistory>();

			while (cursor.moveToNext()) {

				list.add(BookItemHistory.fromCursor(cursor));

			}

			cursor.close();

		}

		return list;
	}

	/**
	 * 주어진 서재의 책목차들을 주어진 정렬 순서로 반환한다.
	 *
	 * @param id 서재 아이디.
	 * @param sort 정렬 순서.
	 * @return 책목차 아이템 리스트.
	 */
	public List<BooksItem> getBooksInBookshelf(String id, String sort) {

		List<BooksItem> list = null;

			String[] projection = new String[] {
					"_id", "book_id", "bookshelf_id", "book_uuid",
					"title", "creator", "author", "publisher",
					"producer", "course_name",
					"type", "cover_image_path", "local_path", "added_to_bookshelf",
					"modified"};

			Uri shelfUri = Bookshelf.buildBooksUri(id);
			Cursor cursor = context.getContentResolver()
					.query(shelfUri, projection, null, null, sort);
			if (cursor != null) {

				list = new ArrayList<BooksItem>();

				while (cursor.moveToNext()) {

					list.add(BooksItem.fromJoinedCursor(cursor));

				}

				cursor.close();

			}

		return list;

	}

	/**
	 * 주어진 서재를 삭제한다.
	 *
	 * @param bookshelfId 서재 아이디.
	 */
	public void deleteBookshelf(String bookshelfId) {

		Uri uri = Bookshelf.buildBookshelfId(bookshelfId);
		context.getContentResolver().delete(uri, null, null);

	}

	/**
	 * 로그인한 사용자 정보를 저장한다.
	 * @param id 사용자 아이디.
	 * @param password 비밀번호.
	 * @param name 이름.
	 */
	public void saveUserLogin(String id, String password, String name) {

		UserItem user = null;
		Uri uri = User.buildUserId(id);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			if (cursor.moveToFirst()) {

				user = UserItem.fromCursor(cursor);

			}

			cursor.close();

		}

		if (user == null) {

			user = new UserItem();
			user.setUserId(id);
			user.setPassword(password);
			user.setName(name);
			Uri insert = context.getContentResolver().insert(User.CONTENT_URI, user.toContentValues());
			user.putId(User.getUserId(insert));

		} else {

			if (!password.equals(user.getPassword())) {

				user.setPassword(password);
				context.getContentResolver().update(uri, user.toContentValues(), null, null);

			}

		}

		LibraryItem library = null;
		Uri libraryUri = User.buildLibraryUri(user.getUserId());
		cursor = context.getContentResolver().query(libraryUri, null, null, null, null);
		if (cursor != null) {

			if (cursor.getCount() > 0)  {

				cursor.moveToFirst();
				library = LibraryItem.fromCursor(cursor);

			}

			cursor.close();

		}

		if (library == null) {

			library = new LibraryItem(
					user.getUserId(), String.valueOf(System.currentTimeMillis()));
			Uri insert = context.getContentResolver().insert(Library.CONTENT_URI, library.toContentValues());
			library.putId(Library.getLibraryId(insert));

		}

		AppManager.getInstance(context).setUserSession(true, user, library);

		// 로그인 이벤트 기록.
		UserActivityTable.insertLogin(context, id, kr.or.welrafen.dt2018.file.UserActivityLogs.AC_LOGIN);

	}

	/**
	 * 데이터베이스에 저장된 공지사항 리스트를 반환한다.
	 * @return 공지사항 아이템 리스트.
	 */
	public List<NoticeItem> getNotices() {


		if (context == null) return null;

		List<NoticeItem> list = null;
		Uri uri = Notice.CONTENT_URI;

		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			list = new ArrayList<NoticeItem>();

			while (cursor.moveToNext()) {

				list.add(NoticeItem.fromCursor(cursor));

			}

			cursor.close();

		}

		return list;

	}

	/**
	 * 사용자의 책 중 검색어에 맞는 책목차들을 반환한다.
	 *
	 * @param userId user id.
	 * @param query 검색어.
	 * @return 검색된 책목차 아이템 리스트.
	 */
	public List<BooksItem> searchBooks(String userId, String query) {

		StringBuilder selection = new StringBuilder();
		selection.append("(").append("type<>?").append(" AND (");
		selection.append("title LIKE ?").append(" OR creator LIKE ?");
		selection.append(" OR publisher LIKE ?").append(" OR subject LIKE ?")
				.append(" OR description LIKE ?").append(" OR producer LIKE ?");
		selection.append(" OR grade_group LIKE ?").append(" OR curriculum LIKE ?")
				.append(" OR course_name LIKE ?").append(" OR rights_holder LIKE ?");
		selection.append(")").append(")");
		// PDF 책은 파일 경로로 검색한다.
		selection.append(" OR (").append("type=?").append(" AND (");
		selection.append("local_path LIKE ?").append(")").append(")");

		String keyword = "%" + query + "%";
		String[] args = new String[] {
				EBook.EBookType.PDF.toString(), keyword, keyword, keyword, keyword, keyword,
				keyword, keyword, keyword, keyword, keyword,
				EBook.EBookType.PDF.toString(), keyword};
		Cursor cursor = context.getContentResolver()
				.query(User.buildBookUri(userId), null,
						selection.toString(), args, "added COLLATE NOCASE ASC");
		List<BooksItem> searchResult = new ArrayList<BooksItem>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				searchResult.add(BooksItem.fromJoinedCursor(cursor));
			}
			cursor.close();
		}
		return searchResult;

	}

	/**
	 * Returns the annotation attachments.
	 *
	 * @param bookId book id.
	 * @param annoId annotation id.
	 * @param annoType annotation type.
	 * @return the attachments, or null if there is none.
	 */
	public List<AnnoAttachmentItem> getAnnoAttachments(String bookId, String annoId, String annoType) {

		List<AnnoAttachmentItem> attachments = null;
		Uri uri = AnnoAttachment.buildAnnoId(bookId, annoId, annoType);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				attachments = new ArrayList<AnnoAttachmentItem>();
				while (cursor.moveToNext()) {

					attachments.add(AnnoAttachmentItem.fromCursor(cursor));

				}

			}

			cursor.close();

		}

		return attachments;

	}

	/**
	 * 주어진 섹션을 삭제한다.
	 *
	 * @param id 섹션 아이디.
	 */
	public void deleteSection(String id) {

		context.getContentResolver().delete(Section.buildSectionId(id), null, null);

	}

	/**
	 * 데이터베이스에 저장된 서버 책 중 아이디가 있는 것들을 반환한다.
	 */
	public List<ServerBookItem> getServerBooks() {

		List<ServerBookItem> list = null;
		Cursor c = context.getContentResolver().query(ServerBook.CONTENT_URI, null, null, null, null);
		if (c != null) {
			list = new ArrayList<ServerBookItem>();

			while (c.moveToNext()) {

				ServerBookItem item = ServerBookItem.fromCursor(c);
				if (item.getId() != null) list.add(item);

			}

			c.close();

		}
		return list;

	}

	/**
	 * Returns the predefined hyperlink annotations.
	 *
	 * @param userId user id.
	 * @param bookId book id.
	 * @return the non-deleted hyperlink annotations.
	 */
	public List<AnnotationItem> getHyperlinkAnnotations(String userId, String bookId) {

		Uri uri = Annotation.buildAnnoType(userId, bookId, EBookAnnotation.Type.HYPERLINK.toString());
		// Select non-deleted annotations only.
		Cursor cursor = context.getContentResolver().query(uri, null,
				"action<> ?", new String[] { "DELETE" }
				, null);
		if (cursor != null) {

			List<AnnotationItem> list = new ArrayList<AnnotationItem>();
			while (cursor.moveToNext()) {

				list.add(AnnotationItem.fromCursor(cursor));

			}

			cursor.close();

			return list;

		}

		return null;

	}

	/**
	 * 주어진 마크업의 하이퍼링크 파일 리스트를 반환한다.
	 *
	 * @param userId user id.
	 * @param bookId book id.
	 * @param anno annotation id.
	 * @return 하이퍼링크 파일 아이템 리스트.
	 */
	public List<AnnoHyperLinkFilesItem> getAnnoHyperLinkFiles(String userId, String bookId, String anno) {

		Uri uri = AnnoHyperLinkFiles.buildAnnoId(userId, bookId, anno);
		AppLog.debugTagged("dbtrace", "get uri : " + uri);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

		List<AnnoHyperLinkFilesItem> list = new ArrayList<AnnoHyperLinkFilesItem>();
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					list.add(AnnoHyperLinkFilesItem.fromCursor(cursor));

				}

			}

			cursor.close();

		}

		return list;

	}

	/**
	 * 주어진 책의 테이블 태그와 멀티미디어 태그를 삭제한다.
	 *
	 * @param bookId 책 아이디.
	 */
	public void deleteTagBooks(String bookId) {

		context.getContentResolver().delete(Tag.buildTagBookTable(bookId), null, null);
		context.getContentResolver().delete(Tag.buildTagBookMultimedia(bookId), null, null);

	}

	/**
	 * 데이터베이스에 저장된 주어진 타입의 책 아이템을 반환한다.
	 * @param type 책 타입.
	 * @return 책 아이템 리스트.
	 */
	public List<BookItem> getBooksByType(String type) {

		List<BookItem> list = null;
		String selection = "type=?";
		String[] args = new String[] {type};
		Cursor c = context.getContentResolver().query(Book.CONTENT_URI, null, selection, args, null);
		if (c != null) {
			list = new ArrayList<BookItem>();

			while (c.moveToNext()) {

				list.add(BookItem.fromCursor(c));

			}

			c.close();

		}
		return list;

	}

	public List<TagItem> getMultimediaTags(String bookId, String mediaType) {

		Uri uri = Tag.buildMultimediaType(bookId, mediaType);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			List<TagItem> list = new ArrayList<TagItem>();
			while (cursor.moveToNext()) {

				list.add(TagItem.fromCursor(cursor));

			}

			cursor.close();

			return list;

		}

		return null;

	}

	/**
	 * 주어진 마크업 타입의 마크업 리스트를 정렬 없이 반환한다.
	 *
	 * @param id 사용자 아이디.
	 * @param page 책 아이디.
	 * @param annotationType 마크업 타입.
	 * @return 마크업 리스트.
	 */
	public List<AnnotationItem> getAnnotationList(String id, String page, String annotationType) {

		return getAnnotations(id, page, annotationType, false);

	}

	/**
	 * Adds the digital textbooks installed on the device.
	 */
	public void addDigitalTextbooksToShelf() {

		AppManager.getInstance(context);
		String userId = AppManager.getCurrentRawUserId();
		// Fetch the installed books.
		List<BooksItem> userBooks = getUserBooks(userId);
		// Fetch the books from books table.
		List<BookItem> booksList = getBooksByType(EBook.EBookType.DIGITAL_TEXTBOOK.toString());
		// Remove the already installed books from the list.
		for (BooksItem item : userBooks) {
			for (int i = booksList.size() -1; i >= 0; i--) {
				if (item.getBookId().equals(booksList.get(i).getId())) booksList.remove(i);
			}
		}

		String bookshelfId = getDefaultBookshelfId(userId);
		if (null == bookshelfId || bookshelfId.trim().length() <= 0) {
			BookshelfItem bookshelf = 	insertBookshelf(AppManager.getInstance(context).getLibrary().getId()
					, "기본 책장", "0");

			bookshelfId = bookshelf.getId();
		}

		for (BookItem item : booksList) {

			BooksItem books = new BooksItem(item.getBundle());
			books.setBookshelfId(bookshelfId);
			books.setAddedToBookshelf(String.valueOf(System.currentTimeMillis()));
			books.putId(insertBooks(books));

		}

		userBooks.clear();
		booksList.clear();

	}

	/**
	 * 주어진 아이디에 해당하는 마크업을 반환한다.
	 *
	 * @param userId user id.
	 * @param bookId book id.
	 * @param idInFactory annotation id.
	 * @return 마크업 아이템.
	 */
	public AnnotationItem getAnnotation(String userId, String bookId, String idInFactory) {

		AnnotationItem item = null;
		Uri uri = Annotation.buildAnnoId(userId, bookId, idInFactory);
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c != null) {

			if (c.getCount() > 0) {

				c.moveToFirst();
				item = AnnotationItem.fromCursor(c);

			}

			c.close();

		}

		return item;

	}

	/**
	 * Returns the book for the uuid.
	 *
	 * @param uuid book uuid.
	 * @return the book, or null if not found.
	 */
	public BookItem getBookByUuid(String uuid) {

		BookItem item = null;
		String selection = "book_uuid=?";
		String[] args = new String[] {uuid};
		Cursor c = context.getContentResolver().query(Book.CONTENT_URI, null, selection, args, null);
		if (c != null) {

			if (c.getCount() > 0) {

				c.moveToFirst();
				item = BookItem.fromCursor(c);

			}

			c.close();

		}

		return item;

	}

	/**
	 * 주어진 책에서 섹션 uuid에 해당하는 섹션을 반환한다.
	 *
	 * @param bookUuid 책 아이디.
	 * @param idInFactory 섹션 uuid.
	 */
	public SectionItem getSectionByUuid(String bookUuid, String idInFactory) {

		SectionItem item = null;
		String selection = "section_uuid=?";
		String[] args = new String[] {idInFactory};
		Cursor cursor = context.getContentResolver().query(
				Section.buildBookId(bookUuid), null, selection, args, null);
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				item = SectionItem.fromCursor(cursor);

			}

			cursor.close();

		}


		return item;

	}

	public List<TagItem> getTags(String bookId, String tableNumber) {

		Uri uri = Tag.buildTableType(bookId, tableNumber);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			List<TagItem> list = new ArrayList<TagItem>();
			while (cursor.moveToNext()) {

				list.add(TagItem.fromCursor(cursor));

			}

			cursor.close();

			return list;

		}

		return null;

	}

	public BookItemHistory getBookHistoryByUuid(String uuid) {

		BookItemHistory item = null;
		String selection = "book_uuid=?";
		String[] args = new String[] {uuid};
		Cursor c = context.getContentResolver().query(BookHistory.CONTENT_URI, null, selection, args, null);
		if (c != null) {

			if (c.getCount() > 0) {

				c.moveToFirst();
				item = BookItemHistory.fromCursor(c);

			}

			c.close();

		}

		return item;

	}

	/**
	 * 주어진 책, 섹션에 해당하는 사용자 섹션을 반환한다.
	 *
	 * @param bookId book id.
	 * @param userId user id.
	 * @param sectionId section id.
	 */
	public UsersSectionItem getUsersSection(String bookId, String userId, String sectionId) {

		StringBuilder selection = new StringBuilder();
		selection.append("book_id=? AND ");
		selection.append("user_id=? AND ");
		selection.append("section_pri_id=?");

		Cursor cursor = context.getContentResolver().query(UsersSections.CONTENT_URI, null,
				selection.toString(), new String[] {bookId, userId, sectionId}, null);

		UsersSectionItem item = null;
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				item = UsersSectionItem.fromJoinedCursor(cursor);

			}

			cursor.close();

		}

		return item;

	}

	/**
	 * 주어진 책 아이디를 가진 책목차의 개수를 반환한다.
	 *
	 * @param bookId book id.
	 * @return 책목차 개수.
	 */
	public int countBooks(String bookId) {

		int count = 0;
		String countBy = new StringBuilder("COUNT(*)").append(" AS ").append("COUNT").toString();
		String[] projection = new String[] {countBy};
		String selection = "book_id=?";
		String[] selectionArgs = new String[] {bookId};
		Cursor cursor = context.getContentResolver().query(Books.CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (cursor != null) {

			while(cursor.moveToNext()) {

				count = cursor.getInt(cursor.getColumnIndex("COUNT"));

			}

			cursor.close();

		}

		return count;

	}

	public List<UserFloatingMenuItem> getUserFloatingMenusByType(String userId, String type) {

		String[] selectionArg = null;
		String selection = null;
		if (type != null) {

			StringBuilder buff = new StringBuilder();
			buff.append("type").append(" = ?");
			selection = buff.toString();
			selectionArg = new String[] {type};

		}

		Cursor cursor = context.getContentResolver().query(
				UserFloatingMenu.buildUserIdType(userId),
				null, selection, selectionArg, "type ASC");
		if (cursor != null) {

			List<UserFloatingMenuItem> list = new ArrayList<UserFloatingMenuItem>();
			while (cursor.moveToNext()) {

				list.add(UserFloatingMenuItem.fromCursor(cursor));

			}

			cursor.close();

			return list;

		}

		return null;

	}

	/**
	 * Inserts a bookshelf to the library.
	 *
	 * @param libraryId library id.
	 * @param title bookshelf title.
	 * @param type bookshelf type.
	 * @return the inserted bookshelf, or null if the insert failed.
	 */
	public BookshelfItem insertBookshelf(String libraryId, String title, String type) {

		BookshelfItem item = new BookshelfItem();
		item.setTitle(title);
		item.setType(type);
		item.setLibraryId(libraryId);
		item.setCreated(String.valueOf(System.currentTimeMillis()));
		Uri uri = context.getContentResolver().insert(Bookshelf.CONTENT_URI, item.toContentValues());
		if (uri != null) {

			String bookshelfId = Bookshelf.getBookshelfId(uri);
			item.putId(bookshelfId);
			return item;

		}

		return null;

	}

	/**
	 * 인트로가 아닌 섹션 중 uuid가 있는 사용자 섹션 리스트를 반환한다.
	 *
	 * @param bookId book id.
	 * @param sectionId section id.
	 * @return 사용자 섹션 아이템 리스트.
	 */
	public List<UsersSectionItem> getUsersSections(String bookId, String sectionId) {

		String[] projection = new String[] {
				"_id", "is_my_own", "section_pri_id",
				"section_uuid", "book_id", "user_id",
				"local_path", "title", "cover_image_path",
				"modified"
		};
		String selection = "is_intro=?";
		String[] args = new String[] {"0"};
		Cursor cursor = context.getContentResolver().query(Book.buildSectionUri(bookId, sectionId),
				projection, selection, args, "section._id COLLATE NOCASE ASC");
		if (cursor != null) {

			List<UsersSectionItem> list = new ArrayList<UsersSectionItem>();
			while (cursor.moveToNext()) {

				UsersSectionItem item = UsersSectionItem.fromJoinedCursor(cursor);
				if (!TextUtils.isEmpty(item.getSectionId())) list.add(item);

			}

			cursor.close();

			return list;

		}

		return null;

	}

	public BooksItem getBooksById(String booksId) {
		BooksItem item = null;
		Uri uri = Books.buildBooksId("");
		String[] projection = new String[] {
				"_id", "book_id", "bookshelf_id", "book_uuid",
				"title", "author", "creator", "publisher",
				"course_name", "type", "cover_image_path",
				"local_path", "added_to_bookshelf", "publisher",
				"producer", "created", "creator", "curriculum",
				"rights_holder", "course_name", "description",
                "resource_uri", "resource_epub_index", "resource_item_id",
                "resource_section_id", "resource_spine_index",
                "fragment_fragment", "fragment_page_no", "fragment_page_rate",
                "fragment_selector_type", "fragment_start_index", "fragment_end_index"
        };
		uri = Books.buildBooksId(booksId);
		Cursor cursor = context.getContentResolver()
				.query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
                item = BooksItem.fromJoinedCursor(cursor);
            }
			cursor.close();
		}
		return item;
	}

	/**
	 * Returns the books in the bookshelf, sorted by the saved sort preference.
	 *
	 * @param bookshelf The bookshelf to find books.
	 * @return The list of books.
	 */
	public List<BooksItem> getBookshelfBooks(String bookshelf) {

		List<BooksItem> books = null;
		String orderBy = AppManager.getInstance(context).getPreferences().getString(
				"SmartEduViewer:Pref:ShelfSortMessage", "");
		if (orderBy == null || orderBy.isEmpty()) {

			orderBy = "added_to_bookshelf COLLATE NOCASE ASC";

		}

		AppLog.debugTagged("dbtrace", "리스트 소팅 메세지 " + orderBy);

			String[] projection = new String[] {
					"_id", "book_id", "bookshelf_id", "book_uuid",
					"title", "creator", "author", "publisher",
					"producer", "course_name",
					"type", "cover_image_path", "local_path", "added_to_bookshelf",
					"modified"};

			Uri uri = Bookshelf.buildBooksUri(bookshelf);
			Cursor cursor = context.getContentResolver()
					.query(uri, projection, null, null, orderBy);
			if (cursor != null) {
				books = new ArrayList<BooksItem>();
				while (cursor.moveToNext()) {
					books.add(BooksItem.fromJoinedCursor(cursor));
				}
				cursor.close();
			}

		return books;

	}

	public boolean hasUserBook(String userId, String bookUuid) {

		String selection = "book_uuid=?";
		String[] args = new String[] {bookUuid};
		Cursor cursor = context.getContentResolver().query(User.buildBookUri(userId), null,
				selection, args, null);
		if (cursor != null) {

			boolean found = cursor.getCount() > 0;
			cursor.close();
			if (found) return true;

		}

		return false;

	}

	/**
	 * Return a list of books for the user.
	 *
	 * @param userId user id.
	 */
	public List<BooksItem> getUserBooks(String userId) {

		List<BooksItem> books = null;
		String[] projection = new String[] {
				"_id", "book_id", "bookshelf_id", "book_uuid",
				"title", "creator", "publisher", "course_name",
				"type", "cover_image_path", "local_path",
				"added_to_bookshelf", "publisher", "created", "creator",
				"curriculum", "rights_holder", "course_name", "description"
				, "modified"
		};
		Cursor cursor = context.getContentResolver().query(
				Books.buildUserId(userId), projection, null, null, null);
		if (cursor != null) {

			books = new ArrayList<BooksItem>();
			while (cursor.moveToNext()) {

				books.add(BooksItem.fromJoinedCursor(cursor));

			}

			cursor.close();

		}

		return books;

	}

	public boolean hasNeedBook(String userId, String bookUuid) {

		String selection = "book_uuid=?";
		String[] args = new String[] {bookUuid};
		Cursor cursor = context.getContentResolver().query(User.buildBookNeedUri(userId), null,
				selection, args, null);
		if (cursor != null) {

			boolean found = cursor.getCount() > 0;
			cursor.close();
			if (found) return true;

		}

		return false;

	}

	/**
	 * 라이브러리의 서재들을 책 개수와 함께 생성 순으로 반환한다.
	 *
     * @param libraryId 라이브러리 아이디.
	 */
	public List<BookshelfItem> getBookshelves(String libraryId) {

		List<BookshelfItem> bookshelves = null;
		String[] projection = new String[] {"_id",
				"type", "title", "created", "library_id", 
				"COUNT(books.bookshelf_id) as count"};
		Uri uri = Library.buildBookshelfCountUri(libraryId);
		String sort = "";

		sort = "bookshelf.created COLLATE NOCASE ASC";


		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sort);
		if (cursor != null) {

			bookshelves = new ArrayList<BookshelfItem>();
			while (cursor.moveToNext()) {

				bookshelves.add(BookshelfItem.fromCursor(cursor));

			}

			cursor.close();

		}

		return bookshelves;

	}

	public boolean hasSectionUuid(String bookId, String sectionUuid) {

		Uri uri = Section.buildBookId(bookId);
		String selection = "section_uuid=?";
		String[] args = new String[] {sectionUuid};
		Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
		if (cursor != null) {

			boolean found = cursor.getCount() > 0;
			cursor.close();
			if (found) return true;

		}

		return false;

	}

	/**
	 * 사용자의 코드를 갱신한다.
	 *
	 * @param implId 사용자 아이디.
	 * @param code 코드.
	 * @return 변경된 로우의 수.
	 */
	public int updateUserCode(String implId, String code) {

		Uri uri = User.buildUserId(implId);
		ContentValues cv = new ContentValues();
		cv.put("code", code);

		return context.getContentResolver().update(uri, cv, null, null);

	}

	public String getDefaultBookshelfId(String userId) {

		String[] projection = new String[] {
				"_id", "type", "title", "library_id"
		};
		String selection = "bookshelf.type=?";
		String[] args = new String[] {"0"};
		String sort = "bookshelf.created COLLATE NOCASE ASC";
		Cursor cursor = context.getContentResolver().query(Bookshelf.buildUserUri(userId), projection,
				selection, args, sort);
		String shelfId = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				shelfId = cursor.getString(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return shelfId;
	}

	/**
	 * 주어진 라이브러리의 기본 서재를 반환한다.
	 *
	 * @param library 라이브러리 아이디.
	 * @return 서재 아이템.
	 */
	public BookshelfItem getBookshelfByLibrary(String library) {

		Uri uri = Bookshelf.CONTENT_URI;

		String selection = "library_id=? AND type=?";
		String[] args = new String[] {library, "0"};
		Cursor cursor = context.getContentResolver().query(uri, null, selection,
				args, null);
		BookshelfItem bookshelf = null;
		if (cursor != null) {

			if (cursor.moveToFirst()) {

				bookshelf = BookshelfItem.fromCursor(cursor);

			}

			cursor.close();

		}

		return bookshelf;

	}

	/**
	 * 주어진 사용자의 라이브러리를 반환한다.
	 *
	 * @param id 사용자 아이디.
	 * @return 라이브러리 아이템.
	 */
	public LibraryItem getLibrary(String id) {

		Uri uri = User.buildLibraryUri(id);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

		LibraryItem item = null;
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				item = LibraryItem.fromCursor(cursor);

			}

			cursor.close();

		}

		return item;

	}

	/**
	 * Return multimedia tags on the book.
	 *
	 * @param bookId book id.
	 * @return the tags.
	 */
	public List<TagItem> getTagsMultimedia(String bookId) {

		Uri uri = Tag.buildTagBookMultimedia(bookId);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			List<TagItem> list = new ArrayList<TagItem>();
			while (cursor.moveToNext()) {

				list.add(TagItem.fromCursor(cursor));

			}

			cursor.close();

			return list;

		}

		return null;

	}

	public List<NoticeItem> getUnreadNotices(String userId) {

		if (context == null) return null;

		Uri uriNoticeList = Notice.CONTENT_URI;

		Cursor cursorNoticeList = context.getContentResolver()
				.query(uriNoticeList, null, null, null, null);
		HashMap<String, NoticeItem> noticeMap = new HashMap<String, NoticeItem>();

		if (cursorNoticeList != null) {

			while (cursorNoticeList.moveToNext()) {

				NoticeItem item = NoticeItem.fromCursor(cursorNoticeList);
				noticeMap.put(item.getSeq(), item);

			}

			cursorNoticeList.close();

		}

		if (noticeMap.size() <= 0) {

			return new ArrayList<NoticeItem>();

		}

		Uri uriUserNotice = UserNotice.CONTENT_URI;

		Cursor cursorUserNotice = context.getContentResolver().query(uriUserNotice,
				new String[] {"seq"}, "user_id = ?",
				new String[] {userId}, "CAST(seq AS INTEGER)");

		List<String> userNotes = new ArrayList<String>();
		if (cursorUserNotice != null) {
			while (cursorUserNotice.moveToNext()) {

				userNotes.add(cursorUserNotice.getString(
						cursorUserNotice.getColumnIndexOrThrow("seq")));

			}

			cursorUserNotice.close();

		}

		if (userNotes.size() <= 0) {

			return new ArrayList<NoticeItem>(noticeMap.values());

		}

		for (String temp :userNotes) {

			if (noticeMap.containsKey(temp)) {

				noticeMap.remove(temp);

			}

		}

		return new ArrayList<NoticeItem>(noticeMap.values());

	}

	/**
	 * 책의 섹션표를 읽어 그 리스트를 반환한다.
	 * @param bookId 검색에 사용할 책 로컬 아이디.
	 * @return 책섹션표 리스트.
	 */
	public List<SectionItem> getSections(String bookId) {

		List<SectionItem> list = null;
		Cursor cursor = context.getContentResolver()
				.query(Section.buildBookId(bookId), null, null, null,
						"section._id COLLATE NOCASE ASC");

		if (cursor != null) {

			list = new ArrayList<SectionItem>();
			while (cursor.moveToNext()) {

				SectionItem item = SectionItem.fromCursor(cursor);
				if (!TextUtils.isEmpty(item.getSectionUuid())) list.add(item);

			}

			cursor.close();

		}

		return list;

	}

	/**
	 * 주어진 섹션 아이디를 가진, 사용자 소유 섹션의 개수를 반환한다.
	 * @param sectionId 섹션 아이디.
	 * @return 섹션 개수.
	 */
	public int countMySections(String sectionId) {

		int count = 0;
		String countBy = new StringBuilder("COUNT(*)").append(" AS ").append("COUNT").toString();
		String[] projection = new String[] {countBy};
		String selection = "section_pri_id=? AND is_my_own=?";
		String[] selectionArgs = new String[] {sectionId, String.valueOf(1)};
		Cursor cursor = context.getContentResolver().query(UsersSections.CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (cursor != null) {

			while (cursor.moveToNext()) {

				count = cursor.getInt(cursor.getColumnIndex("COUNT"));

			}

			cursor.close();

		}

		return count;

	}

	public ServerBookItem getServerBook(String bookId) {

		ServerBookItem item = null;
		Uri uri = ServerBook.CONTENT_URI;
		String selection = "book_uuid=?";
		String[] selectionArgs = new String[] {bookId};

		Cursor cursor = context.getContentResolver()
				.query(uri, null, selection, selectionArgs, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				item = ServerBookItem.fromCursor(cursor);

			}
			cursor.close();
		}

		return item;

	}

	/**
	 * 주어진 섹션 uuid에 해당하는 서버 섹션을 반환한다.
	 *
	 * @param sectionId 섹션 uuid.
	 * @return 서버 섹션 아이템.
	 */
	public ServerSectionItem getServerSection(String sectionId) {

		ServerSectionItem item = null;
		Uri uri = ServerSection.CONTENT_URI;
		String selection = "section_uuid=?";
		String[] selectionArgs = new String[] {sectionId};

		Cursor cursor = context.getContentResolver()
				.query(uri, null, selection, selectionArgs, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				item = ServerSectionItem.fromCursor(cursor);

			}
			cursor.close();
		}

		return item;

	}

	public List<ServerSectionItem> getServerSections(String bookId) {

		Uri uri = ServerSection.CONTENT_URI;
		String selection = "book_uuid=?";
		String[] selectionArgs = new String[] {bookId};

		Cursor cursor = context.getContentResolver()
				.query(uri, null, selection, selectionArgs, null);

		if (cursor != null) {

			List<ServerSectionItem> list = new ArrayList<ServerSectionItem>();
			while (cursor.moveToNext()) {

				list.add(ServerSectionItem.fromCursor(cursor));

			}

			cursor.close();

			return list;

		}

		return null;

	}

	/**
	 * Return table tags on the book.
	 *
	 * @param bookId book id.
	 * @return the tags.
	 */
	public List<TagItem> getTableTags(String bookId) {

		Uri uri = Tag.buildTagBookTable(bookId);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {

			List<TagItem> list = new ArrayList<TagItem>();
			while (cursor.moveToNext()) {

				list.add(TagItem.fromCursor(cursor));

			}

			cursor.close();

			return list;

		}

		return null;

	}

}
