/*
 * Keeps a three-level tally in memory: events, their parameter names, and each parameter's values,
 * every node with its own count. addEvent finds or creates the node at each level and increments
 * it. copy gives the debug screen a separate tree it can read while events keep arriving. Nodes
 * keep the order in which their names were first seen.
 */
package com.ixtafen.lib.event.info;

import app.analytics.event.AnalyticsManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Events sent in this run, counted by name, parameter and value, for the event debug screen. */
public class CollectEventInfo {
    public final List<EventInfo> eventInfoList = new ArrayList<>();

    public void addEvent(String name, Map<String, Object> params) {
        // For example, adding "open" with {src=push} twice and {src=home} once gives open 3, src
        // 3, push 2 and home 1.
        EventInfo event = find(eventInfoList, name, EventInfo::new);
        event.num++;
        // params must not be null; an empty map counts only the event.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            ParameterInfo parameter = find(event.parameterInfoList, entry.getKey(), ParameterInfo::new);
            parameter.num++;
            // Values are compared as strings, so the integer 1 and the string "1" share one count,
            // and a null value counts under "null".
            find(parameter.valueInfoList, String.valueOf(entry.getValue()), ValueInfo::new).num++;
        }
    }

    /** A deep copy, taken under the lock that addEvent runs under. */
    public CollectEventInfo copy() {
        CollectEventInfo copy = new CollectEventInfo();
        synchronized (AnalyticsManager2.class) {
            for (EventInfo event : eventInfoList) {
                EventInfo e = new EventInfo(event.name);
                e.num = event.num;
                for (ParameterInfo parameter : event.parameterInfoList) {
                    ParameterInfo p = new ParameterInfo(parameter.name);
                    p.num = parameter.num;
                    for (ValueInfo value : parameter.valueInfoList) {
                        ValueInfo v = new ValueInfo(value.name);
                        v.num = value.num;
                        p.valueInfoList.add(v);
                    }
                    e.parameterInfoList.add(p);
                }
                copy.eventInfoList.add(e);
            }
        }
        return copy;
    }

    /**
     * Linear search with exact, case-sensitive equals. A missing name is appended, so lookup time
     * grows with the list.
     */
    private static <T extends Named> T find(List<T> list, String name, java.util.function.Function<String, T> create) {
        for (T item : list) {
            if (item.name.equals(name)) return item;
        }
        T item = create.apply(name);
        list.add(item);
        return item;
    }

    /**
     * num is package-private, so code outside this package can only read counts, through getNum.
     */
    static class Named {
        public final String name;
        int num;

        Named(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }
    }

    public static class EventInfo extends Named {
        public final List<ParameterInfo> parameterInfoList = new ArrayList<>();

        EventInfo(String name) {
            super(name);
        }
    }

    public static class ParameterInfo extends Named {
        public final List<ValueInfo> valueInfoList = new ArrayList<>();

        ParameterInfo(String name) {
            super(name);
        }
    }

    public static class ValueInfo extends Named {
        ValueInfo(String name) {
            super(name);
        }
    }
}
