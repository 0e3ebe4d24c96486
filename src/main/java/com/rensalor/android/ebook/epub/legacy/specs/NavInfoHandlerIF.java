/*
 * A parse handler that also exposes the NavInfo it built.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public interface NavInfoHandlerIF extends XPPHandlerIF {
    public NavInfo getNavInfo();
}
