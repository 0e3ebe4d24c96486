package com.rensalor.android.ebook.epub.xml.util;

import org.simpleframework.xml.core.Persister;

/**
 * This class is a simple singleton implementation of the {@code Serializer} interface over
 * {@code Persister} as a base class.
 */

public class SimpleXmlSerializer extends Persister {

    /**
     * Shared through getInstance, so every read in the app goes through this one Persister.
     * volatile makes the double-checked locking publish a complete instance.
     */
    public volatile static SimpleXmlSerializer instance;

    public static SimpleXmlSerializer getInstance() {
        if (instance == null) {
            synchronized (SimpleXmlSerializer.class) {
                if (instance == null) {
                    instance = new SimpleXmlSerializer();
                }
            }
        }

        return instance;
    }
}
