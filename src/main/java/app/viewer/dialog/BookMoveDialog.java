package app.viewer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;

/**
 * On OK it reports the chosen bookshelf index, then falls through to c().
 */
public class BookMoveDialog extends DialogFragment implements View.OnClickListener {
    /** 책장 이동 메뉴 수행 선택 리스너 */
    public OnMoveListener moveListener;

    /** 책장 선택 스피너 */
    public Spinner bookshelfSpinner;

    public BookMoveDialog() {
        super();
    }

    /**
     * 다이얼로그 생성
     *
     * @param items         책장 이동 선택 항목
     */
    public static BookMoveDialog newInstance(Context context, String[] items) {
        BookMoveDialog dialog = new BookMoveDialog();
        Bundle arguments = new Bundle();
        // The spinner's positions follow this array's order, so the index passed to onMove points
        // into it.
        arguments.putStringArray("SmartEduViewer:Key:Item", items);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * 설정창 책장 이동 메뉴 선택 리스너
     *
     * @param listener 설정창 책장 이동 선택 리스너
     */
    public void setMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_ok: //확인 버튼 눌렀을 때
                // With an empty array, the spinner reports -1 (INVALID_POSITION) to the listener.
                if(moveListener !=null) {
                    moveListener.onMove(bookshelfSpinner.getSelectedItemPosition());
                }
            // With no break, OK falls through so c() runs after onMove, just as it does for
            // cancel.
            case R.id.button_cancel: //취소 버튼 눌렀을 때
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 다이얼로그 설정 (제목 없는 스타일)
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_book_move, container, false);
        this.bookshelfSpinner = (Spinner) view.findViewById(R.id.spinner_bookshelf);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With text view id 0, the root of view_listitem_spinner must itself be a TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.view_listitem_spinner, 0,
                getArguments().getStringArray("SmartEduViewer:Key:Item"));
        this.bookshelfSpinner.setAdapter(adapter);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    /**
     * 설정창 책장 이동 메뉴 선택 이벤트 처리
     */
    public interface OnMoveListener {
        void onMove(int bookshelfIndex);
    }
}
