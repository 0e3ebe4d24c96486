package app.setting;

import android.content.DialogInterface;

/**
 * A dialog click listener that does nothing for any button; the ViewerFragment it holds is never
 * read.
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {

  public final ViewerFragment owner;
  
  public NoOpDialogListener(ViewerFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
