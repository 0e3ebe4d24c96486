/*
 * Shows a non-cancelable dialog where the user picks an area from a spinner and a class from a
 * list, then reports the pair to an OnClassSelectedListener. requestClassList runs a ClassListTask
 * on the thread pool for an area index, and ClassListResultHandler fills classList and the list
 * view's adapter from the result. On confirm, the adapter's selected position indexes into
 * classList, and the spinner position indexes into the area code array. Cancel and close only
 * dismiss.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.DtpClassListAdapter;
import app.async.ClassListTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.adapter2.HintArrayAdapter;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList.ClassEle;

public class ClassListDialog extends DialogFragment implements View.OnClickListener {

    //교실 상세정보 다이얼 로그.
    //하단의 리스트뷰.
    public ListView listView;
    //클래스 리스트를 선택하라는 텍스트뷰.
    public TextView areaText;
    public OnClassSelectedListener listener;
    //클래스 리스트.
    public List<ClassEle> classList;
    public Spinner areaSpinner;

    public static ClassListDialog newInstance() {
        final ClassListDialog fragment = new ClassListDialog();

        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;

    }

    public static ListView getListView(ClassListDialog dialog) {
        return dialog.listView;
    }

    public static List getClassList(ClassListDialog dialog) {
        return dialog.classList;
    }

    public static TextView getAreaText(ClassListDialog dialog) {
        return dialog.areaText;
    }

    /**
     * Routes to loadClassList; the result arrives asynchronously in ClassListResultHandler, so
     * classList and the list adapter stay unchanged until then.
     */
    public static void requestClassList(ClassListDialog dialog, int areaIndex) {
        ((ClassListDialog) dialog).loadClassList(areaIndex);
    }

    @Override
    public void onClick(View v) {

        // Cancel and close only fall through to dismiss() below; unknown ids return without it.
        switch (v.getId()) {
            case R.id.b_send_wedorang_popup_cancel:

                //전송 취소.

                break;

            case R.id.btn_close:
                //dialog 닫기.
                break;

            case R.id.b_send_wedorang_popup_confirm:
                //선택된 교실 정보 전송.
                final DtpClassListAdapter adapter = (DtpClassListAdapter) listView.getAdapter();
                // 교실 리스트가 없으면 어댑터가 없으므로 선택 없음으로 처리한다.
                int selectClassIndex = adapter != null ? adapter.getSelectedPosition() : -1;

                // Without a listener or a selection nothing is sent, but the dialog still runs
                // dismiss().
                if (listener != null && selectClassIndex != -1) {
                    // Without a spinner the code stays an empty string; with one it defaults to
                    // "00" and is replaced only when the spinner position is inside the code
                    // array.
                    String areaCode = "";
                    if (areaSpinner != null) {
                        int selectArea = areaSpinner.getSelectedItemPosition();
                        Resources res = getContext().getResources();
                        String[] codeStringArray =
                                res.getStringArray(R.array.array_wedorang_area_code);

                        areaCode = "00";

                        try {
                            areaCode = codeStringArray[selectArea];
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // 처리하지 않음
                        }
                    }
                    // The adapter position can index classList directly because
                    // ClassListResultHandler builds the adapter's names from classList in the same
                    // order.
                    listener.onClassSelected(classList.get(selectClassIndex), areaCode);
                }
                break;

            default:
                return;
        }

        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with the ViewerDialog theme; onCreateView also requests FEATURE_NO_TITLE
        // on the window.
        setStyle(STYLE_NO_TITLE, R.style.ViewerDialog);

        getArguments();
    }

    public void setListener(OnClassSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //타이틀 없는 다이얼로그로 설정.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //취소 off
        setCancelable(false);

        final View rootView = inflater.inflate(R.layout.dtp_dialog_fragment_wedorang_class_list, container);

        //클래스 리스트를 보여줄 리스트 뷰.
        listView = (ListView) rootView.findViewById(R.id.lv_class_list);
        areaText = (TextView) rootView.findViewById(R.id.tv_wedorang_select_area);
        areaSpinner = (Spinner) rootView.findViewById(R.id.s_wedorang_send_select_area);

        // Spinner entries come from the area name array; the area code array read on confirm is
        // looked up by the same position.
        ArrayList<String> items = new ArrayList<String>();
        Resources res = getContext().getResources();
        String[] spinnerStringArray = res.getStringArray(R.array.array_wedorang_area_name);

        for (String area : spinnerStringArray) {
            items.add(area);
        }
        HintArrayAdapter dataAdapter = new HintArrayAdapter(getContext(),
                android.R.layout.simple_spinner_item, items);

        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(dataAdapter);

        // The initial selection is the value of the adapter's getCount(), and the same value is
        // given to SpinnerItemSelectedListener as its starting position.
        final int currentIndex = dataAdapter.getCount();
        areaSpinner.setSelection(currentIndex);
        areaSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, currentIndex));

        rootView.findViewById(R.id.b_send_wedorang_popup_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.b_send_wedorang_popup_confirm).setOnClickListener(this);

        return rootView;
    }

    /**
     * Passes an empty string and a ClassListResultHandler bound to this dialog; executeOnExecutor
     * with THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of on
     * the serial default executor.
     */
    private void loadClassList(int area) {

        ClassListTask classListTask = new ClassListTask(getActivity(),
                "", new ClassListResultHandler(this));

        classListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, area);
    }

    /**
     * Called by ClassListResultHandler only for a non-empty result, so an earlier list stays in
     * place when a later request returns null or empty.
     */
    public void setClassList(List<ClassEle> list) {
        this.classList = list;
    }

    /**
     * Implemented by the caller and set with setListener; if none is set, confirming just
     * dismisses.
     */
    public interface OnClassSelectedListener {

        public abstract void onClassSelected(ClassEle sendClass, String areaCode);
    }

}
