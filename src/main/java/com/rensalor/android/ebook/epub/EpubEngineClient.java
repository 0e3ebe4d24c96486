/*
 * Subtype of EBookEngineClient that declares no members of its own.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookEngineClient;

public interface EpubEngineClient extends EBookEngineClient {
}
