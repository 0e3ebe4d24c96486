/*
 * Stand-in for Crosswalk's XWalkPreferences (see XWalkView): named switches that the views made
 * afterwards read.
 */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    private static final Map<String, Boolean> values = new HashMap<>();

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    static synchronized boolean getValue(String key, boolean fallback) {
        Boolean v = values.get(key);
        return v == null ? fallback : v;
    }
}
