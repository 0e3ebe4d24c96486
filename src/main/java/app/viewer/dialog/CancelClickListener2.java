/*
 * Click handler that cancels the SyncProgressDialog it was built with; that dialog attaches one to
 * its own cancel button.
 */
package app.viewer.dialog;

import android.view.View;
import android.view.View.OnClickListener;

public class CancelClickListener2  implements OnClickListener {

    public final SyncProgressDialog dialog;

    public CancelClickListener2(SyncProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.cancel();
    }

}
