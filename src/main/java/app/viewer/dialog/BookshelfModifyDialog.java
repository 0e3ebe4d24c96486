/*
 * Lets the user rename a bookshelf in a title-less dialog fragment. newInstance stores the shelf
 * item in the arguments, and onViewCreated fills the edit box with its current title. OK passes
 * the new text, together with the original item, to the confirm listener. An empty title blocks
 * closing and shows an AlertDialog2 notice instead. Every close path goes through the overridden
 * dismiss, which hides the soft keyboard first.
 */
package app.viewer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtil;
import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;

public class BookshelfModifyDialog extends DialogFragment implements View.OnClickListener {

    /** 수정 완료 리스너 */
    public OnConfirmListener confirmListener;

    /** 책장 제목 */
    public EditText titleEdit;

    public BookshelfModifyDialog() {
        super();
    }

    /**
     * 다이얼로그 생성
     *
     * @return 생성된 다이얼로그
     */
    public static BookshelfModifyDialog newInstance(Context context, BookshelfItem item) {
        BookshelfModifyDialog fragment = new BookshelfModifyDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("SmartEduViewer:Key:Item", item);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 수정 완료 리스너를 설정
     *
     * @param confirmListener 수정 완료 리스너
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 다이얼로그 설정 (제목 없는 스타일)
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.dialog_bookshelf_modify, container, false);
        this.titleEdit = (EditText) view.findViewById(R.id.edittext_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // The key must match the one newInstance used. A null item leaves the edit box and the
        // header texts as the layout defines them.
        BookshelfItem item = getArguments().getParcelable("SmartEduViewer:Key:Item");

        if(item!=null) {
            TextView titleView = (TextView) view.findViewById(R.id.textview_title);
            TextView infoView = (TextView) view.findViewById(R.id.textview_info);
            titleView.setText(getString(R.string.view_dialog_title_bookshelf_modify));
            infoView.setText(getString(R.string.view_dialog_message_bookshelf_modify));
            this.titleEdit.setText(item.getTitle());
            // Puts the cursor after the last character, so typing appends to the title. For
            // example, a title of length 5 gives selection 5.
            this.titleEdit.setSelection(item.getTitle().length());
        }
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_ok: //확인 버튼 눌렀을 때
                String title = this.titleEdit.getText().toString();
                // An empty title covers both null and zero length. The notice has a visible
                // positive button with no listener, so tapping it only closes the notice. The
                // return keeps this dialog open so the user can try again.
                if(TextUtils.isEmpty(title)) {
                    AlertDialog2 dialog = new AlertDialog2(getActivity());
                    dialog.setMessage(getActivity().getString(R.string.view_dialog_message_empty_bookshelf_name));
                    AlertDialog2.getPositiveButton(dialog).setVisibility(View.VISIBLE);
                    AlertDialog2.setPositiveListener(dialog, null);
                    dialog.show();
                    return;
                }
                else {
                    if(this.confirmListener !=null) {
                        // Passes the typed title and the item stored by newInstance. With no
                        // listener the title is dropped, but the dialog still closes through the
                        // fall-through below.
                        this.confirmListener.onConfirm(title, (BookshelfItem) getArguments().getParcelable("SmartEduViewer:Key:Item"));
                    }
                }
            // OK reaches here by falling through after a non-empty title, so both buttons end in
            // dismiss and therefore in hiding the keyboard.
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // 키보드를 숨긴 후 다이얼로그 닫기
        AppUtil.hideKeyboard(getActivity(), this.titleEdit);
        super.dismiss();
    }

    /**
     * 수정 완료 이벤트 처리
     */
    public interface OnConfirmListener {
        void onConfirm(String title, BookshelfItem originalItem);
    }
}
