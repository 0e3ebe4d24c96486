/*
 * DisplayImage records each view's newest path in imageViews and shows a memoryCache hit at once;
 * otherwise it sets the placeholder and queues a Loader on the pool. Loader calls load, caches the
 * result and posts to the main thread, which sets the bitmap only if the view's recorded path
 * still matches. Both maps are reached from the UI thread and from pool threads, and are wrapped
 * as synchronized maps.
 */
package com.rensalor.android.util.lazy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images in ImageViews without blocking the UI thread: local files, http(s) addresses
 * (downloaded once into the app's cache folder) and, after setResource, drawable resource ids.
 * Images are scaled down to the size set (-1 keeps the full size), kept in a small memory cache,
 * and a view that was handed another image meanwhile is left alone. Until an image is ready the
 * view shows the default resource, if one is given.
 */
public class ImageLoader {

	public static final String TAG = "ImageLoader";
	private static final int MEMORY_CACHE_SIZE = 40;
	/**
	 * Resource ids become keys like "res:5", so they share the cache and the view map with file
	 * paths.
	 */
	private static final String RES_PREFIX = "res:";

	/**
	 * Access order is on, so each get marks an entry recent; a put that makes 41 entries drops the
	 * least recently used one.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MEMORY_CACHE_SIZE;
				}
			});
	/**
	 * Weak keys let views that are no longer referenced leave the map; the value is the view's
	 * newest requested path.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private Resources resources;
	private boolean useResource;
	private int width;
	private int height;
	private int defaultResId;
	private boolean cropCircle;

	public ImageLoader(Context context) {
		this(context, -1, -1, -1);
	}

	public ImageLoader(Context context, int width, int height, int defaultResId) {
		this.cacheDir = new File(context.getCacheDir(), "lazy");
		this.resources = context.getResources();
		setSetting(width, height, defaultResId);
	}

	/** Resource ids given to DisplayImage are read from res when use is true. */
	public void setResource(Resources res, boolean use) {
		// With use false, load returns null for every res: path, so only the placeholder shows.
		this.resources = res;
		this.useResource = use;
	}

	public void setSetting(int width, int height, int defaultResId) {
		this.width = width;
		this.height = height;
		this.defaultResId = defaultResId;
	}

	public void setCropCircle(boolean cropCircle) {
		this.cropCircle = cropCircle;
	}

	/** Puts a bitmap that the caller already has in the cache under its path. */
	public void putBitmap(String path, Bitmap bitmap) {
		if (path != null && bitmap != null)
			memoryCache.put(path, bitmap);
	}

	public void DisplayImage(int resId, ImageView imageView) {
		DisplayImage(RES_PREFIX + resId, imageView);
	}

	public void DisplayImage(String path, ImageView imageView) {
		if (imageView == null)
			return;
		// A null path is stored as "null", which no Loader path equals, so any pending load for
		// this view is ignored.
		imageViews.put(imageView, String.valueOf(path));
		Bitmap bitmap = path == null ? null : memoryCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Without a positive placeholder id, the view keeps its previous image while loading.
		if (defaultResId > 0)
			imageView.setImageResource(defaultResId);
		if (path != null)
			executor.submit(new Loader(path, imageView));
	}

	private class Loader implements Runnable {
		final String path;
		final ImageView imageView;

		Loader(String path, ImageView imageView) {
			this.path = path;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = load(path);
			if (bitmap == null)
				return;
			// Cached even if the view has moved on, so later requests for this path hit.
			memoryCache.put(path, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread; a recycled view now asking for another path keeps
					// its image.
					if (path.equals(imageViews.get(imageView)))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}

	private Bitmap load(String path) {
		try {
			Bitmap bitmap;
			if (path.startsWith(RES_PREFIX)) {
				if (!useResource)
					return null;
				// A non-numeric suffix throws, ends in the catch below and gives null.
				int resId = Integer.parseInt(path.substring(RES_PREFIX.length()));
				bitmap = BitmapFactory.decodeResource(resources, resId, options(null, resId));
			} else {
				File file = path.startsWith("http://") || path.startsWith("https://") ? download(path) : new File(path);
				if (file == null || !file.isFile())
					return null;
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options(file.getAbsolutePath(), 0));
			}
			return bitmap != null && cropCircle ? circle(bitmap) : bitmap;
		} catch (Exception e) {
			Log.i(TAG, "Fail to load image " + path + ". " + e);
			return null;
		}
	}

	/** Decoding options that sample the image down to at least the set size. */
	private BitmapFactory.Options options(String file, int resId) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		if (width <= 0 || height <= 0)
			return o;
		o.inJustDecodeBounds = true;
		if (file != null)
			BitmapFactory.decodeFile(file, o);
		else
			BitmapFactory.decodeResource(resources, resId, o);
		int scale = 1;
		// Doubles while one more halving keeps both sides at least the target: 1000x800 with a
		// 200x200 target gives scale 4, decoding about 250x200.
		while (o.outWidth / (scale * 2) >= width && o.outHeight / (scale * 2) >= height)
			scale *= 2;
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inSampleSize = scale;
		return decode;
	}

	private File download(String address) throws Exception {
		// Named by the address's hashCode; an existing file is returned without refetching.
		File file = new File(cacheDir, String.valueOf(address.hashCode()));
		if (file.isFile())
			return file;
		cacheDir.mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		// Bytes go to a unique temp file first, so the final name appears only after a complete
		// copy.
		File part = File.createTempFile(file.getName() + ".dl", ".part", cacheDir);
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} catch (Exception e) {
			part.delete();
			throw e;
		} finally {
			conn.disconnect();
		}
		// A failed rename returns null, which load treats as no image.
		return part.renameTo(file) ? file : null;
	}

	private static Bitmap circle(Bitmap src) {
		// The shorter side sets the square: 300x200 gives 200.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The unshifted shader maps the source from its top-left, so a wide image shows its left
		// square; the area outside the circle stays transparent.
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
