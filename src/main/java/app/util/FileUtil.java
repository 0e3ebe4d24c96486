package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/**
 * File and path helpers shared by the importers, exporters and download tasks (commons-io does the
 * copying). The copy and move helpers return false, and the delete helpers quietly stop, when the
 * file system refuses.
 */
public class FileUtil {

	/** Characters that a file name may not hold. */
	private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

	public static String joinPath(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.isEmpty()) continue;
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') sb.append('/');
			sb.append(sb.length() > 0 && part.startsWith("/") ? part.substring(1) : part);
		}
		return sb.toString();
	}

	/** Each character that a file name may not hold becomes replacement. */
	public static String replaceIllegalChars(String name, char replacement) {
		if (name == null) return null;
		StringBuilder sb = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			sb.append(ILLEGAL_CHARS.indexOf(c) >= 0 || c < ' ' ? replacement : c);
		}
		return sb.toString();
	}

	public static String replaceIllegalChars(String name) {
		return replaceIllegalChars(name, '_');
	}

	/** The extension without its dot, or "" when there is none. */
	public static String getExtensionFromName(String name) {
		return name == null ? "" : FilenameUtils.getExtension(name);
	}

	public static String getFileExtension(String name) {
		return getExtensionFromName(name);
	}

	public static String getFileExtension(File file) {
		return getExtensionFromName(file.getName());
	}

	public static String getFileName(String path) {
		return FilenameUtils.getName(path);
	}

	public static boolean deleteRecursively(File file) {
		return file != null && FileUtils.deleteQuietly(file);
	}

	public static boolean deleteAll(String path) {
		return path != null && deleteRecursively(new File(path));
	}

	public static boolean deleteFile(String path) {
		return deleteAll(path);
	}

	public static boolean copyFile(String src, String dst) {
		try {
			FileUtils.copyFile(new File(src), new File(dst));
			return true;
		} catch (IOException e) {
			AppLog.logErrorThrowable(e);
			return false;
		}
	}

	public static boolean copyFileStreams(String src, String dst) {
		return copyFile(src, dst);
	}

	public static boolean copyDirectory(File src, File dst) {
		try {
			FileUtils.copyDirectory(src, dst);
			return true;
		} catch (IOException e) {
			AppLog.logErrorThrowable(e);
			return false;
		}
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		IOUtils.copy(in, out);
	}

	/**
	 * Moves a file, replacing a file already at dst. A folder's contents are merged into dst (made
	 * when missing), so several folders can be moved into one, and the emptied folder is removed.
	 */
	public static boolean moveFile(File src, File dst) {
		if (src == null || !src.exists()) return false;
		if (src.getAbsoluteFile().equals(dst.getAbsoluteFile())) return true;
		if (src.isDirectory()) {
			dst.mkdirs();
			boolean moved = true;
			File[] children = src.listFiles();
			for (File child : children == null ? new File[0] : children) {
				moved &= moveFile(child, new File(dst, child.getName()));
			}
			return moved && src.delete();
		}
		if (dst.exists()) deleteRecursively(dst);
		File parent = dst.getParentFile();
		if (parent != null) parent.mkdirs();
		if (src.renameTo(dst)) return true;
		try {
			FileUtils.moveFile(src, dst);
			return true;
		} catch (IOException e) {
			AppLog.logErrorThrowable(e);
			return false;
		}
	}

	public static boolean moveFile(String src, String dst) {
		return moveFile(new File(src), new File(dst));
	}

	public static String readFileToString(File file) throws IOException {
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	/** Writes the bitmap as PNG; false when it could not be written. */
	public static boolean writeBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			AppLog.logErrorThrowable(e);
			return false;
		}
	}

	/** A size for people: "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
	public static String formatFileSize(long size) {
		if (size < 1024) return size + " B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#,##0.#").format(value) + " " + units[unit];
	}

	/** formatFileSize of a number given as text; text that is no number stays as it is. */
	public static String formatFileSizeFromString(String size) {
		try {
			return formatFileSize(Long.parseLong(size.trim()));
		} catch (RuntimeException e) {
			return size;
		}
	}

	/** The file path behind a picked content or file Uri, or null when it has none. */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) return null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
		String[] projection = { MediaStore.MediaColumns.DATA };
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) return cursor.getString(index);
			}
		} catch (RuntimeException e) {
			AppLog.logErrorThrowable(e);
		}
		return uri.getPath();
	}
}
