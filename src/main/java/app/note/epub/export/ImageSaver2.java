/*
 * Loads an image, scales it down to roughly 200 by 200 pixels, turns it upright using its EXIF
 * orientation, saves it under a root directory, and hands the saved absolute path to a callback.
 * Constructing ImageSaver2 starts SaveTask at once. SaveTask shows a spinner dialog on the
 * activity and does the decoding and writing in doInBackground. It then dismisses the dialog and
 * calls PathCallback.getPath on the UI thread. The saved file keeps the source file name unless
 * that name is taken, and decoding or write failures pass a null path to the callback.
 */
package app.note.epub.export;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppLog;
import app.util.StringUtils;

public class ImageSaver2 {
    public PathCallback callback;
    public Activity activity;

    /**
     * @param path     저장할 이미지의 절대경로
     * @param saveRoot 저장할 루트 디렉토리 경로 - 실제 경로는 루트디렉토리/이미지이름.확장자임.
     */
    public ImageSaver2(Activity activity, String path, String saveRoot, PathCallback callback) {
        this.activity = activity;
        this.callback = callback;
        SaveTask task = new SaveTask();
        // The arguments are read back in this order in doInBackground: param[0] is the source
        // image and param[1] is the root directory.
        task.execute(path, saveRoot);
    }

    class SaveTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public SaveTask() {}

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("잠시만 기다려주세요.");
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * 파일 저장하고 절대경로 반환
         */
        @Override
        public String doInBackground(String... param) {
            String path = param[0];
            String rootDir = param[1];
            String resultPath =null;

            // The 200 by 200 limit only sets the sample size, so a source already within 200
            // pixels on both sides is decoded at full size.
            Bitmap bmp = loadRotatedBitmap(path, 200, 200);
            if (bmp == null) {
                return resultPath;
            }

            File targetFile = new File(rootDir, fileNameOf(path));
            // Each pass appends the current milliseconds before the extension of the taken name,
            // so "a.png" becomes "a<millis>.png", which is checked again.
            while (targetFile.exists()) { // 이름이 같으면 바꿈
                targetFile = new File(rootDir, uniqueName(targetFile.getName()));
            }

            // If the folder cannot be created, the write below throws, the exception is logged,
            // and null is returned.
            if (!targetFile.getParentFile().exists()) { // 상위폴더 생성
                targetFile.getParentFile().mkdirs();
            }

            FileOutputStream fos = null;
            try {
                targetFile.createNewFile();
                fos = new FileOutputStream(targetFile);

                // The format follows the source path: "jpg" or "jpeg" in any letter case gives
                // JPEG. Anything else gives PNG, including a path with no dot, where the whole
                // lowercased path is compared.
                String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                Bitmap.CompressFormat ext;
                if(extension.equals("jpg") || extension.equals("jpeg")){
                    ext = Bitmap.CompressFormat.JPEG;
                }else{
                    ext = Bitmap.CompressFormat.PNG;
                }

                // Quality 100 is the highest JPEG setting; PNG is lossless and ignores the value.
                bmp.compress(ext, 100, fos);

                resultPath = targetFile.getAbsolutePath();
            } catch (Exception e) {
                AppLog.logErrorException("devlog", e.getMessage(), e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        AppLog.logErrorException("devlog", e.getMessage(), e);
                    }
                }
            }

            return resultPath;
        }

        /**
         * The path is null on any failure, so the callback must handle null.
         */
        @Override
        public void onPostExecute(String path) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            callback.getPath(path);
        }

        /**
         * Returns the part after the last separator, e.g. "/sdcard/a/b.png" gives "b.png"; a path
         * with no separator, or one ending in it, is returned whole.
         */
        private String fileNameOf(String path) {
            int start = path.lastIndexOf(File.separator);

            if (start != -1 && path.length() > start + 1) {
                return path.substring(start + 1);
            }

            return path;
        }

        /**
         * Inserts System.currentTimeMillis() before the last dot, or appends it when there is no
         * dot; e.g. "b.png" becomes "b<millis>.png".
         */
        private String uniqueName(String org) {
            if (org.lastIndexOf('.') != -1) {
                String[] names = {org.substring(0, org.lastIndexOf('.')), org.substring(org.lastIndexOf('.') + 1)};
                names[0] = names[0] + String.valueOf(System.currentTimeMillis());

                return names[0] + "." + names[1];
            } else {
                StringBuilder sb = StringUtils.builderOf(org);
                sb.append(System.currentTimeMillis());

                return sb.toString();
            }
        }

        private String stripPrefix(String root, String fullPath) {
            if (root.lastIndexOf('/') != root.length() - 1) {
                root = StringUtils.concat(root, "/");
            }

            if (fullPath.startsWith(root)) {
                return fullPath.substring(root.length());
            } else {
                return fullPath;
            }
        }

        /**
         * 이미지파일의 로테이션값을 이이용해 비트맵회전을 적용같이 적용해서 로드한다.
         *
         * @param imgPath    로드할 이미지절대경로
         * @param maxWidth   메모리에서 줄일 가로 사이즈.
         * @param maxHeight  메모리에서 줄일 세로 사이즈.
         */
        public Bitmap loadRotatedBitmap(String imgPath, int maxWidth, int maxHeight) {
            // Orientation stays 0 when the EXIF data cannot be read, which matches no case below,
            // so the bitmap is left unrotated.
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(imgPath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                Log.e("TAG", "rotateImage : IOException on NoteView");
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, so the sample size can be
            // chosen without allocating the full image.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opt);

            // The larger ratio, rounded up, becomes the sample size: a 1000 by 600 image gives
            // ceil(600/200)=3 and ceil(1000/200)=5, so inSampleSize is 5. When both ratios are 1,
            // the default is kept.
            int reqHeight = (int) Math.ceil((float) opt.outHeight / maxHeight);
            int reqWidth = (int) Math.ceil((float) opt.outWidth / maxWidth);
            if (reqHeight > 1 || reqWidth > 1) {
                if (reqHeight > reqWidth) {
                    opt.inSampleSize = reqHeight;
                } else {
                    opt.inSampleSize = reqWidth;
                }
            }

            opt.inJustDecodeBounds = false;

            // Returns null when the file cannot be decoded, and doInBackground turns that into a
            // null path.
            Bitmap b = BitmapFactory.decodeFile(imgPath, opt);
            if (b == null) {
                return null;
            }
            int bmpWidth = b.getWidth();
            int bmpHeight = b.getHeight();

            Matrix mat = new Matrix();

            // EXIF orientation values 3, 6 and 8 rotate by 180, 90 and 270 degrees. Value 1, the
            // mirrored values and 0 leave the matrix as identity.
            switch (orientation) {
                case 8:
                    mat.postRotate(270);
                    break;
                case 3:
                    mat.postRotate(180);
                    break;
                case 6:
                    mat.postRotate(90);
                    break;
            }

            // Applies the matrix to the whole decoded bitmap with filtering; at 90 or 270 degrees
            // the result's width and height swap.
            Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, bmpWidth,
                    bmpHeight, mat, true); // 회전된것을 적용함.

            return resizedBitmap;
        }
    }

    public interface PathCallback {
        public void getPath(String path);
    }
}
