/*
 * A plain holder pairing a position number with a string value.
 */
package com.ixtafen.lib.config.abtest.info;

/** A test record as stored by the v2 history. */
public class ABValueInfoOld {
    public int position;
    public String value;
}
