/*
 * Packs files and folders into zip-format archives and unpacks them again. The compress methods
 * that build archives work out an output name and location, open a FileOutputStream and hand it to
 * writeZipEntries. That method walks the source tree with a stack and writes one entry per
 * non-directory file. Unpacking goes through unzipStream, which streams each entry to disk after
 * resolveEntryTarget confirms it lands inside the destination. Some compress-named helpers near
 * the end extract instead, and extractArchive uses zip4j rather than commons-compress.
 */
package app.note.epub.export;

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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import app.util.FileUtil;

public class ZipUtil {

    /**
     * Shared debug logging for the pack and unpack loops; the fixed tag and prefix let the walk
     * order be followed in logcat.
     */
    public static void log(String s) {
        Log.d("zipdev", "compress === " + s);
    }

    /*-----------
     * unzip
     *-----------*/
    public void unzipFile(File path, File dest) throws IOException {
        // Entry names are decoded with the platform default charset; use unzipFileWithEncoding for
        // archives written with another name encoding. This FileInputStream is closed when
        // unzipStream closes its zip stream.
        unzipStream(new FileInputStream(path), dest, Charset.defaultCharset().name());
    }

    public void unzipFileWithEncoding(File path, File dest, String encoding) throws IOException {
        unzipStream(new FileInputStream(path), dest, encoding);
    }

