/*
 * Reads and writes ZIP archives with Commons Compress streams. The lookups scan entries in order,
 * turn "\/" in names into "/" and compare names ignoring case. Two of them copy the matched XML
 * entry to a temp file under the book directory, parse it from there and delete it. unzip writes
 * every entry under a destination folder, skips any entry whose canonical path lies outside it,
 * and reports percentages through ProgressListener against a total the caller gives. zip walks a
 * file tree with an explicit stack and names each entry by toPath relative to a root folder.
 */
package kr.or.welrafen.dt2018;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.DtextEpubBookXml;
import kr.or.welrafen.dt2018.file.DtextFullBookXml;

import app.util.AppLog;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public
class ApacheCommonsCompress {

    /**
     * Read on each debug() call; when true, messages go to standard output.
     */
    public static boolean debug = ViewerConstants.IS_DISABLED;

    /**
     * True when a file entry's whole name, after the separator fix, equals fileName ignoring case,
     * e.g. "OEBPS/Content.opf" for "oebps/content.opf"; directory entries never match. An error
     * while checking one entry is printed and the scan goes on, but an error reading the next
     * header propagates once the stream is closed.
     */
    public static boolean containsFile(File file, String fileName) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ZipArchiveInputStream zis = new ZipArchiveInputStream(fis, "UTF-8", false, false);
        ZipArchiveEntry zipEntry = null;
        boolean finish = false;
        try {
        // finish is tested before the next header is read, so the scan stops right after a match.
        while (!finish && (zipEntry = zis.getNextZipEntry()) != null) {
            try {
                String entryName = zipEntry.getName();
                if (entryName.contains("\\/")) {
                    entryName = entryName.replace("\\/", "/");
                }
                if (zipEntry.isDirectory()) {
                } else {
                    if (entryName.equalsIgnoreCase(fileName)) {
                        finish = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        } finally {
            zis.close();
        }
        return finish;
    }

    /**
     * Copies the first ops/ or oebps/ entry named content.opf or package.opf (case ignored) to a
     * temp file, parses it with DtextEpubBookXml.readFromFile and deletes the copy. The result
     * stays null when no such entry is found or when copying or parsing it fails, as that error is
     * printed and not thrown.
     */
    public static DtextEpubBookXml getDtextEpubBookXml(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ZipArchiveInputStream zis = new ZipArchiveInputStream(fis, "UTF-8", false, false);
        ZipArchiveEntry zipEntry = null;
        boolean finish = false;
        DtextEpubBookXml bookXml = null;
        try {
        while ((zipEntry = zis.getNextZipEntry()) != null && !finish) {
            try {
                String entryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                } else {
                    if (entryName.contains("\\/")) {
                        entryName = entryName.replace("\\/", "/");
                    }
                    if (entryName.equalsIgnoreCase("ops/content.opf") ||
                            entryName.equalsIgnoreCase("ops/package.opf") ||
                            entryName.equalsIgnoreCase("oebps/content.opf") ||
                            entryName.equalsIgnoreCase("oebps/package.opf")) {
                        finish = true;
                        // The entry name is appended under DTBook/UserData/Temp in the book
                        // directory, e.g. "OEBPS/content.opf" lands in
                        // .../DTBook/UserData/Temp/OEBPS/, and those folders are made first.
                        File target = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/Temp/" + entryName);
                        File parent = target.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        if (target.exists()) {
                            target.delete();
                        }
                        target.createNewFile();
                        // 100 KiB buffer. read returns -1 at the end of the current entry, not at
                        // the end of the archive, so this loop copies exactly one entry.
                        int size = 1024 * 100;
                        byte[] buf = new byte[size];
                        int len = 0;
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                        StringBuilder sb = new StringBuilder();
                        try {
                            while ((len = zis.read(buf)) >= 0) {
                                bos.write(buf, 0, len);
                                sb.append(new String(buf, 0, len));
                            }
                        } catch (IOException e) {
                            try {
                                bos.close();
                            } finally {
                                target.delete();
                            }
                            throw e;
                        }
                        debug("file : " + entryName);
                        bos.close();
                        AppLog.logDebug(sb.toString());
                        // bos is closed first so its buffered bytes reach the file that
                        // readFromFile opens by path.
                        bookXml = DtextEpubBookXml.readFromFile(target.getAbsolutePath());
                        if (target.exists()) {
                            target.delete();
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        } finally {
            zis.close();
        }
        return bookXml;
    }

    /**
     * Same flow as the EPUB lookup, but for digitaltextbook.xml at the archive root (case
     * ignored), with an 8 KiB buffer and DtextFullBookXml.readFromFile, and without logging the
     * contents. The result stays null when that entry is absent or cannot be copied or parsed.
     */
    public static DtextFullBookXml getDtextFullBookXml(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ZipArchiveInputStream zis = new ZipArchiveInputStream(fis, "UTF-8", false, false);
        ZipArchiveEntry zipEntry = null;
        boolean finish = false;
        DtextFullBookXml bookXml = null;
        try {
        while ((zipEntry = zis.getNextZipEntry()) != null && !finish) {
            try {
                String entryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                } else {
                    if (entryName.contains("\\/")) {
                        entryName = entryName.replace("\\/", "/");
                    }
                    if (entryName.equalsIgnoreCase("digitaltextbook.xml")) {
                        finish = true;
                        File target = new File(AppManager.requireInstance().getStorage().getDtBookDir(), "/DTBook/UserData/Temp/" + entryName);
                        File parent = target.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        if (target.exists()) {
                            target.delete();
                        }
                        target.createNewFile();
                        int size = 8 * 1024;
                        byte[] buf = new byte[size];
                        int len = 0;
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                        try {
                            while ((len = zis.read(buf)) >= 0) {
                                bos.write(buf, 0, len);
                            }
                        } catch (IOException e) {
                            try {
                                bos.close();
                            } finally {
                                target.delete();
                            }
                            throw e;
                        }
                        debug("file : " + entryName);
                        bos.close();
                        bookXml = DtextFullBookXml.readFromFile(target.getAbsolutePath());
                        if (target.exists()) {
                            target.delete();
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        } finally {
            zis.close();
        }
        return bookXml;
    }

    /**
     * Adds up the uncompressed sizes declared in the entries. An entry of unknown size is counted
     * by reading its data.
     * Any I/O error returns 0, not a partial sum.
     */
    public static long getUnZipSize(File file) {
        long result = 0l;
        ZipArchiveInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            zis = new ZipArchiveInputStream(fis, "UTF-8", false, false);
            ZipArchiveEntry zipEntry = null;
            while ((zipEntry = zis.getNextZipEntry()) != null) {
                // getSize() is -1 when the header does not state the size; the entry is then read
                // to its end and its bytes counted. Example: a 100-byte entry plus an unknown one
                // that yields 50 bytes gives 150.
                long entrySize = zipEntry.getSize();
                if (entrySize < 0) {
                    entrySize = 0;
                    int len;
                    byte[] buf = new byte[8192];
                    while ((len = zis.read(buf)) >= 0) {
                        entrySize += len;
                    }
                }
                result += entrySize;
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
            return 0l;
        }
        return result;
    }

    public static void unzip(File zip, ProgressListener listener) throws IOException {
        // Extracts into the archive's own folder, decodes names with the platform default charset
        // and uses the archive length as the progress total.
        String charset = Charset.defaultCharset().name();
        unzip(zip, zip.getParentFile(), charset, listener);
    }


    /**
     * Writes <name>.zip next to src; entry names start with src's own name.
     */
    public static void zip(File src) throws IOException {
        String charset = Charset.defaultCharset().name();
        zip(src, src.getParentFile(), charset, true);
    }

    public static void zip(File src, boolean isSrc) throws IOException {
        String charset = Charset.defaultCharset().name();
        zip(src, src.getParentFile(), charset, isSrc);
    }

    public static void debug(String str) {
        if (ApacheCommonsCompress.debug) {
            System.out.println(str);
        }
    }

    /**
     * Builds an entry name relative to base: cuts base's absolute path off the front by length,
     * uses '/' separators, drops a leading slash and adds a trailing one for folders. Example:
     * with base /a, the file /a/b/c.txt gives "b/c.txt" and the folder /a/b gives "b/". src's path
     * must start with base's path.
     */
    public static String toPath(File base, File src) {
        String srcname = src.getAbsolutePath();
        String basename = base.getAbsolutePath();
        srcname = srcname.substring(basename.length());
        srcname = srcname.replace(File.separatorChar, '/');
        if (srcname.startsWith("/")) {
            srcname = srcname.substring(1);
        }
        if (src.isDirectory() && !srcname.endsWith("/")) {
            srcname = srcname + "/";
        }
        return srcname;
    }

    public static void unzip(File zip, File dstpath, String charset, ProgressListener listener) throws IOException {
        unzip(new FileInputStream(zip), dstpath, charset, listener, zip.length());
    }


    public static void unzip(File zip, File dstpath, ProgressListener listener) throws IOException {
        debug("ApacheCommonsCompress file size = " + zip.length());
        unzip(new FileInputStream(zip), dstpath, Charset.defaultCharset().name(), listener, zip.length());
    }

    public static void unzip(File zip, String charset, ProgressListener listener) throws IOException {
        unzip(zip, zip.getParentFile(), charset, listener);
    }


    /**
     * Extracts every entry under dstpath, making folders as needed and overwriting existing files.
     * After each file, onFileProgress gets the compressed bytes read so far as a percent of total,
     * truncated to int; after the last entry, onProgress gets the final percent. Example: 500 of
     * 2000 bytes read gives 25. The first failure logs its target and is rethrown, which stops
     * extraction and leaves the files already written in place; the stream is closed either way.
     */
    public static void unzip(InputStream input, File dstpath, String charset, ProgressListener listener, long total) throws IOException {
        int BUFF_SIZE = 8192;
        byte[] buff = new byte[BUFF_SIZE];
        BufferedOutputStream bos = null;
        ZipArchiveInputStream zis = new ZipArchiveInputStream(input, charset, false, false);
        ZipArchiveEntry zipEntry;
        File target = null;
        long offset = 0;
        try {
        while ((zipEntry = zis.getNextZipEntry()) != null) {
            try {
                String entryName = zipEntry.getName();

                if (entryName.contains("\\/")) {
                    entryName = entryName.replace("\\/", "/");
                }

                target = new File(dstpath, entryName);
                // Canonical paths stop entries such as "../x" from landing outside dstpath. Such an
                // entry is skipped and extraction goes on.
                if (!isWithin(dstpath, target)) {
                    Log.e("unzip", "Entry is outside of the target dir: " + entryName);
                    continue;
                }
                // A file's parent folders are made here too, since an archive may list a file
                // before its folder entry or have no folder entry at all.
                if (zipEntry.isDirectory()) {
                    target.mkdirs();
                    debug("dir  : " + entryName);
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    target.createNewFile();
                    int len = 0;
                    bos = new BufferedOutputStream(new FileOutputStream(target));

                    // read returns -1 at the end of this entry, so each file gets only its own
                    // bytes; offset sums the written bytes for the debug line only.
                    while ((len = zis.read(buff)) >= 0) {
                        bos.write(buff, 0, len);
                        offset += len;
                    }
                    // getBytesRead counts the compressed bytes taken from the input, which is why
                    // total is the archive's size rather than the unpacked size.
                    double per = (double) zis.getBytesRead() / total * 100;
                    if (listener != null) {
                        listener.onFileProgress(entryName, (int) per);
                    }
                    debug("file : " + entryName);
                }
            } catch (Exception ex) {
                Log.e("unzip", "error target : " + target.getAbsolutePath());
                throw ex;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            debug("ApacheCommonsCompress offset = " + offset);
        }

        double per = (double) zis.getBytesRead() / total * 100;
        if (listener != null) {
            listener.onProgress((int) per);
        }
        } finally {
            zis.close();
        }
    }


    /**
     * Canonical paths resolve "..", so with base /data/out the entry "../x" becomes /data/x and is
     * rejected. The separator suffix keeps a sibling such as /data/outside from passing as inside
     * /data/out. A null base means the current working folder, and a target equal to the base
     * counts as inside.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = (base != null ? base : new File("")).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public static void unzip(InputStream input, File dstpath, ProgressListener listener, long total) throws IOException {
        unzip(input, dstpath, Charset.defaultCharset().name(), listener, total);
    }

    /**
     * Names the archive after src and drops a file's last extension: notes.txt gives notes.zip,
     * the folder book gives book.zip, and ".hidden" keeps its dot because pos must be above 0. An
     * existing archive of that name is overwritten.
     */
    public static void zip(File src, File dstpath, String charset, boolean isSrc) throws IOException {
        String name = src.getName();
        if (!src.isDirectory()) {
            int pos = name.lastIndexOf(".");
            if (pos > 0) {
                name = name.substring(0, pos);
            }
        }
        name = name + ".zip";
        File dst = new File(dstpath, name);
        if (!dst.exists()) {
            dst.createNewFile();
        }
        zip(src, new FileOutputStream(dst), charset, isSrc);
    }

    public static void zip(File src, OutputStream output) throws IOException {
        zip(src, output, Charset.defaultCharset().name(), true);
    }

    /**
     * With isSrc true or a plain file, entry names are relative to src's parent and start with
     * src's name; otherwise src's children are the top level. Only files get entries, so empty
     * folders are left out. The given output is closed when done, even on failure.
     */
    public static void zip(File src, OutputStream output, String charset, boolean isSrc) throws IOException {
        int BUFF_SIZE = 8192;
        byte[] buff = new byte[BUFF_SIZE];
        ZipArchiveOutputStream zos = new ZipArchiveOutputStream(output);
        try {
        zos.setEncoding(charset);

        Stack<File> stack = new Stack<>();
        File rootpath = null;
        if (!src.isDirectory() || isSrc) {
            stack.push(src);
            rootpath = src.getParentFile();
        } else {
            File[] files = src.listFiles();
            for (int i = 0; i < files.length; i++) {
                stack.push(files[i]);
            }
            rootpath = src;
        }

        while (!stack.isEmpty()) {
            File pop = stack.pop();
            String entryName = toPath(rootpath, pop);
            if (pop.isDirectory()) {
                debug("dir  : " + entryName);
                File[] files = pop.listFiles();
                // Subfolders are pushed on top and expanded next, while files are slid under
                // everything, so all folders are walked before any file is written.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory())
                        stack.push(files[i]);
                    else
                        stack.add(0, files[i]);
                }
            } else {
                debug("file : " + entryName);
                // Each file's bytes go between putArchiveEntry and closeArchiveEntry, and its
                // input is closed even if a read fails.
                zos.putArchiveEntry(new ZipArchiveEntry(entryName));
                FileInputStream fis = new FileInputStream(pop);
                try {
                    int len = 0;
                    while ((len = fis.read(buff, 0, buff.length)) >= 0) {
                        zos.write(buff, 0, len);
                    }
                } finally {
                    fis.close();
                }
                zos.closeArchiveEntry();
            }
		}
        } finally {
            try {
                zos.close();
            } finally {
                output.close();
            }
        }
	}

    public static void zip(File src, String charset, boolean isSrc) throws IOException {
        zip(src, src.getParentFile(), charset, isSrc);
    }

    /**
     * Receives percentages from unzip: onFileProgress after each extracted file, with its entry
     * name, and onProgress once after the last entry.
     */
    public interface ProgressListener {
        void onProgress(int per);

        void onFileProgress(String fileName, int per);
    }
}
