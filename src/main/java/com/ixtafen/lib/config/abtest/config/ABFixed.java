/*
 * A plain holder. parameterMap starts empty, so an entry without parameters has an empty map
 * rather than null.
 */
package com.ixtafen.lib.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

/** Parameters fixed for a test name, for all users or only new ones. */
public class ABFixed {
    public boolean isOnlyNew;
    public Map<String, String> parameterMap = new HashMap<>();
    public String desc;
}
