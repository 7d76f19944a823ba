/*
 * Base for each platform's typed config, filled either by a subclass through addInnerParameter or
 * from the online config by OLConfig.toADConfig. It holds the platform's group and weight and an
 * ordered list of AdParameter units. Every unit added takes the platform's current group, and
 * setGroup later re-stamps them all, so the units always report their platform's group; handlers
 * then read the units of a type through parameterValues.
 */
package com.selvinor.adeasy.base.info.config.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Configuration of one ad platform: the handler class that serves it, its weight among platforms
 * and its ad units.
 */
public abstract class PlatformConfig implements Weight {

    private String group = "";
    private int weight = 1;
    private final List<AdParameter> parameters = new ArrayList<>();

    /** Name of the handler class (a BaseAdHandler with a static init(Application)). */
    public abstract String getClassName();

    /** Name of the native ad handler class; null when the platform has none. */
    public String getNativeClassName() {
        return null;
    }

    @Override
    public String getGroup() {
        return group;
    }

    /**
     * Units are usually added before the group is known, so they take the group here.
     */
    public void setGroup(String group) {
        this.group = group;
        for (AdParameter parameter : parameters) {
            parameter.setGroup(group);
        }
    }

    @Override
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    protected final AdParameter addInnerParameter(String code, String type) {
        AdParameter parameter = new AdParameter();
        parameter.setCode(code);
        parameter.setType(type);
        addParameter(parameter);
        return parameter;
    }

    public void addParameter(AdParameter parameter) {
        parameter.setGroup(group);
        parameters.add(parameter);
    }

    /** The units of the given types, in the order they were added. */
    public List<AdParameter> parameterValues(String... types) {
        // Each unit is checked once against the given types, so a type named twice returns no
        // duplicates, and no types gives an empty list. Example: units A of type x, B of type y
        // and C of type z, asked for ("y", "x"), give [A, B].
        List<String> typeList = Arrays.asList(types);
        List<AdParameter> list = new ArrayList<>();
        for (AdParameter parameter : parameters) {
            if (typeList.contains(parameter.getType())) {
                list.add(parameter);
            }
        }
        return list;
    }
}
