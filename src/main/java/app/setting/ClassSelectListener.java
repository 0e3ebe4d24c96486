/*
 * Handles the picked class by sending every checked book on the shelf to it through a sender, one
 * queued upload per book. It then returns the shelf to its normal state: resets the page, reloads
 * books, turns off selection and hides the edit bar.
 */
package app.setting;

import android.view.View;

import java.util.List;

import app.async.WedorangSender;
import app.viewer.dialog.ClassPickerDialog;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class ClassSelectListener implements ClassPickerDialog.ClassSelectListener
{
	// 콜백
	public final ClassListCallback2 owner;


	public ClassSelectListener(ClassListCallback2 owner)
	{
		this.owner = owner;
	}


	@Override
	public void onSelected(CmntMsgClassList.ClassEle classItem)
	{
		// 체크 리스트
		List<BooksItem> sendWedorangList = ShelfFragment.getShelfAdapter(owner.shelf).getSelectedItems();

		// The selected list is dereferenced here, so getSelectedItems must return a list, even an
		// empty one.
		AppLog.debugTagged("devlog", "sendWedorangList : " + sendWedorangList.size());
		// 체크된 책이 있으면
		if (!sendWedorangList.isEmpty())
		{
			// 위두랑 전송자를 생성한다.
			WedorangSender sender = new WedorangSender(owner.shelf.getActivity(), classItem.getClassId(), owner.shelf.getApplicationManager());
			// Each checked book is queued for the picked class.
			for (BooksItem bookItem : sendWedorangList)
			{
				AppLog.debugTagged("devlog", "선택한 책 : " + bookItem.getTitle());
				// Each book is queued with its local file path; the false flag and null argument
				// are passed as they stand.
				sender.enqueue(bookItem, bookItem.getLocalPath(), false, null);
			}
			// Uploads start only after every checked book has been queued.
			sender.startUploads();
		}
		// 쉘프 이동
		ShelfFragment.getShelfListener(owner.shelf).onPageSelected(-1);
		// 책 다시 로딩
		owner.shelf.loadBooks();
		// These reset steps run whether or not any book was sent, so choosing a class with nothing
		// checked still leaves edit mode.
		ShelfFragment.getShelfAdapter(owner.shelf).setSelectionEnabled(false);
		ShelfFragment.getEditBar(owner.shelf).setVisibility(View.GONE);
	}
}