    public void unzipStream(InputStream is, File dest, String encoding) throws IOException {
        byte[] buff = new byte[8192];
        // The two false flags decode entry names with encoding alone, ignoring Unicode extra
        // fields, and refuse stored entries that carry a data descriptor.
        ZipArchiveInputStream zio = new ZipArchiveInputStream(is, encoding, false, false);
        ZipArchiveEntry entry;
        String name;
        File target;

        try {
            while ((entry = zio.getNextZipEntry()) != null) {
                name = entry.getName();
                // The target is checked before anything is created, so a rejected name aborts
                // extraction with an IOException and leaves entries already written on disk.
                target = resolveEntryTarget(dest, name);

                if (entry.isDirectory()) {
                    target.mkdirs();
                    log("dir  : " + name);
                } else {
                    // Parent directories are created here, so a file's directory entry need not
                    // come before it in the archive.
                    target.getParentFile().mkdirs();
                    // Returns false when the file already exists; FileOutputStream then truncates
                    // it, so an existing file is overwritten.
                    target.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        int len;
                        // Each read returns bytes of the current entry only and -1 at its end, so
                        // one pass of this loop copies exactly one entry.
                        while ((len = zio.read(buff)) >= 0) {
                            bos.write(buff, 0, len);
                        }
                    } finally {
                        bos.close();
                    }
                    log("file : " + name);
                }
            }
        } finally {
            zio.close();
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first: with dest
     * /data/out, the name ../x resolves to /data/x and is rejected. The appended separator stops a
     * sibling such as /data/out2 passing the prefix test, and a target equal to dest is accepted.
     */
    private File resolveEntryTarget(File dest, String name) throws IOException {
        File target = new File(dest, name);
        String destPath = dest.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    public void unzipStreamDefault(InputStream is, File dest) throws IOException {
        unzipStream(is, dest, Charset.defaultCharset().name());
    }

    /*-----------
     *  compress
     *-----------*/
    public void compressToZipInDir(File path, File dirPath, String encoding, boolean recursive) throws IOException {
        // Output name: a file loses its last extension, so notes.txt gives notes.zip and a.tar.gz
        // gives a.tar.zip. A leading dot sits at index 0 and is kept, so .cfg gives .cfg.zip.
        // Directory names are never trimmed.
        String newFilePath = path.getName();
        if (!path.isDirectory()) {
            int lastFlag = newFilePath.lastIndexOf(".");
            if (lastFlag > 0) {
                newFilePath = newFilePath.substring(0, lastFlag);
            }
        }

        newFilePath = newFilePath + ".zip";

        File newFile = new File(dirPath, newFilePath);
        if (!newFile.exists()) {
            newFile.createNewFile();
        }

        // Not closed here because writeZipEntries closes it through the zip stream; an existing
        // file of that name is truncated.
        FileOutputStream fos = new FileOutputStream(newFile);
        writeZipEntries(path, fos, encoding, recursive);
    }


    /**
     * Writes to the path newPath exactly as given, with no .zip added. When exName is non-empty,
     * the file is first moved to a sibling named exName plus newPath's extension as FileUtil
     * reports it, and the archive goes there. The returned File is the one that received the data.
     */
    public File compressToNamedFile(File path, String newPath, boolean resursive, String exName)
            throws IOException {
        if (path.isDirectory()) {
        }

        File newFile = new File(newPath);
        if (!newFile.exists()) {
            newFile.createNewFile();
        }

        if (!exName.isEmpty()) {
            String oldExtension = FileUtil.getFileExtension(newFile);
            String newFullPath = newFile.getParent() + "/" + exName + "." + oldExtension;
            File newExFile = new File(newFullPath);
            FileUtil.moveFile(newFile, newExFile);

            FileOutputStream fos = new FileOutputStream(newExFile);
            writeZipEntries(path, fos, Charset.defaultCharset().name(), resursive);

            return newExFile;
        } else {
            FileOutputStream fos = new FileOutputStream(newFile);
            writeZipEntries(path, fos, Charset.defaultCharset().name(), resursive);

            return newFile;
        }
    }

    /**
     * Same naming and placement as compressToZipInDir, with the platform default charset for entry
     * names.
     */
    public void compressToZipFlagged(File path, File dirPath, boolean resursive) throws IOException {
        String newFilePath = path.getName();
        if (!path.isDirectory()) {
            int lastFlag = newFilePath.lastIndexOf(".");
            if (lastFlag > 0) {
                newFilePath = newFilePath.substring(0, lastFlag);
            }
        }

        newFilePath = newFilePath + ".zip";

        File newFile = new File(dirPath, newFilePath);
        if (!newFile.exists()) {
            newFile.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(newFile);
        writeZipEntries(path, fos, Charset.defaultCharset().name(), resursive);
    }

    /**
     * The name comes from newFileName rather than the source, and the archive lands beside
     * sourcePath in its parent. The extension is trimmed only for a file source: newFileName
     * book.txt gives book.zip for a file but book.txt.zip for a folder.
     */
    public File compressToZipFile(String newFileName, File sourcePath, boolean recursive) throws IOException {
        String destPath = newFileName;
        if (!sourcePath.isDirectory()) {
            int lastIndex = destPath.lastIndexOf(".");
            if (lastIndex > 0) {
                destPath = destPath.substring(0, lastIndex);
            }
        }

        destPath += ".zip";

        File destFile = new File(sourcePath.getParentFile(), destPath);
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(destFile);
        writeZipEntries(sourcePath, fos, Charset.defaultCharset().name(), recursive);

        return destFile;
    }

    /**
     * Same as compressToZipFile except for the .jik suffix; the content is an ordinary zip
     * archive.
     */
    public File compressToJik(String newFileName, File sourcePath, boolean recursive) throws IOException {
        String destPath = newFileName;
        if (!sourcePath.isDirectory()) {
            int lastIndex = destPath.lastIndexOf(".");
            if (lastIndex > 0) {
                destPath = destPath.substring(0, lastIndex);
            }
        }

        destPath += ".jik";

        File destFile = new File(sourcePath.getParentFile(), destPath);
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(destFile);
        writeZipEntries(sourcePath, fos, Charset.defaultCharset().name(), recursive);

        return destFile;
    }

    /**
     * Same as compressToZipFile with an .epub suffix; for example, newFileName vol1 and folder
     * source /s/vol1 give /s/vol1.epub.
     */
    public File compressToEpub(String newFileName, File sourcePath, boolean recursive) throws IOException {
        String destPath = newFileName;
        if (!sourcePath.isDirectory()) {
            int lastIndex = destPath.lastIndexOf(".");
            if (lastIndex > 0) {
                destPath = destPath.substring(0, lastIndex);
            }
        }

        destPath = destPath + ".epub";

        File destFile = new File(sourcePath.getParentFile(), destPath);
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(destFile);
        writeZipEntries(sourcePath, fos, Charset.defaultCharset().name(), recursive);

        return destFile;
    }

    /**
     * Entry names start with the folder's own name, e.g. chapters/one.txt for path chapters. The
     * caller's stream is closed when writing ends.
     */
    public void compressToStream(File path, OutputStream os) throws IOException {
        boolean grabHierarchy = true; // 경로 지점을 포함한 압축 여부
        writeZipEntries(path, os, Charset.defaultCharset().name(), grabHierarchy);
    }

    public void writeZipEntries(File path, OutputStream os, String encoding, boolean recursive)
            throws IOException {
        // Closing zos in the finally block writes the central directory and also closes os, so no
        // caller's stream can be reused afterwards.
        ZipArchiveOutputStream zos = new ZipArchiveOutputStream(os);
        try {
            zos.setEncoding(encoding);

            byte[] buff = new byte[8192];
            Stack<File> pathStack = new Stack<>();
            File sourcePath = path;
            String relativePath;

            // recursive only decides whether the top folder's name prefixes entry names. Without
            // it, the folder's children are queued and names are relative to the folder itself.
            // Subfolders are descended in both cases. A single file always takes the else branch
            // and is stored under its bare name.
            if (sourcePath.isDirectory() && !recursive) {
                // 현재 경로 포함하지 않음
                for (File p : path.listFiles()) {
                    pathStack.push(p);
                }
            } else {
                // 현재 경로 포함함
                pathStack.push(path);
                // Making the parent the root keeps the source's own name in every relative path:
                // root /d with source /d/book gives book/a.txt.
                path = sourcePath.getParentFile();
            }

            while (!pathStack.isEmpty()) {
                File currentFile = pathStack.pop();
                relativePath = relativePath(path, currentFile);

                if (currentFile.isDirectory()) {
                    log("dir  : " + relativePath);
                    // Directories go on top of the stack and files to its bottom, so every
                    // directory is walked before any file is written. Directories get no entry of
                    // their own, so empty folders do not appear in the archive.
                    for (File p : currentFile.listFiles()) {
                        if (p.isDirectory()) {
                            pathStack.push(p);
                        } else {
                            pathStack.add(0, p);
                        }
                    }
                } else {
                    log("file : " + relativePath);
                    // The relative path becomes the entry name, encoded with the charset set
                    // above.
                    zos.putArchiveEntry(new ZipArchiveEntry(relativePath));

                    int len;
                    FileInputStream fis = new FileInputStream(currentFile);
                    try {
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
            zos.close();
        }
    }

    /**
     * Precondition: file lies under rootDir, because the prefix is removed by length alone. Root
     * /data/book with file /data/book/OEBPS/ch1.xhtml gives OEBPS/ch1.xhtml; the folder
     * /data/book/OEBPS gives OEBPS/.
     */
    private String relativePath(File rootDir, File file) {
        String rootPath = rootDir.getAbsolutePath();
        String filePath = file.getAbsolutePath();

        filePath = filePath.substring(rootPath.length()).replace(File.separatorChar, '/');
        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }
        if (file.isDirectory() && !filePath.endsWith("/")) {
            filePath = filePath + "/";
        }

        return filePath;
    }

    // 압축 파일을 상위 디렉터리에 해제
    public void compressWithEncoding(File dirPath, String encoding) throws IOException {
        unzipFileWithEncoding(dirPath, dirPath.getParentFile(), encoding);
    }

    public void compressWithEncodingFlag(File dirPath, String encoding, boolean recursive) throws IOException {
        // The archive is named after dirPath and written into dirPath's parent, so /a/b becomes
        // /a/b.zip.
        compressToZipInDir(dirPath, dirPath.getParentFile(), encoding, recursive);
    }

    public void compressWithFlag(File dirPath, boolean recursive) throws IOException {
        compressWithEncodingFlag(dirPath, Charset.defaultCharset().name(), recursive);
    }

    /**
     * Always keeps the top folder's name in entry paths.
     */
    public void compressAsZip(File dirPath) throws IOException {
        compressWithEncodingFlag(dirPath, Charset.defaultCharset().name(), true);
    }

    // 압축 파일을 상위 디렉터리에 해제
    public void compress(File dirPath) throws IOException {
        compressWithEncoding(dirPath, Charset.defaultCharset().name());
    }

    /**
     * ZIP파일 압축 해제
     *
     * @throws ZipException
     */
    public void extractArchive(String source, String target) throws ZipException {
        // Uses zip4j instead of commons-compress; extractAll writes every entry under target and
        // reports failures as ZipException.
        ZipFile zip = new ZipFile(source);
        zip.extractAll(target);
    }

}
