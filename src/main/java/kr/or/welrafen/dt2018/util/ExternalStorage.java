/*
 * Finds the mount root of a removable SD card and formats storage sizes, using static methods with
 * no shared state. getExternalStorageDirectories passes each app external files directory through
 * run, which keeps the part before "/Android". When that finds nothing, it parses a vold mount
 * listing instead, then filters the candidates by name patterns that depend on the API level and
 * returns the first. getMountDirectory parses the full mount table for sdcardfs lines and falls
 * back to getExternalStorageDirectories.
 */
package kr.or.welrafen.dt2018.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import android.support.v4.os.EnvironmentCompat;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 외장 스토리지 관련 class
 */
public class ExternalStorage {
    /**
     * Checked by the API 23+ filter: a candidate containing "external_sd" is kept even without a
     * xxxx-xxxx volume id at its end.
     */
    public static final String SD_PATH_LG_X760 = "external_sd";

    public static long getAvailableStorageSize(File file) {
        StatFs stat = new StatFs(file.getPath());
        // Free bytes usable by apps on the file system that holds the path, e.g. 4096-byte blocks
        // times 250,000 available blocks gives 1,024,000,000.
        long bytesAvailable = (long) stat.getBlockSizeLong() * (long) stat.getAvailableBlocksLong();
        return bytesAvailable;
    }

    /**
     * Adds to the given list and returns that same list, whose return value the caller ignores.
     * The root is the text before the first "/Android", so
     * "/storage/1A2B-3C4D/Android/data/x/files" gives "/storage/1A2B-3C4D".
     */
    private static List<String> run(List<String> fileSystemList, File f) {
        String path = f.getPath();
        String[] parts = path.split("/Android");
        if (parts.length > 0) {
            String root = parts[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only removable storage is taken as external storage
                if (Environment.isExternalStorageRemovable(f)) {
                    fileSystemList.add(root);
                }
            } else {
                // Before Lollipop there is no removable check, so any mounted directory is added,
                // the primary one included; only the name filter below narrows it.
                if ("mounted".equals(EnvironmentCompat.getStorageState(f))) {
                    fileSystemList.add(root);
                }
            }
        }
        return fileSystemList;
    }

    /**
     * Returns the root of the first removable external storage found, or null if there is none.
     */
    public static String getExternalStorageDirectories(Context context) {
        List<String> fileSystemList = new ArrayList<String>();
        String full_path_list = "";
        File[] external_dirs = context.getExternalFilesDirs(null);
        for (File f : external_dirs) {
            if (f == null)
                continue;

            run(fileSystemList, f);
        }

        // Fall back to the vold mount entries
        if (fileSystemList.isEmpty()) {
            String sdCardPossibleFullPaths = "";
            List<String> arrPossiblePaths = new ArrayList<String>();
            arrPossiblePaths.add("mount | grep /dev/block/vold");
            for (String arrPossiblePath : arrPossiblePaths) {
                try {
                    ProcessBuilder pb = new ProcessBuilder().command("sh", "-c", arrPossiblePath).redirectErrorStream(true);
                    Process process = pb.start();
                    process.waitFor();
                    InputStream in = process.getInputStream();
                    byte[] re = new byte[1024];
                    int read;
                    while ((read = in.read(re)) != -1) {
                        sdCardPossibleFullPaths += new String(re, 0, read);
                    }
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!sdCardPossibleFullPaths.trim().isEmpty()) {
                    break;
                }
            }

            if (!sdCardPossibleFullPaths.trim().isEmpty()) {
                String sdCard[] = sdCardPossibleFullPaths.split("\n");
                for (String arrSDCard : sdCard) {
                    // Keeps the third space-separated field of each line, so "a b c d" adds "c".
                    fileSystemList.add(arrSDCard.split(" ")[2]);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // matches needs the whole string to fit, so the eight hex digits must end the path:
            // "/storage/1a2b-3c4d" stays and "/storage/emulated/0" goes.
            for (int i = 0; i < fileSystemList.size(); i++) {
                String cString = fileSystemList.get(i).toLowerCase();
                if (!(cString.matches(".*[0-9a-f]{4}[-][0-9a-f]{4}") || cString.contains(SD_PATH_LG_X760))) {
                    fileSystemList.remove(i);
                    // Steps back so the element shifted into index i by the removal is checked
                    // too.
                    i--;
                }
            }
        } else {
            for (int i = 0; i < fileSystemList.size(); i++) {
                if (!fileSystemList.get(i).toLowerCase().contains("ext") && !fileSystemList.get(i).toLowerCase().contains("sdcard")) {
                    fileSystemList.remove(i);
                    i--;
                }
            }
        }

        if (fileSystemList.size() > 0)
            full_path_list = fileSystemList.get(0);
        else
            full_path_list = null;

        return full_path_list;
    }

    public static String getFileSize(long size) {
        // Zero and negative sizes return "0" with no unit, which also keeps log10 away from zero
        // and negatives.
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Counts whole powers of 1024: for 1536, log10(1536)/log10(1024) is about 1.06, so 1
        // group, 1536/1024 = 1.5 and the result is "1.5KB", with at most two decimals.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    public static String getMountDirectory(Context context) {
        HashSet<String> fileSystemList = new HashSet<String>();

        String sdCardPossibleFullPaths = "";
        try {
            ProcessBuilder pb = new ProcessBuilder().command("mount").redirectErrorStream(true);
            Process process = pb.start();
            process.waitFor();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int read;
            while ((read = in.read(re)) != -1) {
                sdCardPossibleFullPaths += new String(re, 0, read);
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!sdCardPossibleFullPaths.trim().isEmpty()) {
            String sdCard[] = sdCardPossibleFullPaths.split("\n");
            for (String arrSDCard : sdCard) {
                // A line is taken only if it lacks "asec" and holds media_rw, storage, sdcardfs
                // and rw in that order, ignoring case.
                if (!arrSDCard.toLowerCase(Locale.US).contains("asec")
                        && arrSDCard.matches("(?i).*media_rw.*(storage).*(sdcardfs).*rw.*")) {
                    String[] paths = arrSDCard.split(" ");
                    for (String path : paths) {
                        // Every absolute token of such a line is added unless it contains "vold"
                        // or "/mnt/", so "/mnt/media_rw/1A2B-3C4D" is skipped and
                        // "/storage/1A2B-3C4D" kept.
                        if (path.startsWith("/")
                                && !path.toLowerCase(Locale.US).contains("vold")
                                && !path.toLowerCase(Locale.US).contains("/mnt/"))
                            fileSystemList.add(path);
                    }

                }
            }
        }

        // HashSet keeps no order, so with several candidates the one returned depends on hashing,
        // not mount order; with none the fallback may return null.
        if (fileSystemList.size() > 0)
            return fileSystemList.toArray()[0].toString();
        return getExternalStorageDirectories(context);
    }
}
