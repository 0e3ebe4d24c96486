/*
 * Receives an ImageCompressTask result and deletes the activity's external cache directory
 * recursively, but only when the result code equals "00".
 */
package app.setting;

import android.support.v4.app.FragmentActivity;

import app.async.ImageCompressTask;
import app.util.FileUtil;

public class CacheClearCallback implements ImageCompressTask.ImageCompressCallback {

  public final SettingFragment owner;
  
  public CacheClearCallback(SettingFragment owner) {
    this.owner  = owner;
  }
  
  /////////////// Overriding Methods
  @Override
  public void onUploadResult(String resultCode) {
    FragmentActivity activity = owner.getActivity();
    // A detached fragment has no activity, so the callback stops before it touches the cache
    // directory; a null code stops it too.
    if (activity == null) {
      return;
    }
    // result code
    if (resultCode == null) {
      return;
    }
    
    if ("00".equals(resultCode) == true) {
      FileUtil.deleteRecursively(activity.getExternalCacheDir());
    }
    
  }
  
}
