/*
 * Describes one AB test entry: its name and description, a key-to-value parameter map, a position,
 * a validity flag and a creation time, plus a text dump of its parameters.
 */
package com.ixtafen.lib.config.abtest.info;

import sdk.common.text.util.TextBuilder;

import java.util.HashMap;
import java.util.Map;

public class ABValueInfo {

    public String name;
    public String desc;
    public Map<String, String> parameterMap = new HashMap<>();
    public int position = -1;
    public boolean isValid = false;
    public long time = System.currentTimeMillis();

    public ABValueInfo(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public boolean isValid() {
        // Validity comes from position alone: the default of -1 counts as invalid, and any value
        // of 0 or more counts as valid.
        return position >= 0;
    }

    public String toParameterString() {
        // Produces one tab-indented, labelled key=value line per parameter, each ending in a
        // newline, in the map's iteration order; an empty map gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (String key : parameterMap.keySet()) {
            TextBuilder.appendAll(builder, "\t【参数】", key, "=", parameterMap.get(key));
            builder.append("\n");
        }
        return builder.toString();
    }
}
