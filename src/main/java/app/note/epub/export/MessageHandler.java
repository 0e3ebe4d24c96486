/*
 * Carries one secondary-line text for EpubProgressDialog.setSecondaryMessage. It is built on the
 * main looper and sent one empty message, and handling that message writes the text into the
 * dialog's secondary view on the main thread.
 */
package app.note.epub.export;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public class MessageHandler extends Handler
{
    public final EpubProgressDialog dialog;
    public final String text;

    public MessageHandler(EpubProgressDialog epubProgressDialog, Looper mainLooper, String message)
    {
        super(mainLooper);
        dialog = epubProgressDialog;
        text = message;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        final TextView messageView = EpubProgressDialog.getSecondaryView(dialog);
        messageView.setText(text);
    }
}
