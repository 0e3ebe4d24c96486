/*
 * Once a class is picked in ClassPickerDialog, a FeedPostTask posts the held value to that class.
 * The activity and the value are reached through the owner chain, ClassListCallback then
 * LoginCheckTask.
 */
package app.setting;

import android.os.AsyncTask;

import app.async.FeedPostTask;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class ClassSelectCallback implements ClassPickerDialog.ClassSelectListener {

  public final ClassListCallback owner;
  
  public ClassSelectCallback(ClassListCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void onSelected(CmntMsgClassList.ClassEle item) {
    
    // THREAD_POOL_EXECUTOR lets the task run next to other AsyncTasks instead of waiting on the
    // serial default executor.
    new FeedPostTask(owner.owner.viewer.viewer.getActivity(), item, owner.owner.value).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    
  }

}
