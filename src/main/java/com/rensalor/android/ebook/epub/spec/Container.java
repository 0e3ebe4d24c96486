/*
 * Read-only view of a container document, which only lists its rootfiles.
 */
package com.rensalor.android.ebook.epub.spec;

import java.util.List;

public interface Container {

	List<Rootfile> getRootfiles();
}
