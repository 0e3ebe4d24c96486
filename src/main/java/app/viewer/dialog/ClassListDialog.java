/*
 * Shows a dialog that lists homework entries under a fixed first row and reports the chosen entry
 * when the positive button is pressed. The constructor builds the row labels from the list it is
 * given, so that list must be non-null and in place before initViews runs. Row k above zero stands
 * for hmwkList entry k minus one. Selection state is kept by ClassListAdapter and is read only on
 * the positive click.
 */
package app.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.ClassListAdapter;
import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList.Hmwk;

/**
 * 과제 목록을 띄우는 다이얼로그\n
 *
 * @see android.app.AlertDialog
 */
public class ClassListDialog extends Dialog implements View.OnClickListener {

    /**
     * 수업 목록 리스트뷰
     */
    public ListView listView;

    /**
     * 수업 목록에 대한 정보
     */
    public List<Hmwk> hmwkList;

    /**
     * 수업 선택 리스너
     */
    public OnHmwkSelectedListener listener;

    /**
     * 제목
     */
    public TextView titleView;

    public ClassListDialog(Context context, List<Hmwk> hmwkList) {
        super(context, R.style.ViewerDialog);
        this.hmwkList = hmwkList;
        // initViews iterates hmwkList, so the assignment above must come first.
        initViews();
    }

    /**
     * 클래스가 생성됨과 함께 보여질 요소(TextView, ListView)들을 생성함.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_class_list, null);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        listView = (ListView) view.findViewById(R.id.listview_class);
        titleView.setText(getContext().getString(R.string.view_title_hmwk_list));
        List<String> values = new ArrayList<>();
        values.add("내 자료실");
        // Each label joins the group name and the homework title with a dash, in list order.
        // Because of the fixed first row, each row index equals the list index plus one.
        for(CmntMsgHmwkList.Hmwk item : hmwkList) {
            values.add(item.getGroupname() + " - " + item.getHmwkttl());
        }
        listView.setAdapter(new ClassListAdapter(getContext(), values));
        listView.setItemsCanFocus(false);
        setContentView(view);
        view.findViewById(R.id.button_positive).setOnClickListener(this);
        view.findViewById(R.id.button_negative).setOnClickListener(this);
    }

    /**
     * 수업 선택 리스너 설정
     *
     * @param listener 수업 선택 리스너
     */
    public void setOnHmwkSelectedListener(OnHmwkSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 수업 선택 이벤트 처리
     */
    public interface OnHmwkSelectedListener {
        void onHmwkSelected(Hmwk hmwk);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_negative:
                // The negative button only breaks, so it reaches the dismiss below without
                // notifying anyone.
                break;
            case R.id.button_positive:
                int selectedPosition = ((ClassListAdapter) listView.getAdapter()).getSelectedPosition();
                AppLog.logDebug("selected position : " + selectedPosition);
                // With no listener, or with no selected row, the click still falls to dismiss and
                // reports nothing.
                if((listener != null) && (selectedPosition != ListView.INVALID_POSITION)) {
                    Hmwk selectedHmwk = null;
                    // Position 0 is the fixed first row and is reported as a null homework. For
                    // example, position 3 maps to hmwkList.get(2).
                    if(selectedPosition == 0) {
                        selectedHmwk = null;
                    }
                    else {
                        selectedHmwk = hmwkList.get(selectedPosition - 1);
                    }
                    listener.onHmwkSelected(selectedHmwk);
                }
                break;
            default:
                // Any other view id returns before dismiss, which leaves the dialog open.
                return;
        }
        dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
