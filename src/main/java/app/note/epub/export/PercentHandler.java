/*
 * Carries one percent value for EpubProgressDialog.setPercent. When its single message is handled
 * on the main looper, it writes the value into the dialog's percent view.
 */
package app.note.epub.export;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public class PercentHandler extends Handler
{
    public final EpubProgressDialog dialog;
    public final int percent;

    public PercentHandler(EpubProgressDialog epubProgressDialog, Looper mainLooper, int percent)
    {
        super(mainLooper);
        dialog = epubProgressDialog;
        this.percent = percent;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        final TextView percentView = EpubProgressDialog.getPercentView(dialog);
        // Negative values clear the view, so -1 shows nothing while 42 shows "42%"; getPercent
        // reads this text back.
        percentView.setText((percent < 0) ? "" : String.valueOf(percent) + "%");
    }
}
