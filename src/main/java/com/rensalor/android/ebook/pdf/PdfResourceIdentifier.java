/*
 * Marker interface extending EBookResourceIdentifier without adding members.
 */
package com.rensalor.android.ebook.pdf;

import com.rensalor.android.ebook.EBookResourceIdentifier;

public interface PdfResourceIdentifier extends EBookResourceIdentifier {
}
