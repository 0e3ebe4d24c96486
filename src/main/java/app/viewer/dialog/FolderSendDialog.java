/*
 * Shows class group names in a selectable list, preselecting the last one, and hands the chosen
 * ClassEle to a FolderSelectListener on confirm. The constructor builds the rows once from
 * classes, in the same order. onClick maps the adapter's selected position straight into that
 * list, and both buttons close the dialog.
 */
package app.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.DtpClassListAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList.ClassEle;

public class FolderSendDialog extends Dialog implements OnClickListener {
	/**
	 * Rows are built in this list's order with no extra entries, so a selected position is also an
	 * index into it.
	 */
	public List<ClassEle> classes;

    public ListView listView;

    public FolderSelectListener listener;

    public FolderSendDialog(Context context, List<ClassEle> classes, String display) {
        super(context, R.style.ViewerDialog);
        this.classes = classes;
        buildView(display);
    }

    private void buildView(String display) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dtp_dialog_class_list, null);
        
        // A null display keeps whatever title text the layout already has.
        if(display != null) {
        	TextView send_title = (TextView)view.findViewById(R.id.tv_record_send_title);
        	send_title.setText(display);
        }

        listView = (ListView) view.findViewById(R.id.lv_send_folder);

        List<String> classNames = new ArrayList<String>();
        for (ClassEle cle : classes) {
            classNames.add(cle.getGroupName());
        }
        
        DtpClassListAdapter adapter = new DtpClassListAdapter(getContext(), classNames);
        // Starts with the last row selected. For an empty list this passes -1, the same value
        // onClick treats as no selection.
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

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_record_send_popup_confirm: {
	                DtpClassListAdapter adapter = ((DtpClassListAdapter) listView.getAdapter());
	                int position = adapter.getSelectedPosition();
	
	                // Nothing is reported without a listener or when the adapter reports -1, yet
	                // the dialog still closes via the fall-through.
	                if (listener != null && position != -1) {
	                    ClassEle selected = classes.get(position);
	                    listener.onSelected(selected);
	                }
                }
            // The confirm case falls through to here, so confirming dismisses the dialog as well.
            case R.id.b_record_send_popup_cancel: {
                dismiss();
                }
                break;
        }
    }  

    public static interface FolderSelectListener {
        public void onSelected(ClassEle ele);
    }
}
