package app.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

/**
 * 창을 띄우는 다이얼로그\n
 * 사용법: Builder에 각각의 요소에 대한 정보를 전달한 후, 마지막에 show() 메서드를 호출하면 창이 나타납니다.
 * <p>
 * @see android.app.AlertDialog
 */
public class AlertDialog2 extends Dialog {

    /** setPositiveButton() 메서드를 통해 지정되는 버튼 */
    public Button positiveButton;

    /** setNegativeButton() 메서드를 통해 지정되는 버튼 */
    public Button negativeButton;

    /**
     * Bound from dialog_alert in initViews; every setter below assumes that layout has these ids.
     */
    public TextView titleView;
    public TextView messageView;
    public ImageView titleImage;
    public ImageView markImage;

    /** setPositiveButton() 메서드를 통해 지정되는 버튼에 대한 리스너 */
    public DialogInterface.OnClickListener positiveListener;

    /** setNegativeButton() 메서드를 통해 지정되는 버튼에 대한 리스너 */
    public DialogInterface.OnClickListener negativeListener;

    /**
     * AlertDialog2 클래스에 대한 Builder 클래스, 최종적으로 show() 메서드를 통해 창이 나타나며
     * 창에 대한 각각의 지정 정보는 체인 메서드로 붙여지게 됨.
     */
    public static class AlertDialogBuilder {

        /** 생성자에서 생성되는 클래스의 인스턴스 레퍼런스 */
        public AlertDialog2 dialog;

        /**
         * 생성자에서 AlertDialog2 클래스에 대한 인스턴스를 생성함
         * @param context 인스턴스를 생성할 문맥
         */
        public AlertDialogBuilder(Context context) {
            // The dialog exists from the start and each setter changes it directly, so create()
            // just hands back this same instance.
            super();
            dialog = new AlertDialog2(context);
        }

        /**
         * 체인 메서드로 붙여져 창의 제목 이미지를 설정함.
         * @param titleImage 제목 이미지 ID
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setTitleImage(int titleImage) {
            this.dialog.setTitleImageResource(titleImage);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 제목을 설정함.
         * @param title 제목
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setTitle2(String title) {
            this.dialog.setTitle(title);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 내용 메시지를 설정함.
         * @param message 내용 메시지
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setMessage(String message) {
            this.dialog.setMessage(message);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 양성 버튼을 설정함.
         * @param message 버튼 메시지
         * @param buttonWidth 버튼 너비 (px)
         * @param listener 버튼에 대한 클릭 리스너
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setPositiveButtonWithWidth(String message, int buttonWidth, OnClickListener listener) {
            // Unlike the negative variant, this keeps the button's existing background.
            getPositiveButton(dialog).setText(message);
            // A width of 0 or less keeps the width from the layout; for example, 240 makes the
            // button 240 px wide.
            if(buttonWidth>0) {
                // The button sits inside a parent in the inflated layout, so its params are not
                // null.
                ViewGroup.LayoutParams params = getPositiveButton(dialog).getLayoutParams();
                params.width = buttonWidth;
                getPositiveButton(dialog).setLayoutParams(params);
            }
            getPositiveButton(dialog).setVisibility(View.VISIBLE);
            setPositiveListener(dialog, listener);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 양성 버튼의 배경을 설정함.
         * @param resId 버튼 배경(drawable) ID
         * @param listener 버튼에 대한 클릭 리스너
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setPositiveButtonBackground(int resId, OnClickListener listener) {
            // Clears the text so only the drawable shows.
            getPositiveButton(dialog).setText("");
            getPositiveButton(dialog).setBackgroundResource(resId);
            getPositiveButton(dialog).setVisibility(View.VISIBLE);
            setPositiveListener(dialog, listener);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 양성 버튼을 설정함.
         * @param listener 버튼에 대한 클릭 리스너
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setPositiveButton(OnClickListener listener) {
            // A null listener is allowed: the button still appears and a click only dismisses the
            // dialog.
            getPositiveButton(dialog).setVisibility(View.VISIBLE);
            setPositiveListener(dialog, listener);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 음성 버튼을 설정함.
         * @param message 버튼 메시지
         * @param buttonWidth 버튼 너비 (px)
         * @param listener 버튼에 대한 클릭 리스너
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setNegativeButtonWithWidth(String message, int buttonWidth, OnClickListener listener) {
            getNegativeButton(dialog).setText(message);
            if(buttonWidth>0) {
                ViewGroup.LayoutParams params = getNegativeButton(dialog).getLayoutParams();
                params.width = buttonWidth;
                getNegativeButton(dialog).setLayoutParams(params);
            }
            // This always replaces the background, so a setNegativeButtonBackground call made
            // before this one is lost.
            getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_bg_negative_sel);
            getNegativeButton(dialog).setVisibility(View.VISIBLE);
            setNegativeListener(dialog, listener);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 음성 버튼의 배경을 설정함.
         * @param resId 버튼 배경(drawable) ID
         * @param listener 버튼에 대한 클릭 리스너
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setNegativeButtonBackground(int resId, OnClickListener listener) {
            getNegativeButton(dialog).setText("");
            getNegativeButton(dialog).setBackgroundResource(resId);
            getNegativeButton(dialog).setVisibility(View.VISIBLE);
            setNegativeListener(dialog, listener);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 창이 보여진 상태에서 키 입력으로 취소가 가능하도록 함.
         * @param cancelable 취소 가능 여부
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * 체인 메서드로 붙여져 음성 버튼을 설정함.
         * @param listener 버튼에 대한 클릭 리스너
         * @return 자신의 레퍼런스
         */
        public AlertDialogBuilder setNegativeButton(OnClickListener listener) {
            getNegativeButton(dialog).setVisibility(View.VISIBLE);
            setNegativeListener(dialog, listener);
            return this;
        }

