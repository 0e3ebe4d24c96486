/*
 * Converts Android bitmaps to and from Base64 text, byte arrays, files and Picture recordings, and
 * reads image sizes without loading pixels. The class keeps no state, and its Base64 text always
 * uses Base64.DEFAULT. The decoders return null for unreadable image data, and the size readers
 * return 0 when an exception occurs.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class ImageUtil {

    /**
     * Works only when the background is a ColorDrawable. Any other drawable throws
     * ClassCastException, and a missing background throws NullPointerException.
     */
    public int getBackgroundColor(ImageView imageView) {
        return ((ColorDrawable) imageView.getBackground()).getColor();
    }

    /**
     * Base64.decode throws IllegalArgumentException for malformed text, while valid Base64 that is
     * not an image makes BitmapFactory return null.
     */
    public Bitmap base64ToBitmap(String base64) {
        try {
            byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * JPEG at quality 100, which drops any alpha channel. Base64.DEFAULT inserts line breaks into
     * the text. The output matches encodeJpegBase64.
     */
    public String toJpegBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();

            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            throw e;
        }
    }

    public String encodeJpegBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();

            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect and alpha is kept; the output matches
     * toPngBase64.
     */
    public String encodePngBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();

            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            throw e;
        }
    }

    public String toPngBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();

            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Raw JPEG bytes at quality 100, without Base64.
     */
    public byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    @SneakyThrows
    public void saveAsPng(Bitmap bitmap, String url) {
        File imageFile = new File(url);

        if (imageFile.exists()) {
            imageFile.delete();
        }
        imageFile.getParentFile().mkdirs();

        FileOutputStream out = null;
        try {
            imageFile.createNewFile();
            out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
    }

    @SneakyThrows
    public Bitmap decodeBitmapFromPath(String url) {
        File imgFile = new  File(url);
        try (FileInputStream fis = new FileInputStream(imgFile)) {
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same as decodeBitmapFromPath, taking a File instead of a path.
     */
    @SneakyThrows
    public Bitmap decodeBitmapFromFile(File f) {
        try (FileInputStream fis = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    public int getImageWidth(String url) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the header and allocates no pixels. outWidth is -1 when
            // the file cannot be decoded, and 0 is returned only if an exception escapes.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);

            return options.outWidth;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same header-only read as getImageWidth, returning the height.
     */
    public int getImageHeight(String url) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);

            return options.outHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Records the bitmap drawn at full size onto a canvas of its own dimensions, so replaying the
     * Picture redraws it from the origin.
     */
    public Picture toPicture(Bitmap b) {
        Picture p = new Picture();
        Canvas c = p.beginRecording(b.getWidth(), b.getHeight());
        c.drawBitmap(b, null,
                new RectF(0, 0, b.getWidth(), b.getHeight()),
                null);
        p.endRecording();

        return p;
    }
}
