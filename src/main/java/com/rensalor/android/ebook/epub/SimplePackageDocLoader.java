/*
 * Locates and parses an EPUB package document and related XML files, either from a packed .epub
 * archive or from an unpacked directory. load picks the source: a regular file ending in .epub
 * goes through loadFromFile, and a directory holding META-INF/container.xml goes through
 * loadFromDir. Both read the container first, take the full-path of its first rootfile with the
 * OEBPS package media type, and parse that file with the shared SimpleXmlSerializer. Display
 * options are read the same two ways, trying one property file and falling back to a second.
 * Lookup and parse failures are logged and returned as null, while load and
 * loadDisplayOptions(File) reject a null File with IllegalArgumentException.
 */
package com.rensalor.android.ebook.epub;

import android.util.Log;

import com.rensalor.android.ebook.epub.spec.Container;
import com.rensalor.android.ebook.epub.spec.DisplayOptions;
import com.rensalor.android.ebook.epub.spec.MediaOverlayDocument;
import com.rensalor.android.ebook.epub.spec.PackageDocument;
import com.rensalor.android.ebook.epub.spec.Rootfile;
import com.rensalor.android.ebook.epub.xml.SimpleContainer;
import com.rensalor.android.ebook.epub.xml.SimplePackageDocument;
import com.rensalor.android.ebook.epub.xml.media.SimpleMediaOverlayDocument;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SimplePackageDocLoader implements PackageDocumentLoader {

    /**
     * Assigned in the static block at the end of the class.
     */
    public static final String TAG;
    /**
     * Buffer size in bytes for every BufferedInputStream that wraps an archive entry here.
     */
    public static final int BUFFER_SIZE = 8192;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    public static volatile SimplePackageDocLoader instance;

    /**
     * Resolves the package document name from the directory's container.xml and parses new
     * File(dir, name). Returns null when no name is found or when parsing throws any Exception.
     * The argument must be non-null because getAbsolutePath is called first.
     */
    public static SimplePackageDocument loadFromDir(File file) {
        String str = getOpfName(file.getAbsolutePath());
        SimplePackageDocument packageDocument = null;
        if (str == null) {
            Log.i(TAG, "Fail to get Publication document name from " + file.getAbsolutePath());
            packageDocument = null;
        } else {
            try {
                packageDocument = SimpleXmlSerializer.getInstance().read(new SimplePackageDocument(file.getAbsolutePath(), str), new File(file, str));
            } catch (Exception e) {
                Log.i(TAG, "Fail to load PackageDocument from " + file.getAbsolutePath());
                StringUtils.logWithPrefix("buildFromDir] ", e, TAG);
                packageDocument = null;
            }
        }
        return packageDocument;
    }

    /**
     * Archive counterpart of loadFromDir. The EpubFile opened here is closed on every exit path:
     * on each early return, after a successful parse, after a caught Exception, and before an
     * Error is rethrown.
     */
    public static SimplePackageDocument loadFromFile(File file) {
        EpubFile epubFile = new EpubFile(file.getAbsolutePath());
        if (!epubFile.isAvailable()) {
            Log.i(TAG, "Fail to create EpubFile from " + file.getAbsolutePath());
            epubFile.close();
            return null;
        }
        String opfName = getOpfName(epubFile);
        if (opfName == null) {
            Log.i(TAG, "Fail to get Publication document name from " + file.getAbsolutePath());
            epubFile.close();
            return null;
        }
        // opfName is an entry name inside the archive, for example "OEBPS/content.opf", not a file
        // system path.
        InputStream inputStream = epubFile.getInputStream(opfName);
        if (inputStream == null) {
            Log.i(TAG, StringUtils.newBuilder("Fail to get InputStream from Publication document ", opfName, " in ")
                    .append(file.getAbsolutePath()).toString());
            epubFile.close();
            return null;
        }
        SimplePackageDocument packageDocument;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
            packageDocument = SimpleXmlSerializer.getInstance().read(new SimplePackageDocument(file.getAbsolutePath(), opfName), bis);
            // The buffered stream is closed before the archive. A failure while closing is only
            // logged, so the document that was already parsed is still returned.
            try {
                bis.close();
            } catch (Exception e2) {
                Log.d(TAG, "Error occurs while closing InputStream " + opfName, e2);
            }
            epubFile.close();
        } catch (Exception e) {
            Log.i(TAG, "Fail to load PackageDocument from " + file.getAbsolutePath());
            Log.d(TAG, "buildFromEpubFile] " + e);
            packageDocument = null;
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e2) {
                    Log.d(TAG, "Error occurs while closing InputStream " + opfName, e2);
                }
            }
            epubFile.close();
        } catch (Throwable th) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e2) {
                    Log.d(TAG, "Error occurs while closing InputStream " + opfName, e2);
                }
            }
            epubFile.close();
            throw th;
        }
        return packageDocument;
    }

    /**
     * akfPath is the absolute path of an unpacked EPUB directory; null comes back if its container
     * is missing, unparsable or has no package rootfile.
     */
    public static String getOpfName(String akfPath) {
        Container container = loadContainer(akfPath);
        if (container == null) {
            Log.i(TAG, "Fail to load Container : " + akfPath);
            return null;
        }
        return getFullpath(container);
    }

    /**
     * Returns the full-path of the first rootfile whose media type is exactly
     * "application/oebps-package+xml". For example, rootfiles of types "application/xhtml+xml" and
     * then "application/oebps-package+xml" with "OEBPS/content.opf" yield "OEBPS/content.opf".
     * Later matches are ignored, and null comes back if none match.
     */
    public static String getFullpath(Container container) {
        if (container == null) {
            return null;
        }
        for (Rootfile rootfile : container.getRootfiles()) {
            if ("application/oebps-package+xml".equals(rootfile.getMediaType())) {
                return rootfile.getFullPath();
            }
        }
        Log.i(TAG, "No proper rootfile element.");
        return null;
    }

    public static String getOpfName(EpubFile epubFile) {
        Container container = loadContainer(epubFile);
        if (container == null) {
            Log.i(TAG, "Fail to load Container : " + epubFile.getName());
            return null;
        }
        return getFullpath(container);
    }

    /**
     * Parses META-INF/container.xml from inside the archive. The EpubFile is left open because the
     * caller owns it and may still read the package document from it.
     */
    public static Container loadContainer(EpubFile epubFile) {
        if (epubFile == null) {
            return null;
        }
        InputStream stream = epubFile.getInputStream("META-INF/container.xml");
        if (stream == null) {
            Log.i(TAG, "Can't find META-INF/container.xml in " + epubFile.getName());
            return null;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(stream, BUFFER_SIZE);
            Container container = SimpleXmlSerializer.getInstance().read(SimpleContainer.class, bis);
            try {
                bis.close();
            } catch (IOException e) {
                Log.e(TAG, "Error occurs while closing stream : " + epubFile.getName(), e);
            }
            return container;
        } catch (Exception e2) {
            Log.i(TAG, "Fail to parse container file : " + epubFile.getName());
            Log.d(TAG, "loadContainer] " + e2);
            if (bis != null) {
                try {
                    bis.close();
                    return null;
                } catch (IOException e3) {
                    Log.e(TAG, "Error occurs while closing stream : " + epubFile.getName(), e3);
                    return null;
                }
            }
            return null;
        } catch (Throwable th) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e4) {
                    Log.e(TAG, "Error occurs while closing stream : " + epubFile.getName(), e4);
                }
            }
            throw th;
        }
    }

    /**
     * Parses an XML display-options entry from an open archive. Returns null for a null archive, a
     * missing entry or a parse failure, and leaves the archive open for the caller to close.
     */
    public static DisplayOptions loadDisplayOptions(EpubFile epubFile, String optionsfilepath) {
        if (epubFile == null) {
            return null;
        }
        InputStream stream = epubFile.getInputStream(optionsfilepath);
        if (stream == null) {
            return null;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(stream, BUFFER_SIZE);
            DisplayOptions options = SimpleXmlSerializer.getInstance().read(DisplayOptions.class, bis);
            try {
                bis.close();
            } catch (IOException e) {
                Log.d(TAG, "Error occurs while closing stream : " + epubFile.getName(), e);
            }
            return options;
        } catch (Exception e2) {
            Log.i(TAG, "Fail to parse " + optionsfilepath + " in " + epubFile.getName());
            Log.d(TAG, "loadDisplayOptions] " + e2);
            if (bis != null) {
                try {
                    bis.close();
                    return null;
                } catch (IOException e3) {
                    Log.d(TAG, "Error occurs while closing stream : " + epubFile.getName(), e3);
                    return null;
                }
            }
            return null;
        } catch (Throwable th) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e4) {
                    Log.d(TAG, "Error occurs while closing stream : " + epubFile.getName(), e4);
                }
            }
            throw th;
        }
    }

    /**
     * Directory counterpart of loadContainer(EpubFile): reads epubDirPath/META-INF/container.xml
     * from disk and returns null when it is absent or fails to parse.
     */
    public static Container loadContainer(String epubDirPath) {
        Container container = null;
        File conatinerFile = new File(epubDirPath, "META-INF/container.xml");
        if (conatinerFile.exists()) {
            try {
                container = SimpleXmlSerializer.getInstance().read(SimpleContainer.class, conatinerFile);
            } catch (Exception e) {
                Log.i(TAG, "Fail to parse container file : " + epubDirPath);
                StringUtils.logWithPrefix("loadContainer] ", e, TAG);
            }
        } else {
            Log.i(TAG, "Can't find META-INF/container.xml in " + epubDirPath);
        }
        return container;
    }

    public static DisplayOptions loadDisplayOptions(String epubDirPath, String optionsfilepath) {
        DisplayOptions displayOptions = null;
        // A null or empty directory path or options path skips the disk lookup entirely and yields
        // null.
        if (!(epubDirPath == null || epubDirPath.length() == 0 || optionsfilepath == null || optionsfilepath.length() == 0)) {
            File displayOptionsFile = new File(epubDirPath, optionsfilepath);
            if (displayOptionsFile.exists()) {
                try {
                    displayOptions = SimpleXmlSerializer.getInstance().read(DisplayOptions.class, displayOptionsFile);
                } catch (Exception e) {
                    Log.i(TAG, "Fail to parse " + optionsfilepath + " in " + epubDirPath);
                    StringUtils.logWithPrefix("loadDisplayOptions] ", e, TAG);
                }
            }
        }
        return displayOptions;
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static SimplePackageDocLoader getInstance() {
        if (instance == null) {
            synchronized (SimplePackageDocLoader.class) {
                if (instance == null) {
                    instance = new SimplePackageDocLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Judged by name alone and case-sensitively: "book.epub" passes, while "book.EPUB" and
     * directories fail, and the content is never inspected.
     */
    public static boolean isEpubFile(File file) {
        boolean b = false;
        if (!(file == null || !file.isFile())) {
            String filename = file.getName();
            if (filename != null && filename.endsWith(".epub")) {
                b = true;
            }
        }
        return b;
    }

    /**
     * A directory counts as an unpacked EPUB when META-INF/container.xml exists beneath it.
     */
    public static boolean isEpubDir(File file) {
        if (file == null || !file.isDirectory()) {
            return false;
        }
        File contaner = new File(file, "META-INF/container.xml");
        if (contaner.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns display options for an archive or an unpacked directory, trying the first property
     * file and then the second, and returns null for anything else. An archive that cannot be
     * opened is still closed before null is returned.
     */
    public static DisplayOptions loadDisplayOptions(File file) {
        if (file == null) {
            throw new IllegalArgumentException("File must not be null.");
        } else if (isEpubFile(file)) {
            EpubFile akfFile = new EpubFile(file.getAbsolutePath());
            if (akfFile.isAvailable()) {
                DisplayOptions displayOptions = loadDisplayOptions(akfFile, "META-INF/incube.opm.property.xml");
                // Fall back to the Samsung property file
                if (displayOptions == null) {
                    displayOptions = loadDisplayOptions(akfFile, "META-INF/samsung.opm.property.xml");
                }
                // Closed only after both lookups, because the fallback reads from the same open
                // archive.
                akfFile.close();
                return displayOptions;
            }
            Log.i(TAG, "Fail to create EpubFile from " + file.getAbsolutePath());
            akfFile.close();
            return null;
        } else if (isEpubDir(file)) {
            String epubDirPath = file.getAbsolutePath();
            DisplayOptions displayOptions = loadDisplayOptions(epubDirPath, "META-INF/incube.opm.property.xml");
            if (displayOptions == null) {
                displayOptions = loadDisplayOptions(epubDirPath, "META-INF/samsung.opm.property.xml");
            }
            return displayOptions;
        } else {
            return null;
        }
    }

    /**
     * Returns the directory part of an OPF path. "OEBPS/text/content.opf" gives "OEBPS/text", and
     * "content.opf" gives "". On Android the separator is '/'.
     */
    public static String getPackagePath(String opfPath) {
        if (opfPath == null) {
            return null;
        }
        int index = opfPath.lastIndexOf(File.separatorChar);
        // Requiring index > 0 means a path with a single leading separator, such as
        // "/content.opf", gives "" rather than an empty substring call.
        if (index > 0) {
            return opfPath.substring(0, index);
        }
        return "";
    }

    /**
     * The .epub name check runs before the directory check, so a regular .epub file is always read
     * as an archive. Other non-null inputs give null.
     */
    @Override
    public PackageDocument load(File file) {
        if (file == null) {
            throw new IllegalArgumentException("File must not be null.");
        } else if (isEpubFile(file)) {
            return loadFromFile(file);
        } else {
            if (isEpubDir(file)) {
                return loadFromDir(file);
            }
            return null;
        }
    }

    /**
     * Parses a media overlay document from a path on disk. It logs the path and whether it exists
     * on each call, and returns null when the file is absent or reading fails.
     */
    public MediaOverlayDocument loadMediaOverlay(String path) {
        File file = new File(path);
        Log.e(TAG, StringUtils.newBuilder("loadMediaOverlay]", path, ":").append(file.exists()).toString());
        if (!file.exists()) {
            return null;
        }
        // try-with-resources closes the FileInputStream whether parsing succeeds or throws.
        try (FileInputStream fis = new FileInputStream(file)) {
            return SimpleXmlSerializer.getInstance().read(SimpleMediaOverlayDocument.class, fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    static {
        // Gives TAG its value when the class is initialized.
        TAG = "SimplePackageDocLoader";
    }
}
