/*
 * Read-only view of a manifest that exposes only its list of items.
 */
package com.rensalor.android.ebook.epub.spec;

import java.util.List;

public interface Manifest {

	List<Item> getItems();
}
