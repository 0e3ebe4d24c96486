/*
 * Accepts entries whose text after the last dot is zip, epub or pdf, ignoring case; a name with no
 * dot is compared whole, so a file named "PDF" passes.
 */
package app.ebook;

import java.io.File;
import java.io.FilenameFilter;

public class EbookFileFilter implements FilenameFilter {
    public final EbookImporter importer;

    public EbookFileFilter(EbookImporter importer) {
        this.importer = importer;
    }

    @Override
    public boolean accept(File file, String filename) {
        String extension = filename.substring(filename.lastIndexOf(".")+1);
        boolean isAcceptable = (extension.equalsIgnoreCase(EbookImporter.ZIP_EXTENSION)
                || extension.equalsIgnoreCase(EbookImporter.EPUB_EXTENSION)
                || extension.equalsIgnoreCase(EbookImporter.PDF_EXTENSION));
        return isAcceptable;
    }
}
