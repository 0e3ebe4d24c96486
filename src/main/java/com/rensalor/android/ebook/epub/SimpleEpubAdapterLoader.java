/*
 * Loads a package document from a source directory and wraps it in an EpubGlbRendAdapter,
 * returning null when no package document could be loaded.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EpubResourceAdapterFactory;
import com.rensalor.android.ebook.epub.spec.PackageDocument;

import java.io.File;

/**
 * {@link EpubResourceAdapter} 객체를 생성하여 반환하는 간단한 구현체.
 */
public class SimpleEpubAdapterLoader extends EpubResourceAdapterFactory {

    @Override
    public EpubResourceAdapter loadAdapter(File srcDir) {
        final PackageDocument pkgDoc = SimplePackageDocLoader.getInstance().load(srcDir);
        if (pkgDoc == null) {
            return null;
        }

        return new EpubGlbRendAdapter(pkgDoc);
    }

}
