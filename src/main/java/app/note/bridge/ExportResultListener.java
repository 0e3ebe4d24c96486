/*
 * Reports how an EPUB upload started by ClassSelectionHandler ended. On success it resets the
 * bridge's parameters, posts the bridge's response to the request's callBack and shows a centered
 * toast with the finish message. On failure it shows an alert with the uploader's message and
 * posts no reply.
 */
package app.note.bridge;

import android.view.View;
import android.widget.Button;

import app.note.epub.export.EpubUploader;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class ExportResultListener implements EpubUploader.ResultCallback {
    public final ClassSelectionHandler handler;

    public ExportResultListener(ClassSelectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(boolean success, String message) {
        if (success) {
            // Parameters are reset before the response is built, so the reply carries no entries
            // left from earlier requests.
            NoteBridge.resetParams(this.handler.owner.owner);
            NoteBridge.postCallback(this.handler.owner.owner, this.handler.owner.apiData.callBack, NoteBridge.responseOf(this.handler.owner.owner));
            this.handler.owner.owner.new CenteredToast(NoteBridge.getFragment(this.handler.owner.owner).getActivity()).showMessage(NoteBridge.getFragment(this.handler.owner.owner).getString(R.string.note_epub_export_wedorang_finish), 0);
        } else {
            final ViewerAlertDialog dialog = StringUtils.createDialog(NoteBridge.getFragment(this.handler.owner.owner).getActivity(), null, message);
            // If checkVisibility reports GONE, only the positive button gets the single blue style
            // and the method returns. Otherwise a second button is created and the pair gets the
            // left and right styles.
            if (StringUtils.checkVisibility(dialog, View.VISIBLE, dialog) == View.GONE) {
                Button button = ViewerAlertDialog.getPositiveButton(dialog);
                StringUtils.styleButton(button, R.drawable.bt_popup_bottom_blue, dialog, null);
                return;
            }
            StringUtils.styleButton(StringUtils.createButton(dialog, R.drawable.bt_popup_bottom_right, dialog), R.drawable.bt_popup_bottom_left, dialog, null);
        }
    }
}
