/*
 * Lists homework entries in a dialog with one fixed entry appended last, preselects that last
 * entry, and reports the choice to a HomeworkSelectListener on confirm. Picking a homework row
 * passes that Hmwk, while picking the fixed last row passes null. Both buttons close the dialog.
 */
package app.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.DtpClassListAdapter;
import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList.Hmwk;

public class HomeworkSendDialog extends Dialog implements OnClickListener {
	public List<Hmwk> homeworks;

    public ListView listView;

    public HomeworkSelectListener listener;

    public HomeworkSendDialog(Context context, List<Hmwk> homeworks) {
        super(context, R.style.ViewerDialog);
        this.homeworks = homeworks;
        buildView();
    }

    private void buildView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dtp_dialog_class_list, null);
        
        listView = (ListView) view.findViewById(R.id.lv_send_folder);

        // Each label is built from the type prefix, the group name, the modum name for type "M"
        // only, and the title, joined by " - ".
        List<String> classNames = new ArrayList<String>();
        for (Hmwk cle : homeworks) {
        	StringBuilder displayName = new StringBuilder();
        	// Type "C" and type "M" each get their own prefix; any other type gets none and starts
        	// with the group name.
        	if ("C".equals(cle.getHmwktype()))
        		displayName.append("클래스 과제" + " - ");
        	else if ("M".equals(cle.getHmwktype()))
        		displayName.append("모둠 과제" + " - ");
        	
        	displayName.append(cle.getGroupname() + " - ");
        	
        	if ("M".equals(cle.getHmwktype()))
        		displayName.append(cle.getModumname() + " - ");
        	
            displayName.append(cle.getHmwkttl());
            classNames.add(displayName.toString());
        }
        // The fixed entry is added after every homework row, so homework positions equal their
        // indexes in homeworks.
        classNames.add("내 소식 - 저장");
        
        DtpClassListAdapter adapter = new DtpClassListAdapter(getContext(), classNames);
        // 리스트에서 마지막 항목이 자동 선택되도록 설정
        adapter.setSelectedPosition(classNames.size() - 1);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);

        setContentView(view);

        // button listener setting
        View confirm = view.findViewById(R.id.b_record_send_popup_confirm);
        confirm.setOnClickListener(this);
        View cancel = view.findViewById(R.id.b_record_send_popup_cancel);
        cancel.setOnClickListener(this);
    }

    public void setListener(HomeworkSelectListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_record_send_popup_confirm: {
	                DtpClassListAdapter adapter = ((DtpClassListAdapter) listView.getAdapter());
	                int position = adapter.getSelectedPosition();
	                // Counted from the adapter made from the labels, so it is the homework count
	                // plus one for the fixed entry.
	                int itemCount = listView.getAdapter().getCount();
	
	                // 마지막 항목은 내소식이며, 이는 null로 설정한다.
	                AppLog.logDebug("selected position : " + position);
	                if (listener != null && position != -1) {
	                	Hmwk selected = null;
	                	// The pre-decrement turns the count into the last index. Example: with two
	                	// homeworks, the count is 3; position 2 gives null, and position 1 gives
	                	// homeworks.get(1).
	                	if (position == --itemCount)
	                		// 저장 항목이 선택되었을 경우, null로 보내준다.
	                		selected = null;
	                	else
	                		selected = homeworks.get(position);
	                    listener.onSelected(selected);
	                }
                }
            // Reached from confirm by fall-through too, so both buttons dismiss.
            case R.id.b_record_send_popup_cancel: {
                dismiss();
                }
                break;
        }
    }

    public static interface HomeworkSelectListener {
        public void onSelected(Hmwk ele);
    }
}
