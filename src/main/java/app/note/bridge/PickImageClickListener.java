/*
 * Handles a two-item choice dialog by starting an activity for a result from the owner's fragment.
 * Item 0 opens the picker for any image type with request code 5. Item 1 launches the camera
 * capture intent with request code 7. Any other index does nothing. These codes differ from the 20
 * and 21 used by PickBackgroundClickListener, so results from the two dialogs can be told apart.
 */
package app.note.bridge;

import android.content.DialogInterface;
import android.content.Intent;

public class PickImageClickListener implements DialogInterface.OnClickListener {
    public final NoteBridge owner;

    public PickImageClickListener(NoteBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        int requestCode;
        switch (which) {
            case 0:
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                requestCode = 5;
                NoteBridge.getFragment(this.owner).startActivityForResult(intent, requestCode);
                return;
            case 1:
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                requestCode = 7;
                NoteBridge.getFragment(this.owner).startActivityForResult(intent, requestCode);
                return;
        }
    }
}
