package app.setting;

import app.viewer.dialog.NoPageDialogFragment;

/**
 * Answers NoPageDialogFragment: confirming sends the viewer engine to the page index fixed when
 * the object was built, and cancelling leaves the page as it is.
 */
public class PageJumpAction implements NoPageDialogFragment.OnNoPageDialogListener {

  public final ViewerEngineClient owner;
  public final int pageIndex;
  
  public PageJumpAction(ViewerEngineClient owner, int pageIndex) {
    this.owner = owner;
    this.pageIndex = pageIndex;
  }

  @Override
  public void onConfirm() {
    ViewerFragment.getEngine(owner.viewer).goTo(pageIndex);
  }

  @Override
  public void onCancel() {
  }

}
