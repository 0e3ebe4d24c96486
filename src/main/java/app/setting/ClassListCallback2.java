/*
 * When the class list arrives, shows a picker dialog over it. The chosen class is handed to
 * ClassSelectListener, which reaches the shelf through this object's shelf field.
 */
package app.setting;

import java.util.List;

import app.async.ClassListTask;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;

public class ClassListCallback2 implements ClassListTask.ClassListCallback
{
	// 쉘프프래그먼트
	public final ShelfFragment shelf;

	
	public ClassListCallback2(ShelfFragment shelf)
	{
		this.shelf = shelf;
	}


	@Override
	public void onResult(List<CmntMsgClassList.ClassEle> data)
	{
		// 클래스 선택 다이얼로그를 생성한다.
		ClassPickerDialog classPicker = new ClassPickerDialog(shelf.getActivity(), data, false);
		// 클래스 리스너 설정.
		classPicker.setListener(new ClassSelectListener(this));
		// The dialog is built with the shelf's activity, so the shelf must still be attached when
		// the result arrives.
		classPicker.show();
	}

}
