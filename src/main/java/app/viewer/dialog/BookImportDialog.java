/*
 * Shows a title-less dialog fragment that lists importable books from its arguments and reports
 * the ticked ones when OK is pressed. The user can tick books one by one or all at once.
 * newInstance stores the list under a key that onViewCreated reads back, so the fragment has to be
 * built through newInstance. The ticks live in one BookImportAdapter, which BookItemClickListener,
 * SelectAllListener and the OK handler all share.
 */
package app.viewer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.BookImportAdapter;
import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;

/**
 * 가져오기 교과서 선택 다이얼로그
 */
public class BookImportDialog extends DialogFragment implements View.OnClickListener {

    /** 교과서 선택 리스너 */
    public OnImportListener importListener;

    /** 책 목록 뷰 */
    public ListView bookListView;

    public BookImportDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title style is set here because DialogFragment builds its dialog after onCreate,
        // so a style set later would not apply.
        super.onCreate(savedInstanceState);
        // 다이얼로그 설정 (제목 없는 스타일)
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_book_import, container, false);
        bookListView = (ListView) view.findViewById(R.id.listview_book);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads the list under the key newInstance wrote. getArguments() is null if the fragment
        // was made with the plain constructor, and this line then throws.
        ArrayList<BookImportItem> list = getArguments().getParcelableArrayList("SmartEduViewer:Key:Item");
        BookImportAdapter adapter = new BookImportAdapter(getActivity(), list);
        this.bookListView.setAdapter(adapter);
        // Row taps, the select-all box and the OK button all work on this one adapter instance, so
        // they see the same check state.
        this.bookListView.setOnItemClickListener(new BookItemClickListener(this, adapter));
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);

        CheckBox selectAllCheckBox = (CheckBox) view.findViewById(R.id.checkbox_select_all);
        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener(this, adapter));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_ok: //확인 버튼 눌렀을 때
                // Dismisses first and then hands the adapter's selected items to the listener.
                // With no listener the selection is dropped, but the dialog still closes.
                dismiss();

                if(this.importListener !=null) {
                    this.importListener.onImport(((BookImportAdapter)this.bookListView.getAdapter()).getSelectedItems());
                }
                break;
            case R.id.button_cancel: //취소 버튼 눌렀을 때
                dismiss();
                break;
        }
    }

    /**
     * 다이얼로그 생성
     *
     * @param items         책 목록
     */
    public static BookImportDialog newInstance(ArrayList<BookImportItem> items) {

        // 생성 시 초기화할 데이터 아이템
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("SmartEduViewer:Key:Item", items);

        // 다이얼로그 생성
        BookImportDialog dialog = new BookImportDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * 교과서 선택 리스너 설정
     *
     * @param listener 교과서 선택 리스너
     */
    public void setImportListener(OnImportListener listener) {
        importListener = listener;
    }

    /**
     * 교과서 선택 이벤트 처리
     */
    public interface OnImportListener {
        void onImport(List<BookImportItem> items);
    }
}
