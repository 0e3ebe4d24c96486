package app.note.bridge;

import android.content.DialogInterface;

public class ProjectNegativeClickListener implements DialogInterface.OnClickListener {
    public final ScriptWebFragment owner;
    public final ScriptWebFragment.ChoiceCallback callback;

    public ProjectNegativeClickListener(ScriptWebFragment owner, ScriptWebFragment.ChoiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.onCancel();
    }
}
