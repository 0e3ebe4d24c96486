package com.rensalor.android.ebook.epub.xml.util;

import android.util.Log;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Iso8601Converter {

    public static final String TAG = "Iso8601Converter";

    /**
     * Created lazily and shared. volatile lets the double-checked locking in getDatatypeFactory
     * publish a fully built instance.
     */
    public volatile static DatatypeFactory df;

    public static DatatypeFactory getDatatypeFactory() {
        if (df == null) {
            // If creation fails, df stays null and the next call tries again; the caller gets null
            // meanwhile.
            synchronized (DatatypeFactory.class) {
                if (df == null) {
                    try {
                        df = DatatypeFactory.newInstance();
                    } catch (DatatypeConfigurationException e) {
                        Log.e(TAG, "Fail to create a DatatypeFactory instance.", e);
                    }
                }
            }
        }

        return df;
    }

    /**
     * Parses the string argument as an ISO 8601.
     * 
     * @param str a {@code String} containing the ISO 8601 to be parsed
     * @return a {@code GregorianCalendar}, if a {@code DatatypeFactory} is available;<br>
     *         {@code null} otherwise.
     */
    public static GregorianCalendar parse(String str) {
        GregorianCalendar calendar = null;
        DatatypeFactory datatypeFactory = getDatatypeFactory();

        if (datatypeFactory != null) {
            // Throws IllegalArgumentException when str is not a valid lexical date or time, and
            // NullPointerException when str is null.
            XMLGregorianCalendar xmlCalendar = datatypeFactory.newXMLGregorianCalendar(str);
            calendar = xmlCalendar.toGregorianCalendar();
        }

        return calendar;
    }
}
