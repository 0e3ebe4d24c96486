/*
 * Path-string helpers, whole-file text read and write, a JSON string lookup, a recursive file
 * collector and UUID generation for the project export code. The name and extension helpers work
 * only on strings and accept either slash or backslash as a separator. The collector is the one
 * stateful part: collectFiles appends absolute paths to collectedPaths, which getFilePaths hands
 * out directly. readFile and writeFile are paired for JSON round trips.
 */
package app.export.project;

import app.util.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils2 {

    public static final char UNIX_SEPARATOR = '/';

    public static final char WINDOWS_SEPARATOR = '\\';

    public static final char EXTENSION_SEPARATOR = '.';

    public HashMap<Integer, String> collectedPaths = new HashMap<>();

    /**
     * Collapses each run of slashes or backslashes into one '/', then walks segments from the end,
     * skipping '.' and letting each '..' cancel the next real segment to its left. Example:
     * "a/b/.." gives ".." (notFound 1), then "b" is consumed, and "a" is returned.
     */
    public String getFileName(String filename) {
        if (filename == null || filename.length() == 0) {
            return "";
        }
        filename = filename.replaceAll("[/\\\\]+", "/");
        int len = filename.length();

        int index, end = len;
        int notFound = 0;

        while (end > 0) {
            // A trailing separator is dropped first, so "a/b/" yields "b", and a path of only
            // separators such as "///" (collapsed to "/") yields "".
            if (filename.charAt(end - 1) == '/') {
                if (--end == 0)
                    return "";
            }

            index = filename.lastIndexOf('/', end - 1);

            String name = filename.substring(index + 1, end);
            if (name.equals(".")) {
                end--;
                continue;
            } else if (name.equals("..")) {
                // Steps back over the two dots only; the separator before them is removed by the
                // trailing-separator check on the next pass.
                end -= 2;
                notFound++;
                continue;
            } else if (notFound == 0) {
                return name;
            } else {
                notFound--;
                end -= name.length();
            }
        }

        // Reached when every segment was '.' or cancelled by '..', as with ".." alone.
        return "";
    }

    /**
     * Returns -1 when there is no dot or when a separator comes after the last dot: "dir.v2/file"
     * gives -1, while "dir/f.tar.gz" gives 9.
     */
    public int getExtensionIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = getLastSeparatorIndex(filename);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    public int getLastSeparatorIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
        int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    public String stripExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = getExtensionIndex(filename);
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }

    /**
     * Gives the lower-cased text after the last dot, without the dot, so "A/B.TXT" gives "txt". It
     * returns "" for null or empty input, for a name ending in a separator or a dot, and when the
     * last dot comes before the last separator.
     */
    public String getExtension(String fileName) {
        int i;
        if (((fileName == null) || ((i = fileName.length()) == 0) || (fileName.charAt(i - 1) == '/')
                || (fileName.charAt(i - 1) == '\\')) || (fileName.charAt(i - 1) == '.')) {
            return "";
        } else {
            i = fileName.lastIndexOf('.');
            int j = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));

            if (i <= j) {
                return "";
            }

            return fileName.substring(i + 1).toLowerCase();
        }
    }

    public void writeFile(File file, String contents) throws IOException {
        try {
            // Opening and closing the stream truncates the file before the writer runs. Errors are
            // printed and rethrown, so callers see a failed write.
            FileOutputStream fos = new FileOutputStream(file);
            fos.close();
            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.write(contents);
                fileWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Line terminators are dropped as the lines are joined, so a file holding the lines "{" and
     * "}" reads back as "{}". Decoding uses the platform default charset, as FileWriter in
     * writeFile does.
     */
    public String readFile(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis))) {
            StringBuilder contentTextBuilder = new StringBuilder();
            String line;
            boolean isEOF = false;
            while (!isEOF) {
                line = bufferedReader.readLine();
                isEOF = (line == null);
                if (line != null) contentTextBuilder.append(line);
            }
            return contentTextBuilder.toString();
        }
    }

    /**
     * A present key returns getString's result, and any JSONException propagates unchanged. A
     * missing key is logged as an error with the whole object and returns "", which callers cannot
     * tell apart from a stored empty string.
     */
    public String getJsonString(JSONObject json, String key) throws JSONException {
        if (json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                throw e;
            }
        } else {
            AppLog.errorTagged("jdoe", "json 스트링에 매칭되는  " + key + " 키가 없습니다.\n" + json.toString());
            return "";
        }
    }

    /**
     * Directories that do not exist or cannot be listed are skipped. Keys
     * continue from earlier calls because the map is never cleared here.
     */
    public void collectFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Depth-first, so files in a subdirectory get lower keys than the directory's
                // later entries, whose order listFiles leaves unspecified.
                collectFiles(file);
            } else {
                collectedPaths.put(collectedPaths.size(), file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the live map, not a copy, so later collectFiles calls change what a caller already
     * holds.
     */
    public HashMap<Integer, String> getFilePaths() {
        return this.collectedPaths;
    }

    public String randomUuid() {
        return UUID.randomUUID().toString();
    }

}
