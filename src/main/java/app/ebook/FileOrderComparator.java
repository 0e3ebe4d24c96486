package app.ebook;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the scanned book files by name, so the import list has a stable order.
 */
public class FileOrderComparator implements Comparator<File> {
    public final EbookImporter importer;

    public FileOrderComparator(EbookImporter importer) {
        this.importer = importer;
    }

    @Override
    public int compare(File left, File right) {
        return left.getName().compareToIgnoreCase(right.getName());
    }
}
