/*
 * Loads the engine settings from a classpath properties resource once through a lazily created
 * shared instance, and builds objects by reflection from class names. The key constants name
 * entries that getProperty reads, and getProperty creates the instance on first call.
 */
package com.rensalor.android.ebook;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * 표준전자책 엔진의 설정 프로퍼티를 로딩하고, 설정된 클래스를 인스턴스화하는 클래스<br>
 */
public class EBookContext {

    public static final String TAG = "EBookContext";

    public static final String PROPERTIES     = "/in3engine.properties";
    public static final String BUILDER_PDF    = "ebookfactory.pdf";
    public static final String BUILDER_EPUB   = "ebookfactory.epub";
    public static final String BUILDER_DTEXT  = "ebookfactory.dtext";
    public static final String ADAPTER_EPUB   = "adapterfactory.epub";
    public static final String ADAPTER_DTEXT  = "adapterfactory.dtext";
    public static final String ADAPTER_LOADER_EPUB  = "adapterloader.epub";
    public static final String ADAPTER_LOADER_DTEXT = "adapterloader.dtext";

    /**
     * Uses the no-argument constructor and returns null after logging on any failure, so callers
     * must check for null.
     */
    public static Object instantiate(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> c = clazz.getDeclaredConstructor();
            // Lets a private no-argument constructor be called too.
            c.setAccessible(true);
            return c.newInstance();
        } catch ( ClassNotFoundException e ) {
            Log.e(TAG, "No matching class name " + className, e);
        } catch ( Exception e ) {
            Log.e(TAG, "Fail to instantiate class " + className, e);
        }

        return null;
    }

    public Properties props   = null;
    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    public static volatile EBookContext instance;

    public EBookContext() {
        loadProperties();
    }

    private void loadProperties() {
        props = new Properties();
        // The leading slash resolves the name from the classpath root, not this package.
        InputStream is = EBookContext.class.getResourceAsStream(PROPERTIES);
        try {
            props.load(is);
        } catch ( IOException e ) {
            // After this failure props stays empty or partly filled, so getProperty may return
            // null.
            Log.e(TAG, "Fail to load engine properties.", e);
        } finally {
            try {
                if ( is != null ) is.close();
            } catch ( Exception e ) {
            }
        }
    }

    public static EBookContext getInstance() {
        if ( instance == null ) {
            synchronized ( EBookContext.class ) {
                if ( instance == null ) {
                    instance = new EBookContext();
                }
            }
        }
        return instance;
    }

    public static String getProperty(String key) {
        // Returns null when the key is absent.
        return getInstance().props.getProperty(key);
    }
}
