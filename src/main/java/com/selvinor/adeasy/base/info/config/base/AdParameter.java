/*
 * Holds one ad unit's settings plus a string map for any platform-specific extras. PlatformConfig
 * creates these units and stamps them with its group, and as a Weight a unit can be picked by
 * weight inside that group. Every field starts non-null, with empty strings and weight 1, so a new
 * unit is eligible until its weight is lowered.
 */
package com.selvinor.adeasy.base.info.config.base;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad unit of a platform: its code, its type (see ADInfo.TYPE_*), its group and its weight.
 * A weight of 0 or less keeps the unit from being picked.
 */
public class AdParameter implements Weight {

    private String code = "";
    private String type = "";
    private String group = "";
    private int weight = 1;
    private Map<String, String> parameters = new HashMap<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setParameter(String key, String value) {
        if (parameters == null) parameters = new HashMap<>();
        parameters.put(key, value);
    }

    /**
     * Returns defValue when the key has no value.
     */
    public String getParameter(String key, String defValue) {
        // A key stored with a null value reads the same as a missing key: after setParameter("a",
        // null), getParameter("a", "x") returns "x". A null map is read as empty.
        String value = parameters == null ? null : parameters.get(key);
        return value == null ? defValue : value;
    }
}
