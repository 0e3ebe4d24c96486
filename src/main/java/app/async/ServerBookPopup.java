/*
 * Decides which parts of a server book the current user still needs and starts the download.
 * processDownload finds the user's copy of the book, first by id and then by the UUID inside local
 * paths. It collects new or newer sections into downloadList, and startDownloadTask adds the book
 * entry itself when it is missing or outdated. Early exits report through DownloadListener or an
 * alert, and a finished BookListTask reports through progressListener. downloadList is cleared at
 * the start of each processDownload call.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ebook.EbookImporter;
import app.util.AppLog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.IServerBook;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

/**
 * Builds the list of books and sections to download for one book and starts
 * BookListTask. Outcomes reach DownloadListener, either directly or through
 * DownloadCompleteListener.
 */
public class ServerBookPopup {
    public Context context;
	public DownloadListener 	listener = null;
	public ViewerDatabaseAdapter bookRepository = null;
	public AppManager settings = null;
	public String userId = "";

	/**
	 * Set during processDownload to the user's copy of the book; it stays null when none is found.
	 */
	public BooksItem localBook = null;
	public ServerBookItem selectedBook;
	/**
	 * Items queued for the current call; they are filtered by local path before the task starts.
	 */
	public List<IServerBook> downloadList = new ArrayList<IServerBook>();

	public interface DownloadListener {
		void onEmptySections();
		void onNoDownloads();
		void onDownloadsComplete();
	}

    /**
     * Built with this instance, so the completion alert and onDownloadsComplete use this popup's
     * context and listener.
     */
    public BookListTask.BookListCallback progressListener = new DownloadCompleteListener(this);

