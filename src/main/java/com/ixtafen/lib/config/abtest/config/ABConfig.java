/*
 * check accepts a test only with a non-empty name and at least one plan. For example, name "t1"
 * with an empty data list fails. ABCtrl.check always returns true, so a ctrl adds no restriction.
 */
package com.ixtafen.lib.config.abtest.config;

import java.util.List;
import java.util.Map;

/** One A/B test: its plans (data) and the gates a user must pass to join. */
public class ABConfig {
    public String name;
    public String desc;
    /** One parameter map per plan: A, B, ... */
    public List<Map<String, String>> data;
    public int appVer;
    public boolean isOnlyNew;
    public boolean isOnlyEqualVer;
    public ABCtrl ctrl;

    public boolean check() {
        return name != null && !name.isEmpty() && data != null && !data.isEmpty();
    }

    /** Extra condition of a test; none set lets every user in. */
    public static class ABCtrl {
        public boolean check() {
            return true;
        }
    }
}
