/*
 * Recognizes EPUB sources given as a directory or a file and turns them into SimpleEpubPublication
 * objects built from the loaded package document and its display options.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookBuilder;
import com.rensalor.android.ebook.epub.spec.DisplayOptions;
import com.rensalor.android.ebook.epub.spec.PackageDocument;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.File;

/**
 * {@link EBook} 인스턴스를 생성하여 반환하는 간단한 구현체.
 *
 */
public class SimpleEpubBuilder implements EBookBuilder {


    public static final String TAG = "SimpleEpubBuilder";


    @Override
    public EBook.EBookType getType() {
        return EBook.EBookType.EPUB;
    }

    @Override
    public boolean isProperSource(File srcPath) {
        return SimplePackageDocLoader.isEpubDir(srcPath) || SimplePackageDocLoader.isEpubFile(srcPath);
    }


    @Override
    public EBook load(File srcPath) {
        // A null result means the source could not be read as a package, and the display options
        // are only loaded after that check.
        final PackageDocument pkgDoc = SimplePackageDocLoader.getInstance().load(srcPath);
        if (pkgDoc == null) {
            return null;
        }

        DisplayOptions displayOptions = SimplePackageDocLoader.loadDisplayOptions(srcPath);
        // The absolute source path becomes the publication's name, and the package path is derived
        // from the OPF name.
        return new SimpleEpubPublication(pkgDoc, srcPath.getAbsolutePath(),
                EpubUtils.getPackagePath(pkgDoc.getOpfName()), displayOptions);
    }



}
