/*
 * Engine callback run when a hyperlink annotation over the selection completes. For a non-null
 * annotation it fills the shared static AnnotationTable with user, book, annotation, title and
 * link, inserts that row, then stores one attached-file row per list item not marked DELETE, keyed
 * by the new annotation's id. In every case it then clears the text selection on the UI thread.
 */
package app.annotation.view;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;

import java.util.Iterator;

import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;
import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

/**
 * 선택 영역에 대한 하이퍼링크 주석 저장 후 첨부 파일 설정
 * 
 */
public class HyperLinkAnnotationListener implements EBookEngine.AnnotationListener {

	public final HyperLinkListView listView;

	public final String title;

	public final EBookAnnotation.HyperlinkType linkType;

	public final String link;

	/**
	 * 기본 생성자
	 * 
	 * @param listView HyperLinkListView
	 * @param title String
	 * @param linkType HyperlinkType
	 * @param link String
	 */
	public HyperLinkAnnotationListener(HyperLinkListView listView,
			String title, EBookAnnotation.HyperlinkType linkType,
			String link) {
		this.listView = listView;
		this.title = title;
		this.linkType = linkType;
		this.link = link;
	}

	@Override
	public void onAnnotationComplete(EBookAnnotation annotation, boolean result) {
		if (annotation != null) {
			// AnnotationTable is static state, so it is reset first to keep fields from an earlier
			// insert out of this row; all fields must be set before insert.
			AnnotationTable.clear();
			AnnotationTable.userId = HyperLinkListView.getUserId(listView);
			AnnotationTable.bookUuid = HyperLinkListView.getContentId(listView);
			AnnotationTable.setEBookAnnotation(annotation);
			AnnotationTable.annoTitle = title;
			// Only WEB links go to annoUrl; every other link type is stored as annoFile.
			if (linkType == EBookAnnotation.HyperlinkType.WEB) {
				AnnotationTable.annoUrl = link;
			} else {
				AnnotationTable.annoFile = link;
			}
			AnnotationTable.insert(HyperLinkListView.getActivity(listView));

			// Rows are inserted in the map's key iteration order, while the saved index comes from
			// each item's own position.
			Iterator<Integer> iterator = HyperLinkListView.getItems(listView).keySet().iterator();
			while (iterator.hasNext()) {
				int key = iterator.next();
				HyperLinkListView.HyperLinkItem item =
						(HyperLinkListView.HyperLinkItem) HyperLinkListView.getItems(listView).get(key);

				// Items flagged DELETE were removed from the list and get no file row.
				if (item.getStatus() == HyperLinkListView.FileStatus.DELETE) {
					continue;
				}
				AnnoHyperLinkFilesItem linkItem = new AnnoHyperLinkFilesItem();
				linkItem.setUserId(HyperLinkListView.getUserId(listView));
				linkItem.setBookUuid(HyperLinkListView.getContentId(listView));
				linkItem.setAnnoId(annotation.getId());
				linkItem.setAttachedFile(item.getUrl());
				linkItem.setAnnoType(item.getType().name());
				linkItem.setAnnoTitle(title);
				linkItem.setIndex(String.valueOf(item.getPosition()));
				HyperLinkListView.getStore(listView).insertAnnoHyperLinkFile(linkItem);
			}
		}
		// Runs even when annotation is null, so the selection is cleared after a failed save as
		// well.
		HyperLinkListView.getActivity(listView).runOnUiThread(new ClearSelectionTask(this));
	}

}
