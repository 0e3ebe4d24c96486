package app.annotation.view;

import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

/**
 * 텍스트 선택 상태 해제를 위한 Task
 */
public class ClearSelectionTask implements Runnable {

	/**
	 * The HyperLinkAnnotationListener whose listView's engine selection is cleared.
	 */
	public final HyperLinkAnnotationListener owner;

	/**
	 * 기본 생성자
	 *
	 * @param owner HyperLinkAnnotationListener
	 */
	public ClearSelectionTask(HyperLinkAnnotationListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		HyperLinkListView.getEngine(owner.listView).clearSelection();
	}

}
