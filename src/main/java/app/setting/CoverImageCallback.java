/*
 * Handles the ImageCompressTask result for the profile photo. When the fragment still has an
 * activity and the code is "00", that code string goes to the fragment's image loader for the
 * photo view. The external cache directory, where the temporary photo files are written, is then
 * deleted.
 */
package app.setting;

import android.support.v4.app.FragmentActivity;

import app.async.ImageCompressTask;
import app.util.FileUtil;

public class CoverImageCallback implements ImageCompressTask.ImageCompressCallback {

  public final SettingFragment owner;
  
  public CoverImageCallback(SettingFragment owner) {
    this.owner = owner;
  }
  
  /////////////// Overriding Methods
  @Override
  public void onUploadResult(String resultCode) {
    FragmentActivity activity = owner.getActivity();
    if (activity == null) {
      return;
    }
    // result code
    if (resultCode == null) {
      return;
    }
    
    if ("00".equals(resultCode) == true) {
      SettingFragment.getImageLoader(owner).DisplayImage(resultCode, SettingFragment.getPhotoView(owner));
      // The cache is wiped only after DisplayImage has been called.
      FileUtil.deleteRecursively(activity.getExternalCacheDir());
    }
    
  }
  
}
