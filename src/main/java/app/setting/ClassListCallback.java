package app.setting;

import java.util.List;

import app.async.ClassListTask;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class ClassListCallback implements ClassListTask.ClassListCallback {

  public final LoginCheckTask owner;
  
  public ClassListCallback(LoginCheckTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onResult(List<CmntMsgClassList.ClassEle> result) {
    // The result goes straight into the picker, and the chosen class gets the text (FeedPostTask).
    ClassPickerDialog dialog = new ClassPickerDialog(owner.viewer.viewer.getActivity(), result, true);
    dialog.setListener(new ClassSelectCallback(this));
    dialog.show();
    
  }

}