	public ServerBookPopup(Context context) {
		this.context = context;
		this.settings = AppManager.getInstance(context);
		this.bookRepository = ViewerDatabaseAdapter.obtain(context);;
		this.userId = settings.getRawUserId();
		downloadList.clear();
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * isOnePage asks for exactly one section. Without a local book, more than one ends with
	 * onEmptySections; with a local book, any count other than one does.
	 */
	private void processDownload(boolean isOnePage, String bookId, List<ServerSectionItem> sectionList) {
		int count = sectionList.size();
		downloadList.clear();

		// When settings report initialized, nothing is queued and no listener is called.
		if ( settings.isInitialized() ) {
			AppLog.debugTagged("yslee", "특정 계정인경우 ...진행안함 isLocalLogin() " + settings.isInitialized());
			return;
		}
		else {
			// An empty list ends here only for "urn" books; other types continue and later build a
			// section from the server book.
			if ( sectionList.isEmpty() ) {
				AppLog.debugTagged("yslee", "섹션이 비어있음... ");
				ServerBookItem book = bookRepository.getServerBook(bookId);
				if ( book.getType().equals("urn") ) {
					listener.onEmptySections();
					return;
				}
			}
		}

		selectedBook = bookRepository.getServerBook(bookId);
		localBook = bookRepository.getBook(userId, bookId);
		StringUtils.logTagged("find id ", bookId, "tdownload");

		try {
			Log.i("", "hasBook: "+EbookImporter.getInstance(context).isAlreadyDownloaded(selectedBook));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 서버북 UUID와 로컬북 경로의 UUID 비교를 통해 2차 체크
		String serverUuid = bookId.substring(bookId.lastIndexOf("uuid:")).replace("uuid:","uuid_");
		StringUtils.logTagged("server uuid : ", serverUuid, "compare");

		// Fallback when no book is stored under this id: the first user book whose local path,
		// from its last "uuid_" on, contains the server UUID is taken. Any exception, such as a
		// path without "uuid_", ends the search.
		if ( localBook == null ) {
			List<BooksItem> bookList = bookRepository.getUserBooks(userId);
			try {
				for ( int i = 0 ; i < bookList.size() ; i++ ) {
					BooksItem book = bookList.get(i);
					String localUuid = bookList.get(i).getLocalPath();
					localUuid = localUuid.substring(localUuid.lastIndexOf("uuid_"));
					AppLog.debugTagged("compare", "local uuid : " + localUuid);

					// 로컬북과 서버북 UUID 비교.
					if ( localUuid.contains(serverUuid) ) {
						localBook = book;
						break;
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		// URN 서적이고 로컬북이 없으면 섹션을 바로 다운로드 목록에 추가
		AppLog.debugTagged("tdownload", "책이 있나요 : " + localBook);
		if ( localBook == null ) {
			if ( selectedBook.getType().equals("urn") ) {
				// With no local book every section counts as new, because an empty users list
				// makes findMatchingSection return -1.
				if ( !isOnePage ) {
					List<UsersSectionItem> usersSections = new ArrayList<UsersSectionItem>();
					addSections(sectionList, usersSections);
				} else {
					if (count > 1) {
						AppLog.debugTagged("yslee", "섹션이 여러건임..");
						listener.onEmptySections();
						return;
					}

					ServerSectionItem section = sectionList.get(0);
					addSection(section);
				}
			}
			else {
				if ( count > 0 ) {
					ServerSectionItem section = sectionList.get(0);
					addSection(section);
				} else {
					// When there are no sections, a single section is built from the server book's
					// own fields, with sequence "1" and the book id used as both id and section
					// id.
					ServerBookItem sBook = bookRepository.getServerBook(bookId);
					ServerSectionItem sSection = new ServerSectionItem();
					sSection.setBookId(sBook.getId());
					sSection.setCoverImagePath(sBook.getCoverImagePath());
					sSection.setFileSize(sBook.getFileSize());
					sSection.setRightsHolder(sBook.getRightsHolder());
					sSection.setId(sBook.getId());
					sSection.setLocalPath(sBook.getLocalPath());
					sSection.setSequence("1");
					sSection.setSectionId(sBook.getId());
					sSection.setTitle(sBook.getTitle());
					sSection.setUpdated(sBook.getUpdated());

					addSection(sSection);
				}
			}
		}
		// 서지 있을때
		else if ( localBook != null ) {
			// When a local copy of a non-"urn" book exists, an empty-download alert is shown and
			// no listener is called.
			if ( !selectedBook.getType().equals("urn") ) {
				ViewerAlertDialog dialog = new ViewerAlertDialog(context, null);
				dialog.setMessage(context.getString(R.string.view_dialog_message_empty_download_list));
				ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
				if ( ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE ) {
					StringUtils.setButtonBackground(ViewerAlertDialog.getPositiveButton(dialog), R.drawable.bt_popup_bottom_blue, dialog, null);
				} else {
					StringUtils.setButtonBackground(StringUtils.createRightButton(dialog, R.drawable.bt_popup_bottom_right, dialog), R.drawable.bt_popup_bottom_left, dialog, null);
				}

				return;
			}

			String userBookId = localBook.getBookId();

			// Finished sections of the local copy; they are used to skip sections that are already
			// present and not newer on the server.
			List<UsersSectionItem> usersSections = bookRepository.getUsersSections(userBookId, userId);

			if ( !isOnePage ) {
				addSections(sectionList, usersSections);
			} else {
				// 섹션이 1건이 아닌 경우 오류
				if (count != 1) {
					AppLog.debugTagged("yslee", "섹션이 여러건임..");
					listener.onEmptySections();
					return;
				}

				ServerSectionItem section = sectionList.get(0);
				int sectionIndex = findMatchingSection(usersSections, section);

				// A match that is not newer means the section is already present, and this is
				// reported the same way as an empty selection.
				if (sectionIndex != -1 && !isSectionNewer(section, sectionIndex, usersSections)) {
					AppLog.debugTagged("yslee", "이미 섹션을 받아놓았기 때문에 ");
					listener.onEmptySections();
					return;
				}

				addSection(section);
			}
		}
		AppLog.debugTagged("yslee", "섹션 mListner  :  " + listener);
		// Reached on every path that did not return. An empty downloadList is resolved there,
		// because the book entry may still be added.
		startDownloadTask();
	}

	/**
	 * 재다운로드/업데이트시 서버 정보와 동기화 상태 체크
	 */
	private boolean isSectionNewer(ServerSectionItem section, int index, List<UsersSectionItem> usersSections) {
		boolean isNewer = false;

		if ( TextUtils.isEmpty(section.getUpdated()) || TextUtils.isEmpty(usersSections.get(index).getModified()) ) {
			return isNewer;
		}

		Date serverUpdate = EpubUtils.parseEpubDate(section.getUpdated());
		Date localUpdate = EpubUtils.parseEpubDate(usersSections.get(index).getModified());

		if ( serverUpdate == null || localUpdate == null || serverUpdate.getTime() > localUpdate.getTime() ) {
			isNewer = true;
		}
		return isNewer;
	}

	private void addSections(List<ServerSectionItem> sectionList, List<UsersSectionItem> usersSections) {
		for ( ServerSectionItem section : sectionList ) {
			int sectionIndex = findMatchingSection(usersSections, section);

			// 없는 섹션이거나, 업데이트된 섹션의 경우만 추가
			if ( sectionIndex == -1 || isSectionNewer(section, sectionIndex, usersSections) ) {
				addSection(section);
			}
		}
	}

	private void addSection(ServerSectionItem section) {
		downloadList.add(section);
	}

	/**
	 * Returns the index of the first user section whose section UUID equals the server section's
	 * book UUID and whose download flag is "1", otherwise -1, so unfinished downloads count as
	 * missing.
	 */
	private int findMatchingSection(List<UsersSectionItem> usersSections, ServerSectionItem desiredSection) {
		String desiredUUID = desiredSection.getBookUuid();
		for ( int i = 0 ; i < usersSections.size() ; i++ ) {
			UsersSectionItem section = usersSections.get(i);
			if ( desiredUUID.equals(section.getSectionUuid()) && section.getIsDownloadDone().equals("1")) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Puts the book entry at the front of the list when the repository lacks it by UUID, or when a
	 * local copy exists and the server date is later or either date fails to parse.
	 */
	private void startDownloadTask() {
        boolean hasServerBook = bookRepository.hasBook(selectedBook.getBookUuid());
        boolean needsUpdate = false;
		if ( hasServerBook && localBook != null ) {
			Date serverUpdated = EpubUtils.parseEpubDate(selectedBook.getUpdated());
			Date localUpdated = EpubUtils.parseEpubDate(localBook.getModified());

			if ( serverUpdated == null || localUpdated == null || serverUpdated.getTime() > localUpdated.getTime() ) {
				needsUpdate = true;
			}
		}

        if ( !hasServerBook || needsUpdate ) {
            if ( !downloadList.contains(selectedBook) ) {
                downloadList.add(0, selectedBook);
            }
        }
		AppLog.debugTagged("yslee", "mDownloadList =================== " + downloadList.size());
		List<IServerBook> bookList = new ArrayList<IServerBook>();
		for ( int i = 0; i < downloadList.size(); i++  ) {
			IServerBook book = downloadList.get(i);
			AppLog.debugTagged("yslee", "[" + i + "] " + book.getLocalPath());
			// Only entries with a real local path are passed to the task; "-" and empty paths are
			// dropped.
			if ( !book.getLocalPath().equals("-") && !book.getLocalPath().isEmpty() ) {
				bookList.add(book);
			}
		}
		// The test is on downloadList, not on the filtered bookList.
		if ( !downloadList.isEmpty() ) {
            // Runs on the thread pool, so it does not wait behind serially executed AsyncTasks;
            // the outcome goes to progressListener.
            BookListTask downloader = new BookListTask(context, bookList, selectedBook, localBook, settings.getStorage().getDownloadDir().getAbsolutePath(), progressListener);
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppLog.debugTagged("yslee", "mListner  =================== " + listener);
			listener.onNoDownloads();
		}
	}

	/**
	 * Reads the server sections for bookId from the repository and processes them.
	 */
	public void download(boolean isOnePage, String bookId) {
		List<ServerSectionItem> sectionList = bookRepository.getServerSections(bookId);
		processDownload(isOnePage, bookId, sectionList);
	}

	/**
	 * Uses a section list supplied by the caller instead of reading the repository.
	 */
	public void download(boolean isOnePage, String bookId, List<ServerSectionItem> sectionList) {
		processDownload(isOnePage, bookId, sectionList);
	}
}
