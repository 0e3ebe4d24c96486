/*
 * Runnable posted by EpubProgressDialog.show that loads the progress animation resource and starts
 * it on the dialog's progress image; the dialog's dismiss cancels it again.
 */
package app.note.epub.export;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.or.welrafen.dt2018.R;

public class SpinnerStarter implements Runnable
{
    public final EpubProgressDialog dialog;
    public SpinnerStarter(EpubProgressDialog epubProgressDialog)
    {
        this.dialog = epubProgressDialog;
    }

    @Override
    public void run()
    {
        final Animation ra = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.progress);
        EpubProgressDialog.getProgressImage(dialog).startAnimation(ra);
    }
}
