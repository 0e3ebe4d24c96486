/*
 * Static helpers that zip a file or directory tree into one archive and extract an archive into a
 * directory. zipPath opens the output stream chain and passes it to addFileToZip. addFileToZip
 * recurses through directories and writes each regular file as one entry. unzipArchive walks the
 * entries, checks that each resolved path stays under the target directory, and streams file
 * contents out through writeEntryToFile. Copies use a 2048-byte buffer, and archives are written
 * at deflate level 8.
 */
package kr.or.welrafen.dt2018;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final int BUFFER_SIZE = 2048;
    public static final int COMPRESSION_LEVEL = 8;

    /**
     * Copies the rest of the current entry until read returns -1 at the entry's end, so the caller
     * must position zis with getNextEntry first. The output file is created or truncated and is
     * closed even on failure; zis is left open.
     */
    public static File writeEntryToFile(ZipInputStream zis, File toFile) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toFile);
            int readedBytes;
            byte[] buf = new byte[BUFFER_SIZE];
            while((readedBytes = zis.read(buf)) != -1) {
                fos.write(buf, 0, readedBytes);
            }
        } finally {
            if(fos != null) { fos.close(); }
        }
        return toFile;
    }

    public static void addFileToZip(File file, String sourcePath, ZipOutputStream zos) throws IOException {
        // A directory named .metadata, compared ignoring case, is skipped along with everything
        // under it.
        if(file.isDirectory()) {
            if(file.getName().equalsIgnoreCase(".metadata")) {
                return;
            } else {
                File[] fileList = file.listFiles();
                for(int i=0; i<fileList.length; i++ ) {
                    addFileToZip(fileList[i], sourcePath, zos);
                }
            }
        } else {
            BufferedInputStream bis = null;

            try {
                String sFilePath = file.getPath();
                Log.i("aa", sFilePath);
                // The entry name is the last '/'-separated segment of the path, e.g. x/y/a.png
                // gives a.png, so the archive is flat and holds no directory names.
                StringTokenizer stoken = new StringTokenizer(sFilePath, "/");
                int tokenNumber = stoken.countTokens();
                String relativePath = stoken.toString();

                while(tokenNumber != 0) {
                    tokenNumber--;
                    relativePath = stoken.nextToken();
                }

                bis = new BufferedInputStream(new FileInputStream(file));

                ZipEntry zentry = new ZipEntry(relativePath);
                // Each entry keeps the source file's modification time.
                zentry.setTime(file.lastModified());
                zos.putNextEntry(zentry);

                byte[] buffer = new byte[BUFFER_SIZE];
                int cnt = 0;
                while( (cnt=bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    zos.write(buffer, 0, cnt);
                }
                zos.closeEntry();
            } finally {
                if(bis != null) {
                    bis.close();
                }
            }
        }
    }

    public static void zipPath(String srcPath, String output) throws Exception {
        File file = new File(srcPath);
        // Fails early when the source is neither an existing file nor a directory.
        if( !file.isFile() && !file.isDirectory()) {
            throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zos = null;

        try {
            fos = new FileOutputStream(output);
            bos = new BufferedOutputStream(fos);
            zos = new ZipOutputStream(bos);
            zos.setLevel(COMPRESSION_LEVEL);
            addFileToZip(file, srcPath, zos);
            // finish() writes the archive's central directory before the streams are closed.
            zos.finish();
        } finally {
            // Closing zos closes the wrapped streams too; the later calls close the same chain
            // again.
            if(zos != null) { zos.close(); }
            if(bos != null) { bos.close(); }
            if(fos != null) { fos.close(); }
        }
    }

    /**
     * Extracts a zip file to a particular directory
     * @param zip_file_path zip file path
     * @param dst_dir_path target directory
     * @throws IOException
     */
    public static void unzipArchive(String zip_file_path, String dst_dir_path, boolean onMemory) throws IOException {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry ze = null;
        try {
            fis = new FileInputStream(zip_file_path);
            zis = new ZipInputStream(fis);
            while( (ze = zis.getNextEntry()) != null ) {
                String fileName = ze.getName();
                // With onMemory the name is lowercased before use, e.g. A/B.TXT extracts as
                // a/b.txt.
                if(onMemory){
                    fileName = fileName.toLowerCase();
                }
                // A trailing backslash is dropped, e.g. dir\ becomes dir.
                if(fileName.endsWith("\\")){
                    fileName = fileName.substring(0, fileName.length() - 1);
                }
                File newFile = new File(dst_dir_path, fileName);
                // An entry whose canonical path escapes the target, such as ../x, aborts the whole
                // extraction with IOException; files written before it remain.
                if (!isInsideDirectory(new File(dst_dir_path, ""), newFile)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }

                if (ze.isDirectory()) {
                    new File(newFile.getAbsolutePath()).mkdirs();
                }else {
                    // The parent directories are created for every file entry, so an archive need
                    // not list its directories before its files.
                    new File(newFile.getParent()).mkdirs();
                    writeEntryToFile(zis, newFile);
                }
            }
        } finally {
            if(zis != null) { zis.close(); }
            if(fis != null) { fis.close(); }
        }
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve .. and links before the comparison. The separator-terminated
        // prefix stops a sibling whose name starts the same way from passing. With dir /d/out,
        // /d/out/a.txt matches but /d/outside/a.txt does not.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(dirPath)) {
            return true;
        }
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }
}
