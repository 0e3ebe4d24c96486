/*
 * Receives the class list fetched by ClassListTask and, when the list has entries, shows a
 * ClassPickerDialog. The choice made there goes to ClassSelectionHandler, which reaches the bridge
 * and the request through the owner and apiData fields kept here.
 */
package app.note.bridge;

import android.app.Activity;

import java.util.List;

import app.async.ClassListTask;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

public class ClassListResultHandler implements ClassListTask.ClassListCallback {
    public final NoteBridge owner;
    public final Activity activity;
    public final ApiData apiData;

    public ClassListResultHandler(NoteBridge owner, Activity activity, ApiData apiData) {
        this.owner = owner;
        this.activity = activity;
        this.apiData = apiData;
    }

    @Override
    public void onResult(List<CmntMsgClassList.ClassEle> results) {
        // An empty list opens no dialog, and nothing is sent to the request's callback.
        if (results.size() > 0) {
            ClassPickerDialog dialog = new ClassPickerDialog(this.activity, results, true);
            dialog.setListener(new ClassSelectionHandler(this));
            dialog.show();
        }
    }
}
