package app.setting;

import app.viewer.dialog.NoPageDialogFragment;

/**
 * Answers NoPageDialogFragment: confirming sends the viewer engine to the stored page index, and
 * cancelling does nothing, the same as PageJumpAction.
 */
public class PageJumpActionSecond implements NoPageDialogFragment.OnNoPageDialogListener {

  public final ViewerEngineClient owner;
  public final int pageIndex;
  
  public PageJumpActionSecond(ViewerEngineClient owner, int pageIndex) {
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
