/*
 * Handles the three-entry photo source dialog of SettingFragment: index 0 takes a photo with the
 * camera, index 1 picks from the gallery, and index 2 dismisses. Both photo paths first store a
 * new file Uri under the external cache directory on the fragment through setPhotoUri. That Uri
 * goes in as EXTRA_OUTPUT, and the activity starts with request code 7 or 5, so the fragment's
 * result handling can tell the two apart and read the same Uri back.
 */
package app.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.url.ImageCropIntents;

public class CameraDialogListener implements DialogInterface.OnClickListener {

  public final SettingFragment owner;
  
  public CameraDialogListener(SettingFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case 0:
        // 카메라 기능 사용 가능 단말 체크
        if (owner.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) == false && owner.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) == false) {
          return;
        }
        
        // 카메라 사용
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The millisecond clock gives each temporary file its own name; a clock value of 123
        // yields tmp_123.jpg.
        String photoFileName = StringUtils.newBuilder("tmp_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString(); // 임시파일
        SettingFragment.setPhotoUri(owner, Uri.fromFile(new File(owner.getActivity().getExternalCacheDir(),photoFileName)));
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, SettingFragment.getPhotoUri(owner));
        owner.startActivityForResult(photoIntent, 7);
        break;
      case 1:
        // 갤러리
        Intent i = ImageCropIntents.createGalleryIntent(); 
        String outputFileName = StringUtils.newBuilder("tmp_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString(); // 임시파일
        SettingFragment.setPhotoUri(owner, Uri.fromFile(new File(owner.getActivity().getExternalCacheDir(),outputFileName)));
        i.putExtra(MediaStore.EXTRA_OUTPUT, SettingFragment.getPhotoUri(owner));
        // JPEG output is requested to match the .jpg file name.
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        owner.startActivityForResult(i, 5);
        break;
      case 2:
        // Only index 2 closes the dialog explicitly; any other index does nothing.
        dialog.dismiss();
        break;
      default:
        break;
    }
    
  }

}
