/*
 * Holds the package's unique-identifier id and its version string, with the 3.0 and 2.0 version
 * strings as constants.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class OpfPackage {
    public static final String VERSION_30 = "3.0";

    public static final String VERSION_20 = "2.0";

    public String uidId;

    public String version;

    public OpfPackage(String uidId, String version) {
        this.uidId = uidId;
        this.version = version;
    }

    public String getUniqueIdentifierId() {
        return uidId;
    }

    public String getVersion() {
        return version;
    }
}
