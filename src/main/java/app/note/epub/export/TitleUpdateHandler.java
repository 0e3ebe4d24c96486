/*
 * Carries one main-message text for EpubProgressDialog.setMessage. When its single message is
 * handled on the main looper, it writes the text into the dialog's message view.
 */
package app.note.epub.export;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public class TitleUpdateHandler extends Handler
{
    public final EpubProgressDialog dialog;
    public final String text;

    public TitleUpdateHandler(EpubProgressDialog epubProgressDialog, Looper mainLooper, String message)
    {
        super(mainLooper);
        dialog = epubProgressDialog;
        text = message;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        final TextView messageView = EpubProgressDialog.getMessageView(dialog);
        messageView.setText(text);
    }
}
