/*
 * Progress dialog with a percent bar, a message and a cancel button, kept as one static instance
 * shared by the show and dismiss helpers. The show helpers create the instance when none exists or
 * a different context is passed, refresh percent and message, and show it if hidden.
 * dismissInstance hides the dialog and clears the reference. setCancelEnabled switches the cancel
 * button on or off and restores the background captured when the views were built.
 */
package app.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class SyncProgressDialog extends Dialog {

    /**
     * Shared by all static helpers. It is replaced whenever a different non-null context asks for
     * it, and cleared only by dismissInstance while the dialog is showing.
     */
    public static SyncProgressDialog instance;

    public final Context context;
    
    public ProgressBar progressBar;

    public TextView messageView;

    public Button cancelButton;
    /**
     * Original cancel button background, saved in initViews so that setCancelEnabled(true) can put
     * it back after the disabled drawable.
     */
    private Drawable cancelBackground;
    
    public TextView percentView;

    public SyncProgressDialog(Context context) {
        super(context, R.style.ViewerDialog);
        this.context = context;
        initViews();
    }

    /**
     * A call with another context (a new screen) builds a new dialog; a null context keeps the one
     * there is.
     */
    public static SyncProgressDialog getInstance(Context context)
    {
    	if(instance == null || context != null && context != instance.context)
    		instance = new SyncProgressDialog(context);
    	return instance;
    }    
    
    /**
     * Reuses the single instance (see getInstance) and updates percent and message. show() is
     * skipped when already visible, so repeated calls only refresh it. The back key cannot cancel
     * it.
     */
    public static SyncProgressDialog showProgress(Context context, int value, String message) {
        if (instance == null || context != null && context != instance.context) {
            instance = new SyncProgressDialog(context);
        }

        // Set on every call, so even a dialog first built through getInstance becomes
        // non-cancelable once it is shown this way.
        instance.setCancelable(false);

        instance.setPercent(value);

        instance.setMessage(message);

        if (!instance.isShowing()) {
            instance.show();
        }

        return instance;
    }
    
    /**
     * Performs the same steps as showProgress on the same shared instance.
     */
    public static SyncProgressDialog showProgressDetail(Context context, int value, String message, String packageName) {
        if (instance == null || context != null && context != instance.context) {
            instance = new SyncProgressDialog(context);
        }

        instance.setCancelable(false);

        instance.setPercent(value);

        instance.setMessage(message);

        if (!instance.isShowing()) {
            instance.show();
        }

        return instance;
    }

    public static void dismissInstance() {
        // When the dialog is not showing, the reference is left in place, so a later getInstance
        // with the same context returns that dialog again.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_common_progress);

        messageView = (TextView) findViewById(R.id.textview_message);
        percentView = (TextView) findViewById(R.id.textview_percent);
        progressBar = (ProgressBar) findViewById(R.id.progress_percent);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelBackground = cancelButton.getBackground();

        progressBar.setMax(100);

        // The cancel button cancels this dialog through CancelClickListener2 unless
        // setCancelEnabled(false) has turned its clicks off.
        cancelButton.setOnClickListener(new CancelClickListener2(this));
    }
    
    public String getMessage() {
    	return this.messageView.getText().toString();
    }

    public void setPercent(int newPercent) {
    	// Values over 100 are clamped, so 130 shows "100%". Negative values return early and leave
    	// the previous percent on screen.
    	if (newPercent > 100)
    		newPercent = 100;
        if (newPercent < 0)
            return;

        percentView.setText(String.valueOf(newPercent) + "%");
        progressBar.setProgress(newPercent);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCancelEnabled(boolean enabled) {
        // Uses the button's clickable state as the current state, so repeating the same value
        // changes nothing, including the background.
        if (enabled == cancelButton.isClickable()) {
            return;
        }

        cancelButton.setClickable(enabled);
        cancelButton.setFocusable(enabled);

        if (!enabled) {
            cancelButton.setBackgroundResource(R.drawable.popup_bottom_01);
        } else {
            cancelButton.setBackgroundDrawable(cancelBackground);
        }
    }

    /**
     * Parses the shown text back to a number, so "42%" gives 42; an empty text gives -1.
     */
    public int getPercent() {
        // the percent text carries a trailing "%" sign
        return TextUtils.isEmpty(percentView.getText()) ? -1 : Integer
                .parseInt(percentView.getText().toString().replace("%", ""));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // The window size is set after super.show(). The width comes from a dimension resource and
        // the height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) getContext().getResources().getDimension(
                R.dimen.width_dialog_common);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
