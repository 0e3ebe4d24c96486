/*
 * Shows a list of notices one at a time, in a dialog that the back key and outside taps cannot
 * close. The caller hands over the list with setNotices before the view is created. showNotice
 * wraps the index around at both ends, marks the shown notice read through ViewerDatabaseAdapter,
 * and fills in the title, date and message. Tapping the message opens ViewerActivity on that
 * notice and closes the dialog, OK just closes it, and prev and next only move between notices.
 */
package app.viewer.dialog;

import android.support.v4.app.DialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.main.ViewerActivity;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;

public class NoticeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Held by reference; dismiss clears this same list, so the caller's list ends up empty.
     */
    public List<NoticeItem> notices;
    public int index = 0;
    public ViewerDatabaseAdapter contentManager = null;
    public TextView titleView;
    public TextView dateView;
    public TextView messageView;

    public static NoticeDialogFragment newInstance() {
        return new NoticeDialogFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.message:
                // Passes the fragment type, title and sequence number of the current notice as
                // extras, then falls through to dismiss.
                if (notices != null && index >= 0) {
                    startActivity(new Intent(getActivity(), ViewerActivity.class).putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_NOTICE).putExtra("SmartEduViewer:Key:Title", notices.get(index).getTitle()).putExtra("SmartEduViewer:Key:Seq", notices.get(index).getSeq()));
                }
                break;
            case R.id.bt_prev:
                index--;
                showNotice();
                // Returns instead of breaking, so the dialog stays open after moving to another
                // notice.
                return;
            case R.id.bt_next:
                index++;
                showNotice();
                return;
            case R.id.btn_ok:
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back key and outside taps no longer close the dialog; only the message and the OK
        // button do.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Obtained before showNotice, which uses it to mark notices read.
        contentManager = ViewerDatabaseAdapter.obtain(getActivity());
        titleView = (TextView) view.findViewById(android.R.id.title);
        dateView = (TextView) view.findViewById(R.id.textview_date);
        messageView = (TextView) view.findViewById(android.R.id.message);
        messageView.setOnClickListener(this);
        view.findViewById(R.id.bt_prev).setOnClickListener(this);
        view.findViewById(R.id.bt_next).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        showNotice();

    }

    private void showNotice() {
        if (notices != null && notices.size() > 0) {
            // With three notices, prev from index 0 gives -1, which shows index 2; next from index
            // 2 gives 3, which shows index 0.
            if (index < 0) {
                index = notices.size() - 1;
            }
            if (index >= notices.size()) {
                index = 0;
            }
            // A notice is marked read as soon as it is shown, including each time prev or next
            // lands on it.
            contentManager.markNoticeRead(notices.get(index).getSeq());
            titleView.setText(notices.get(index).getTitle());
            // Shows the first ten characters of the creation date, so the date string must be at
            // least ten characters long.
            dateView.setText(notices.get(index).getCreateDate().substring(0, 10));
            messageView.setText(notices.get(index).getContent());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (notices != null) {
            notices.clear();
        }
    }

    public void setNotices(List<NoticeItem> notices) {
        this.notices = notices;
    }

}
