/*
 * Shows a one-button notice whose text depends on a type passed in the arguments. newInstance
 * stores the type, and onViewCreated picks the matching message string and wires the OK button.
 * Clicking OK calls the listener's onConfirm, if one was set with setCallback, and then dismisses
 * the dialog.
 */
package app.viewer.dialog;

import android.support.v4.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class NoPageDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * 알림 매시지 노출시 사용하는 상수
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NO_PAGE_1 = 1;
    public static final int TYPE_NO_PAGE_2 = 2;

    /**
     * 알림 매시지 타입 뉴메이션 값 전달용 파라미터 선언
     */
    public static final String MSG_TYPE_KEY = "KEY_MSG_TYPE";

    public OnNoPageDialogListener listener;

    /**
     * Stores only the type in the arguments; the listener has to be attached separately through
     * setCallback.
     */
    public static NoPageDialogFragment newInstance(Context context, int type){
        Bundle args = new Bundle();
            args.putInt(MSG_TYPE_KEY, type);

        NoPageDialogFragment fragment = new NoPageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnNoPageDialogListener{
        void onConfirm();
        void onCancel();
    }

    public void setCallback(OnNoPageDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view){

        // Only btn_ok has this listener set in onViewCreated; whatever the id, the dialog is
        // dismissed after the switch.
        switch(view.getId()){

            case R.id.btn_ok:

                if(listener != null){
                    // listener를 호출해준다.
                    listener.onConfirm();
                }


                break;
        }

        dismiss();

    }


    @Override
    public void onCreate( Bundle savedInstanceState ){

        super.onCreate(savedInstanceState);

        // Drops the dialog's title bar but keeps the fragment's current theme; it is called in
        // onCreate so that it applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.dialog_no_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        TextView textMessage = (TextView)view.findViewById(R.id.tv_message);
        // A missing type reads as TYPE_DEFAULT; unknown values also get the default
        // message.
        int type = getArguments().getInt(MSG_TYPE_KEY, TYPE_DEFAULT);

        String msg = "";

        switch (type){
            case TYPE_NO_PAGE_1:
                msg = getString(R.string.view_dialog_message_no_page_1);
                break;
            case TYPE_NO_PAGE_2:
                msg = getString(R.string.view_dialog_message_no_page_2);
                break;
            default:
                msg = getString(R.string.view_dialog_message_no_page);
                break;
        }

        // text 조정 해준다.
        textMessage.setText(msg);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

}
