package app.viewer.dialog;

import android.content.DialogInterface;

public class ResetDoneListener implements DialogInterface.OnClickListener {
    public final ResetResultHandler handler;

    public ResetDoneListener(ResetResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Attached only to the success alert in ResetResultHandler, so the reset fragment closes
        // runs only after a successful server reset.
        this.handler.dialog.dismiss();
    }
}
