/*
 * A plain key and value pair with public fields and no behavior.
 */
package com.ixtafen.lib.config.abtest.info;

/** One parameter of a plan, as listed on the A/B screen. */
public class ABParameterInfo {
    public String key;
    public String value;
}
