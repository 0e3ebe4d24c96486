/*
 * Shows one shared, non-cancelable progress dialog with a spinning image, a percent line, a main
 * message and a secondary message. Callers use the static showProgress methods and
 * dismissProgress. The show methods create the dialog in the static instance on first use and
 * reuse it afterwards. dismissProgress closes it and clears the instance. Each text setter does
 * not touch its view directly; it sends a message to a small Handler bound to the main looper, so
 * the change lands on the main thread in a later pass of its queue. show sizes the window and
 * posts SpinnerStarter to start the spin, and dismiss stops it.
 */
package app.note.epub.export;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class EpubProgressDialog extends Dialog
{
    /**
     * Shared by both show methods and dismissProgress. Once set, later calls reuse it and ignore
     * their own context, so the dialog stays tied to the context of the first call.
     */
    public static EpubProgressDialog instance;
    public ImageView progressImage;
    public TextView percentView;
    public TextView messageView;
    public TextView secondaryView;

    public EpubProgressDialog(Context context)
    {
        super(context, R.style.ViewerDialog);
        initViews();
    }

    /**
     * Static accessors like this one let the handlers and SpinnerStarter reach the views from
     * outside the class.
     */
    public static ImageView getProgressImage(EpubProgressDialog epubProgressDialog)
    {
        return epubProgressDialog.progressImage;
    }

    /**
     * A negative percent leaves the percent line empty, and the secondary line is always cleared;
     * use showProgressWithSecondary to keep one. show runs only when the dialog is not already
     * visible, so repeated calls just update the texts.
     */
    public static EpubProgressDialog showProgress(Context context, int percent, String message)
    {
        if (instance == null)
        {
            instance = new EpubProgressDialog(context);
        }
        instance.setCancelable(false);
        instance.setPercent(percent);
        instance.setMessage(message);
        instance.setSecondaryMessage("");
        if (!instance.isShowing())
        {
            instance.show();
        }
        return instance;
    }

    public static EpubProgressDialog showProgressWithSecondary(Context context, int percent, String message, String secondary)
    {
        if (instance == null)
        {
            instance = new EpubProgressDialog(context);
        }
        instance.setCancelable(false);
        instance.setPercent(percent);
        instance.setMessage(message);
        instance.setSecondaryMessage(secondary);
        if (!instance.isShowing())
        {
            instance.show();
        }
        return instance;
    }

    public static TextView getMessageView(EpubProgressDialog epubProgressDialog)
    {
        return epubProgressDialog.messageView;
    }

    public static TextView getPercentView(EpubProgressDialog epubProgressDialog)
    {
        return epubProgressDialog.percentView;
    }

    public static TextView getSecondaryView(EpubProgressDialog epubProgressDialog)
    {
        return epubProgressDialog.secondaryView;
    }

    /**
     * Does nothing if no dialog exists or it is hidden. In the hidden case the instance is kept
     * and reused by the next show call.
     */
    public static void dismissProgress()
    {
        if ((instance != null) && instance.isShowing())
        {
            instance.dismiss();
            instance = null;
        }
    }

    private void initViews()
    {
        setContentView(R.layout.dialog_progress2);
        progressImage = (ImageView)findViewById(R.id.imageview_progress);
        percentView = (TextView)findViewById(R.id.textview_percent);
        messageView = (TextView)findViewById(R.id.textview_message);
        secondaryView = (TextView)findViewById(R.id.textview_secondary_message);
    }

    /**
     * Reads the view directly, so right after setMessage it can still return the old text until
     * the queued handler has run.
     */
    public String getMessage()
    {
        return messageView.getText().toString();
    }

    public void setPercent(int percent)
    {
        PercentHandler handler = new PercentHandler(this, Looper.getMainLooper(), percent);
        handler.sendEmptyMessage(0);
    }

    public void setMessage(String message)
    {
        TitleUpdateHandler handler = new TitleUpdateHandler(this, Looper.getMainLooper(), message);
        handler.sendEmptyMessage(0);
    }

    /**
     * Returns -1 when the percent line is empty, which is how a negative percent is shown; for
     * example "42%" reads back as 42.
     */
    public int getPercent()
    {
        if (TextUtils.isEmpty(percentView.getText()))
        {
            return -1;
        }
        // 표시 텍스트는 "N%" 형식이므로 기호를 떼고 읽는다
        return Integer.parseInt(percentView.getText().toString().replace("%", ""));
    }

    public void setSecondaryMessage(String text)
    {
        MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), text);
        handler.sendEmptyMessage(0);
    }

    public String getSecondaryMessage()
    {
        return secondaryView.getText().toString();
    }

    @Override
    public void dismiss()
    {
        // The spin is cancelled and detached from the image before the window closes.
        final Animation ra = progressImage.getAnimation();
        if (ra != null)
        {
            if (ra.hasStarted())
            {
                ra.cancel();
            }

            progressImage.setAnimation(null);
        }
        super.dismiss();
    }

    @Override
    public void show()
    {
        super.show();

        // Window attributes are changed after super.show(): a fixed width from the common dialog
        // dimension and a height that fits the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) getContext().getResources().getDimension(R.dimen.width_dialog_common);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // Posting defers the start of the spin to a later pass of the image's message queue, after
        // show has returned.
        progressImage.post(new SpinnerStarter(this));
    }
}
