/*
 * Subtype of EBookFragmentSelector that declares no methods of its own.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookFragmentSelector;

public interface EpubCfiSelector extends EBookFragmentSelector {

}
