/*
 * Shows one shared, non-cancelable progress dialog with an optional message and one of two
 * animated images. The static showProgress and showMessage calls reuse the current instance unless
 * there is none or its owner activity is finishing or destroyed. They then pick the image that
 * show() will animate, and show the dialog only if it is hidden. show() sizes the window and
 * starts the frame animation, while dismiss() clears any view animation first. dismissProgress()
 * closes the dialog and drops the instance, so the next show call builds a fresh one.
 */
package kr.or.welrafen.dt2018.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.AnimationStarter;

public class ViewerProgressDialog extends Dialog {

    public TextView messageView;
    public ImageView progress, progressSync, activeProgress;

    /**
     * Static so every caller shares one dialog; it keeps the context it was built with until
     * dismissProgress() clears it.
     */
    public static ViewerProgressDialog instance;

    public final Context context;

    public ViewerProgressDialog(Context context) {
        super(context, R.style.ViewerDialog);
        this.context = context;
        initViews();
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    /**
     * A null or blank message hides the text view without clearing it, so getMessage() still
     * returns the previous text; for example "  " hides the view.
     */
    public void setMessage(String message) {
        if (message == null || message.trim().isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public static ViewerProgressDialog showMessage(Context context, int messageResId, String syncMessageText, String messageText){
        if (instance == null || isClosed(instance.context)) {
            instance = new ViewerProgressDialog(context);
        }

        instance.setCancelable(false);
        instance.setMessage(syncMessageText);
        // Only chooses which image show() animates; the visibility of the two images stays as the
        // layout or an earlier showProgress call left it.
        instance.activeProgress = instance.progressSync;

        // When the dialog is already showing, show() is skipped, so the window size is not reset
        // and the animation is not started again.
        if (!instance.isShowing()) {
            instance.show();
        }
        return instance;
    }

    public static ViewerProgressDialog showProgress(Context context, int messageResId, String messageText) {
        if (instance == null || isClosed(instance.context)) {
            instance = new ViewerProgressDialog(context);
        }

        instance.setCancelable(false);
        instance.setMessage(messageText);


        // messageText must be non-null here. The sync image is used only when the text equals the
        // sync-data string resource exactly; any other text gets the plain image, and the unused
        // image is hidden.
        if (messageText.equals(instance.getContext().getString(R.string.view_progress_message_sync_data))) {
            instance.activeProgress = instance.progressSync;
            instance.progress.setVisibility(View.GONE);
            instance.activeProgress.setVisibility(View.VISIBLE);
        } else {
            instance.activeProgress = instance.progress;
            instance.progressSync.setVisibility(View.GONE);
            instance.activeProgress.setVisibility(View.VISIBLE);
        }


        if (!instance.isShowing()) {
            instance.show();
        }
        return instance;
    }

    /** A dialog whose screen is finishing or destroyed is not reused by the next screen. */
    private static boolean isClosed(Context owner) {
        return owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed());
    }

    /**
     * The instance is cleared even when the dialog was not showing.
     */
    public static void dismissProgress() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }

    private void initViews() {
        setContentView(R.layout.dtp_dialog_synchronization);

        progress = (ImageView) findViewById(R.id.imageview_progress);
        progressSync = (ImageView) findViewById(R.id.imageview_progress_sync);
        messageView = (TextView) findViewById(R.id.textview_message);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        getWindow().setAttributes(wlmp);

    }

    /**
     * activeProgress must have been set by showProgress or showMessage before dismiss runs, since
     * its animation is read without a null check.
     */
    @Override
    public void dismiss() {
        // progress view의 애니메이션을 직접 제거한다.
        Animation anim = activeProgress.getAnimation();
        if (anim != null) {
            if (anim.hasStarted()) {
                anim.cancel();
            }
            activeProgress.setAnimation(null);
        }

        try {
            // 현재 표시 중이지 않은 다이얼로그를 dismiss 처리하려고 하는 경우
            // 예외가 발생할 수 있다.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();

        // reset size
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        // getDimension returns pixels as a float, truncated by the cast; the height follows the
        // content.
        wlmp.width = (int) getContext().getResources().getDimension(R.dimen.width_dialog_common);
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wlmp);

        // show animation
        AnimationDrawable anim = (AnimationDrawable)activeProgress.getDrawable();
        // The cast requires the active image to hold an AnimationDrawable. Setting the image view
        // as callback lets frame changes redraw it, and posting AnimationStarter runs the start on
        // the view's thread after the current message.
        anim.setCallback(activeProgress);

        activeProgress.post(new AnimationStarter(this, anim));
    }
}
