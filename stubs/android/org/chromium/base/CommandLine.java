/*
 * Stand-in for Chromium's CommandLine as Crosswalk exposes it (served by no registry): the
 * switches appended for the Crosswalk views. The stand-in XWalkView reads none of them.
 */
package org.chromium.base;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {
    private static final CommandLine instance = new CommandLine();
    private final List<String> switches = new ArrayList<>();

    public static CommandLine getInstance() {
        return instance;
    }

    public synchronized void appendSwitch(String name) {
        switches.add(name);
    }
}
