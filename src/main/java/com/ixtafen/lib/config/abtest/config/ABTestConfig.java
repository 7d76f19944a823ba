/*
 * findTest scans abList in order and returns the first non-null entry whose name equals the
 * argument, or null if none does. The argument must not be null. getFixed is a plain map lookup
 * that returns null when the name has no fixed entry. The collections start empty, while
 * listenEvent starts null.
 */
package com.ixtafen.lib.config.abtest.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The remote "ABTest" config; field names are its JSON keys. */
public class ABTestConfig {
    /** How many valid tests one user may join. */
    public int maxABSize = 1;
    public List<String> listenEvent;
    public Map<String, ABFixed> fixed = new HashMap<>();
    public List<ABConfig> abList = new ArrayList<>();

    public ABConfig findTest(String name) {
        for (ABConfig config : abList) {
            if (config != null && name.equals(config.name)) return config;
        }
        return null;
    }

    public ABFixed getFixed(String name) {
        return fixed.get(name);
    }
}
