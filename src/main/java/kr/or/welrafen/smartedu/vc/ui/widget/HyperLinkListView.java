/*
 * Presents an editor view for a hyperlink annotation that holds several URLs or media file paths,
 * with a title field, a URL field and a list of entries. The constructor stores the host fragment,
 * engine and annotation, opens the database adapter and inflates the layout. In MODIFY and DELETE
 * modes it preloads the annotation's saved entries. The view-level items map is the master list
 * and keeps every entry with its NORMAL, NEW or DELETE status, while the adapter's own map holds
 * only the rows on screen. Button clicks go to listener classes in another package, which reach
 * the private logic through the static accessors at the end.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;

import app.annotation.view.HyperLinkAnnotationListener;
import app.annotation.view.HyperLinkButtonListener;
import app.annotation.view.HyperLinkDialogListener;
import app.annotation.view.HyperLinkRemoveListener;
import app.annotation.view.MediaPickDialogListener;
import app.annotation.view.UrlFieldClearListener;
import app.util.AppUtil;
import app.util.CommonUtil;
import app.util.AppLog;

import app.util.StringUtils;
import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;

import org.apache.commons.validator.UrlValidator;

public class HyperLinkListView extends FrameLayout {
	
	/**
	 * Tag for every debug line written by this class.
	 */
	public static final String LOG_TAG = "devuser";
	/* 호스트프래그먼트객체 */
	public Fragment fragment = null;
	public Activity activity = null;
	/* 엔진 레퍼런스 */
	public EBookEngine engine = null;
	
	/**
	 * Initial values from the constructor: title fills the title field, and url is put into the
	 * URL field only in OPEN mode.
	 */
	public String title = "", contentId = "", url = "";
	/**
	 * Chooses the mode in setupViews: OPEN, MODIFY or DELETE.
	 */
	public EBookAnnotation.Action action = EBookAnnotation.Action.OPEN;
	/**
	 * loadItems skips a null annotation, but deleteRemovedFiles and saveHyperlinks call
	 * annotation.getId() directly, so it must be non-null before they run.
	 */
	public EBookAnnotation annotation = null;

	public AQuery viewWrapper = null;
	public View rootView = null;

	public ViewerDatabaseAdapter store = null;
	public String userId = "";

	/**
	 * Keys are positions from 0 in insertion order. Entries marked DELETE are never removed from
	 * this map, which keeps the keys dense and lets deleteRemovedFiles find them later.
	 */
	public HashMap<Integer, HyperLinkItem> items = new HashMap<Integer, HyperLinkListView.HyperLinkItem>();
	public HyperLinkAdapter adapter = null;

	public String currentUrl = "";

	public HyperLinkListView(Fragment host, EBookEngine engine, String contentId, 
			String defaultTitle, String initialUrl, EBookAnnotation.Action action, EBookAnnotation annotation) {
		// The host fragment must already be attached, since its activity is both the view's
		// context and the later dialog and string source.
		super(host.getActivity());

		this.fragment = host;
		this.activity = fragment.getActivity();
		this.engine = engine;
		this.contentId = contentId;
		this.title = defaultTitle;
		this.url = initialUrl;
		this.action = action;
		this.annotation = annotation;

		// initData must run first because loadItems, called from setupViews, reads store and
		// userId.
		initData();
		setupViews();
	}

	private void initData() {
		store = ViewerDatabaseAdapter.obtain(activity);
		userId = AppManager.getInstance(activity).getRawUserId();
		items.clear();
	}

	private void setupViews() {
		setClickable(true);

		// The layout is inflated with no parent, so the layout params are given explicitly when it
		// is added.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_hyperlink_multi, null);
		addView(rootView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		viewWrapper = new AQuery(rootView);

		viewWrapper.id(R.id.edittext_title).text(this.title);

		// The adapter is created before loadItems can run, because loadItems fills it.
		adapter = new HyperLinkAdapter();
		viewWrapper.id(R.id.hyperlink_listview).adapter(adapter);

		if (action.equals(EBookAnnotation.Action.OPEN)) {
			viewWrapper.id(R.id.edittext_url).text(this.url);
			viewWrapper.id(R.id.view_title).text(activity.getString(R.string.view_hyperlink));
		} else if (action.equals(EBookAnnotation.Action.MODIFY)) {
			viewWrapper.id(R.id.view_title).text(activity.getString(R.string.view_hyperlink_modify));
			this.loadItems();
		} else if (action.equals(EBookAnnotation.Action.DELETE)) {
			viewWrapper.id(R.id.view_title).text(activity.getString(R.string.view_hyperlink_delete));
			// In DELETE mode the URL edit area is hidden, leaving the loaded list.
			viewWrapper.id(R.id.url_edit_area).gone();
			this.loadItems();
		}

		// All four buttons share the same HyperLinkButtonListener.
		viewWrapper.id(R.id.button_close).clicked(clickListener);
		viewWrapper.id(R.id.button_ok).clicked(clickListener);
		viewWrapper.id(R.id.button_cancel).clicked(clickListener);
		viewWrapper.id(R.id.bt_add_file).clicked(clickListener);
	}

	/**
	 * DB에서 현재 선택한 애노테이션이 가진 URL 또는 FILE 목록을 읽어 HyperLinkItem 목록을 구성한다
	 */
	private void loadItems() {
		if (this.annotation != null) {
			List<AnnoHyperLinkFilesItem> list =
					store.getAnnoHyperLinkFiles(userId, contentId, annotation.getId());
			if (list != null && !list.isEmpty()) {
				
				// Keys follow the database list order, so three rows become positions 0, 1 and 2,
				// each marked NORMAL.
				int position = 0;
				for (AnnoHyperLinkFilesItem item : list) {
					String title = item.getTitle();
					String url = item.getAttachedFile();
					String fileKey = item.getAnnoId();

					HyperLinkItem hlitem = new HyperLinkItem();
					hlitem.bind(position, title, url, fileKey, item);
					hlitem.setStatus(FileStatus.NORMAL);

					this.items.put(position, hlitem);
					position++;
				}

				// The adapter copies the entries into its own map, so later status changes in
				// items do not change which rows it shows until it is rebuilt.
				adapter.clearList();
				adapter.setItemsFrom(this.items);
				adapter.refresh();
			} else {
				AppLog.debugTagged(LOG_TAG, "빈값이거나 널");
			}
		} else {
			AppLog.debugTagged(LOG_TAG, "어노테이션 객채 널");
		}
	}

	public OnClickListener clickListener = new HyperLinkButtonListener(this);

	/**
	 * 새 이미지 소스 선택 대화상자를 표시한다
	 */
	private void showImageSourceDialog() {
		/* 대화상자 항목 */
		final String dialogTitle = getString(R.string.view_dialog_title_choose_image_source);
		// This order sets the indexes 0, 1 and 2 that MediaPickDialogListener receives for
		// gallery, camera and video.
		final String[] items = {
				getString(R.string.image_source_gallery),
				getString(R.string.image_source_camera),
				getString(R.string.image_source_video)
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(dialogTitle);
		builder.setItems(items, new MediaPickDialogListener(this));
		builder.show();
	}

	/**
	 * 비트맵을 갤러리에 저장하고 Uri로 변환한다
	 */
	public Uri saveBitmap(Context context, Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		// Builds a name of the form IMG_yyyyMMdd_HHmmss.jpg from the current time, in the default
		// locale.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String today = dateFormatter.format(new Date());
		String fileName = StringUtils.concat("IMG_", today, ".jpg");

		// insertImage adds the bitmap to the shared image store with the built name as its title
		// and returns the new item's content URI as a string.
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);

		return Uri.parse(path);
	}

	/**
	 * 콘텐츠 Uri에 해당하는 파일 경로를 조회한다
	 */
	public String getPathFromUri(Uri imageUri) {
		// The URI must match at least one row, since the first row's DATA column is read without
		// checking moveToFirst. The finally block closes the cursor after the value is read.
		Cursor c =  getContext().getContentResolver().query(imageUri, null, null, null, null);
		try {
			c.moveToFirst();
			int idx = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			return c.getString(idx);
		} finally {
			c.close();
		}
	}

	/************************************************************************************
	 * Item 정보 보유 객체
	 ************************************************************************************/
	public class HyperLinkItem {
		/**
		 * position is this entry's key in the master items map.
		 */
		public int position = 0;
		public String title = "";
		public String url = "";
		/**
		 * Derived from url in bind. saveHyperlinks stores its name(), so bind must run before any
		 * save.
		 */
		public EBookAnnotation.HyperlinkType type = null;
		/**
		 * fileKey is empty and fileItem is null for entries added through addFile.
		 */
		public String fileKey = "";
		public AnnoHyperLinkFilesItem fileItem = null;
		public FileStatus status = null;

		/**
		 * @return the fileItem
		 */
		public AnnoHyperLinkFilesItem getFileItem() {
			return fileItem;
		}

		public HyperLinkItem() {
		}

		public void bind(int position, String title, String url,
				String fileKey, AnnoHyperLinkFilesItem fileItem) {
			this.position = position;
			this.title = title;
			this.url = url;
			this.type = AnnotationProviderImpl.determineHyperlinkType(this.url);
			this.fileKey = fileKey;
			this.fileItem = fileItem;
		}

		/**
		 * @param status the status to set
		 */
		public void setStatus(FileStatus status) {
			this.status = status;
		}

		/**
		 * @return the fileKey
		 */
		public String getFileKey() {
			return fileKey;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * @return the status
		 */
		public FileStatus getStatus() {
			return status;
		}

		/**
		 * @return the position
		 */
		public int getPosition() {
			return position;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @return the type
		 */
		public EBookAnnotation.HyperlinkType getType() {
			return type;
		}

		/**
		 * 항목을 삭제 상태로 표시하고 삭제되지 않은 항목으로 어댑터 목록을 다시 구성한다
		 */
		private void markDeleted() {
			// Looks up the master entry by its own position. That is this same object, since
			// loadItems and addFile store each item under its position.
			items.get(getPosition()).setStatus(FileStatus.DELETE);

			adapter.clearList();

			// Rebuilds the shown rows under new dense keys. For example, with entries 0, 1 and 2
			// where 1 is deleted, the adapter ends up with 0 mapped to entry 0 and 1 mapped to
			// entry 2.
			for (int idx : items.keySet()) {
				HyperLinkItem copy = items.get(idx);
				if (items.get(idx).getStatus() != FileStatus.DELETE) {
					adapter.appendItem(copy);
				}
			}
			adapter.refresh();
		}

		public static void delete(HyperLinkItem item) {
			item.markDeleted();
		}
	}

	/**
	 * NORMAL marks entries loaded from the database, NEW marks entries added in this view, and
	 * DELETE marks entries removed from the list but kept in items until saved.
	 */
	public enum FileStatus {
		NORMAL,
		NEW,
		DELETE
	}
	/*******************************************************************************************
	 * Item 목록 어댑터 클래스
	 *******************************************************************************************/
	public class HyperLinkAdapter extends BaseAdapter {
		/**
		 * Keyed by row position 0 to count minus 1, because getItem looks rows up by that key.
		 */
		public HashMap<Integer, HyperLinkItem> items = new HashMap<Integer, HyperLinkItem>();

		public HyperLinkAdapter() {
			this.items.clear();
		}

		private void clearList() {
			this.items.clear();
		}

		private void setItemsFrom( HashMap<Integer,HyperLinkItem> source ) {
			this.items.clear();
			this.items.putAll(source);
		}

		private void appendItem( HyperLinkItem item ) {
			// Uses the current size as the next key, so keys stay contiguous only if they already
			// were.
			this.items.put(this.items.size(), item);
		}

		private void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Each count request also shows or hides the empty-list label, so every refresh keeps
			// that label in step.
			int count = items.size();
			if (count > 0) {
				viewWrapper.id(R.id.list_empty_text).gone();
				return count;
			} else {
				viewWrapper.id(R.id.list_empty_text).visible();
				return 0;
			}
		}

		@Override
		public HyperLinkItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// BaseAdapter reports no stable ids by default, so a constant id is not relied on.
			return 0;
		}

		/**
		 * Reassigned on every getView call, so it is only meaningful for the row being bound.
		 */
		public ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				rowView = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_hyperlink_multi, null);
				holder = new ViewHolder(rowView);
				rowView.setTag(holder);
			}
			else {
				holder = (ViewHolder) rowView.getTag();
			}

			HyperLinkItem item = getItem(position);

			String url = item.getUrl();
			if(url.length() > 20){
				url = CommonUtil.getSuffix(url, 30);
			}

			holder.getWrapper().id(R.id.row_hyperlink_text).text(url);

			if (item.getStatus() == FileStatus.DELETE) {
				holder.getWrapper().id(R.id.item_row_click).gone();
			}
			// A new listener is attached on every bind, so a recycled row always removes the item
			// it now shows.
			holder.getWrapper().id(R.id.row_hyperlink_del_area).clicked(new HyperLinkRemoveListener(this,item));
			return rowView;
		}
	}

	class ViewHolder {
		public AQuery wrapper = null;
		public View view = null;

		/**
		 * 생성자
		 */
		public ViewHolder(View view) {
			this.view = view;
			wrapper = new AQuery(this.view);
		}

		public AQuery getWrapper() {
			// Recreates the wrapper lazily if it was cleared.
			if (wrapper == null) {
				wrapper = new AQuery(view);
			}
			return wrapper;
		}
	}

	/**
	 * Adds a URL or file path as a NEW entry. The master key is items.size(), while the adapter
	 * key is its own size. With three loaded entries and one deleted, a new path gets master key 3
	 * but adapter key 2. The entry takes the initial title, not the current title field text.
	 */
	public void addFile( String path ) {
		AppLog.debugTagged(LOG_TAG, "파일경로 추가 : " + path);

		// A null or empty path is ignored.
		if (TextUtils.isEmpty(path)) {
			AppLog.debugTagged(LOG_TAG, "추가 경로가 없음");
			return;
		}

		int position = items.size();
		HyperLinkItem hlitem = new HyperLinkItem();
		hlitem.bind(position, this.title, path, "", null);
		hlitem.setStatus(FileStatus.NEW);

		items.put( position, hlitem );

		// Clears the URL field so the same text is not submitted again.
		viewWrapper.id(R.id.edittext_url).text("");

		adapter.appendItem(hlitem);
		adapter.refresh();
	}

	private String getString(int resId) {
		return activity.getString(resId);
	}

	private void removeView() {
		AppUtil.hideKeyboard(getContext(), viewWrapper.id(R.id.edittext_title).getView());
		AppUtil.hideKeyboard(getContext(), viewWrapper.id(R.id.edittext_url).getView());

		// Detaching is skipped when the view has no parent, so repeated dismissals are harmless.
		ViewGroup parent = (ViewGroup)getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	private void showToastMessage( String message ) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An empty URL field opens the image source dialog instead of adding a link.
	 */
	private void submitUrl() {
		this.currentUrl = "";
		this.currentUrl = viewWrapper.id(R.id.edittext_url).getText().toString();

		//빈 값이면 이미지 소스 선택 대화상자를 띄운다
		if(currentUrl.equals("")&&currentUrl.length()<=0){
			showImageSourceDialog();
		} else {

			if (!AnnotationProviderImpl.isHttp(this.currentUrl)) {
				this.currentUrl = StringUtils.startBuilder("http://").append(this.currentUrl).toString();
			}

			String[] schemes = { "http", "https" };
			// With options 0, only the two listed schemes are accepted.
			UrlValidator urlValidator = new UrlValidator(schemes, 0);

			if (urlValidator.isValid(currentUrl)) {
				AppLog.debugTagged(LOG_TAG, "URL 타입 확인 ");
				
				addFile( this.currentUrl );
			} else {
				AppLog.debugTagged(LOG_TAG, "잘못된 URL 입니다");
				//경고창을 띄운다.

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// An invalid URL is not added. The positive button goes to
				// HyperLinkDialogListener, and the negative button goes to UrlFieldClearListener.
				builder.setMessage(getString(R.string.view_hyperlink_alert_invailed_url));
				builder.setPositiveButton(getString(R.string.view_hyperlink_alert_yes), new HyperLinkDialogListener(this));
				builder.setNegativeButton(getString(R.string.view_hyperlink_alert_cancel), new UrlFieldClearListener(this));
				builder.show();
			}
		}
	}

	private void createHyperlink() {
		// Only the first shown entry supplies the type and URL, so the adapter must hold at least
		// one item before this runs.
		HyperLinkItem hlitem = adapter.getItem(0);
		EBookAnnotation.HyperlinkType type = hlitem.getType();
		String url = hlitem.getUrl();
		// The title is read from the field at call time, not from the title given to the
		// constructor.
		String title = viewWrapper.id(R.id.edittext_title).getText().toString();

		// The resulting annotation is handled by HyperLinkAnnotationListener, which receives the
		// title, type and URL captured here.
		engine.createAnnotation(EBookAnnotation.Type.HYPERLINK, activity.getString(R.string.tag_highlight_color_underline), type,
				new HyperLinkAnnotationListener(this, title, type, url));
	}
	/**
	 * For each entry marked DELETE in the master map, looks up its database row by user, content,
	 * annotation id and URL, and deletes the row if one exists. Entries added and removed in the
	 * same session have no row and are skipped.
	 */
	private void deleteRemovedFiles() {
		String title = viewWrapper.id(R.id.edittext_title).getText().toString();

		for (int idx : items.keySet()) {
			HyperLinkItem item = items.get(idx);
			if (item.getStatus()==FileStatus.DELETE) {
				String url = item.getUrl();
				if(url.equals(this.url)){ 
				}
				AnnoHyperLinkFilesItem file = store.getAnnoHyperLinkFile(userId, contentId, annotation.getId(), url);
				if(file!=null){
					AppLog.debugTagged(LOG_TAG, "파일삭제 결과  "+store.deleteAnnoHyperLinkFile(file));
				}
			}

		}
	}
	/**
	 * Saves the surviving entries. If none survive, the annotation and its file rows are removed.
	 * Otherwise every file row is replaced and the first stored row is copied into the
	 * annotation's master fields.
	 */
	private void saveHyperlinks() {
		String title = viewWrapper.id(R.id.edittext_title).getText().toString();
		String fileId = "";

		HashMap<Integer, HyperLinkItem> new_items = new HashMap<Integer, HyperLinkItem>();
		//삭제되지 않은 항목 목록 
		for (int idx : items.keySet()) {
			HyperLinkItem item = items.get(idx);
			if (item.getStatus() != FileStatus.DELETE) {
				// Survivors get dense keys 0 to k minus 1, in the key order of the master map.
				new_items.put(new_items.size(), item);
			}
		}

		if(new_items.size()<=0){
			AppLog.debugTagged(LOG_TAG, "case 1 ");

			//전체 리스트 삭제 
			store.deleteAnnoHyperLinkFiles(userId, contentId, annotation.getId());
			AppLog.debugTagged(LOG_TAG, "멀티자료 전체목록 삭제 ");

			store.markAnnotationDeleted(userId, contentId, annotation.getId());
			engine.deleteAnnotation(this.annotation, null);

			fileId = "마스터 테이블 필드 삭제";

		} else {
			AppLog.debugTagged(LOG_TAG, "case 2 ");

			//전체 리스트 삭제 
			List<AnnoHyperLinkFilesItem> new_file_list = 
					store.getAnnoHyperLinkFiles(userId, contentId, annotation.getId());

			// Deleting all rows and reinserting the survivors replaces the whole list rather than
			// comparing it against what was stored.
			store.deleteAnnoHyperLinkFiles(userId, contentId, annotation.getId());
			AppLog.debugTagged(LOG_TAG, "멀티자료 전체목록 삭제 ");

			//전체 리스트 등록 
			for (int lidx : new_items.keySet()) {
				//어노테이션의 전체 새로운 리스트를 등록한다. 
				HyperLinkItem link_file_item = new_items.get(lidx);
				String attachedUrl = link_file_item.getUrl();
				// The stored index is the entry's original position, not its new rank: survivors
				// at positions 0 and 2 keep indexes "0" and "2".
				String indexNumber = String.valueOf(link_file_item.getPosition());
				String annotType = link_file_item.getType().name();

				//한개 아이템을 등록한당 
				AnnoHyperLinkFilesItem aoh_hyper_item = new AnnoHyperLinkFilesItem();

				aoh_hyper_item.setUserId(userId);
				aoh_hyper_item.setBookUuid(contentId);
				aoh_hyper_item.setAnnoId(annotation.getId()); 
				aoh_hyper_item.setAttachedFile(attachedUrl);
				aoh_hyper_item.setAnnoType(annotType);
				aoh_hyper_item.setAnnoTitle(title);
				aoh_hyper_item.setIndex(indexNumber);
				store.insertAnnoHyperLinkFile(aoh_hyper_item);

				AppLog.debugTagged(LOG_TAG, "파일 등록 ");
			}

			new_file_list.clear();

			//파일등록후 
			List<AnnoHyperLinkFilesItem> new_page_list = 
					store.getAnnoHyperLinkFiles(userId, contentId, annotation.getId());

			// The list is read back after the inserts; if no rows come back, the master table is
			// left untouched.
			if( new_page_list==null 
					||new_page_list.size()<=0){
				return;
			}
			AnnoHyperLinkFilesItem item = new_page_list.get(0);

			//맨 첫번째 아이템으로 교체한당
			if(item.getAttachedFile().equals(item)){
				return;
			}

			// The table is cleared before the query loads the existing master row, so no fields
			// carry over from an earlier annotation; then the title and link fields are
			// overwritten and written back.
			AnnotationTable.clear();
			AnnotationTable.query(this.activity, item.getUserId(), item.getBookUuid(), item.getAnnoId());
			AnnotationTable.annoTitle = title;

			// A WEB entry fills annoUrl, and any other type fills annoFile; the other field is set
			// to null, so only one of them is set.
			if(item.getAnnoType().equals(EBookAnnotation.HyperlinkType.WEB.name()))
			{
				AnnotationTable.annoUrl = item.getAttachedFile();
				AnnotationTable.annoFile = null;	              	
			} else {
				AnnotationTable.annoFile = item.getAttachedFile();
				AnnotationTable.annoUrl = null;	              	
			}
			AnnotationTable.update(this.activity);

			fileId = "마스터 테이블 필드 갱신 " + item.getAttachedFile();		
		}

		AppLog.debugTagged(LOG_TAG,fileId);
	}

	/* 리스너 클래스에서 사용하는 접근 메서드 */
	public static String getString(HyperLinkListView view, int resId) {
		return view.activity.getString(resId);
	}

	public static void showToast(HyperLinkListView view, String message) {
		Toast.makeText(view.activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void dismiss(HyperLinkListView view) {
		view.removeView();
	}

	public static EBookAnnotation.Action getAction(HyperLinkListView view) {
		return view.action;
	}

	public static AQuery getViewWrapper(HyperLinkListView view) {
		return view.viewWrapper;
	}

	public static void openImageSourceDialog(HyperLinkListView view) {
		view.showImageSourceDialog();
	}

	public static Fragment getFragment(HyperLinkListView view) {
		return view.fragment;
	}

	public static HyperLinkAdapter getAdapter(HyperLinkListView view) {
		return view.adapter;
	}

	public static String getUserId(HyperLinkListView view) {
		return view.userId;
	}

	public static HashMap getItems(HyperLinkListView view) {
		return view.items;
	}

	public static String getContentId(HyperLinkListView view) {
		return view.contentId;
	}

	public static Activity getActivity(HyperLinkListView view) {
		return view.activity;
	}

	public static ViewerDatabaseAdapter getStore(HyperLinkListView view) {
		return view.store;
	}

	public static EBookEngine getEngine(HyperLinkListView view) {
		return view.engine;
	}

	public static void createLink(HyperLinkListView view) {
		view.createHyperlink();
	}

	public static void saveLinks(HyperLinkListView view) {
		view.saveHyperlinks();
	}

	public static void deleteFiles(HyperLinkListView view) {
		view.deleteRemovedFiles();
	}

	public static void submit(HyperLinkListView view) {
		view.submitUrl();
	}

	public static String getCurrentUrl(HyperLinkListView view) {
		return view.currentUrl;
	}

}