        /**
         * 창에 대한 생성을 마무리함. 생성된 AlertDialog2 클래스에 대한 인스턴스를 리턴하며, 이후에
         * show() 메서드를 호출하는 것으로 창을 나타냄.
         * @return AlertDialog2 클래스에 대한 인스턴스
         */
        public AlertDialog2 create() {
            // Calling this twice returns the same dialog, not a new one.
            return dialog;
        }

        /**
         * Sets the mark image's visibility and then shows the dialog.
         */
        public void show(boolean isMark) {
            if(dialog!=null) {
                dialog.setMarkVisible(isMark);
                dialog.show();
            }
        }

    }

    /**
     * @param context 문맥
     */
    public AlertDialog2(Context context) {
        // Views are built here, so the builder's setters can run before the dialog is shown.
        super(context, R.style.ViewerDialog);
        initViews();
    }

    /** Same as {@link #AlertDialog2(Context)}, with the positive button's listener. */
    public AlertDialog2(Context context, DialogInterface.OnClickListener positiveListener) {
        this(context);
        this.positiveListener = positiveListener;
    }

    /** Instance form of {@link #setPositiveListener(AlertDialog2, DialogInterface.OnClickListener)}. */
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        setPositiveListener(this, listener);
    }

    /**
     * 클래스가 생성됨과 함께 보여질 요소(ImageView, TextView, Button)들을 생성함.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null root, so the root's layout_ attributes are ignored and
        // setContentView sizes the view.
        View view = inflater.inflate(R.layout.dialog_alert, null);
        titleImage = (ImageView) view.findViewById(R.id.image_title);
        markImage = (ImageView) view.findViewById(R.id.image_mark);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        messageView = (TextView) view.findViewById(R.id.textview_message);
        positiveButton = (Button) view.findViewById(R.id.button_positive);
        negativeButton = (Button) view.findViewById(R.id.button_negative);
        // Both buttons start hidden and appear only through one of the set*Button methods.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        // Installed once here; they forward to whichever listener is stored when the click
        // happens, and then dismiss.
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        setContentView(view);
    }

    /**
     * 양성 버튼의 클릭 리스너를 내부적으로 설정함.
     * @param dialog   대상이 되는 AlertDialog2
     * @param listener OnClickListener 리스너
     * @return OnClickListener 리스너
     */
    public static DialogInterface.OnClickListener setPositiveListener(AlertDialog2 dialog, DialogInterface.OnClickListener listener) {
        // Null clears the listener, so a click only dismisses the dialog. Returns the value just
        // stored.
        dialog.positiveListener = (listener);
        return dialog.positiveListener;
    }

    /**
     * 양성 버튼의 클릭 리스너를 리턴함.
     * @param dialog   대상이 되는 AlertDialog2
     * @return OnClickListener 리스너
     */
    public static DialogInterface.OnClickListener getPositiveListener(AlertDialog2 dialog) {
        return dialog.positiveListener;
    }

    /**
     * 음성 버튼의 클릭 리스너를 내부적으로 설정함.
     * @param dialog   대상이 되는 AlertDialog2
     * @param listener OnClickListener 리스너
     * @return OnClickListener 리스너
     */
    public static DialogInterface.OnClickListener setNegativeListener (AlertDialog2 dialog, DialogInterface.OnClickListener listener) {
        dialog.negativeListener = (listener);
        return dialog.negativeListener;
    }

    /**
     * 음성 버튼의 클릭 리스너를 리턴함.
     * @param dialog   대상이 되는 AlertDialog2
     * @return OnClickListener 리스너
     */
    public static DialogInterface.OnClickListener getNegativeListener(AlertDialog2 dialog) {
        return dialog.negativeListener;
    }

    /**
     * 양성 버튼에 대한 Button 인스턴스를 리턴함.
     * @param dialog 대상이 되는 AlertDialog2
     * @return 양성 버튼에 대한 Button 인스턴스
     */
    public static Button getPositiveButton(AlertDialog2 dialog) {
        return dialog.positiveButton;
    }

    /**
     * 음성 버튼에 대한 Button 인스턴스를 리턴함.
     * @param dialog 대상이 되는 AlertDialog2
     * @return 음성 버튼에 대한 Button 인스턴스
     */
    public static Button getNegativeButton(AlertDialog2 dialog) {
        return dialog.negativeButton;
    }

    public void setTitleImageResource(int resId) {
        titleImage.setImageResource(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's own title view rather than the window title.
        titleView.setText(title);
    }

    public void setMessage(String content) {
        messageView.setText(content);
    }

    public void setMarkVisible(boolean visible) {
        // findViewById returns null when the layout has no image_mark view, so this is a no-op
        // then.
        if(markImage!=null) {
            markImage.setVisibility(visible? View.VISIBLE : View.GONE);
        }
    }
}
