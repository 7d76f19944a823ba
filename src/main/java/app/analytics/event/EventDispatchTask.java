/*
 * Background task that dispatchEvent queues for events sent early. It runs reportToYf under the
 * class lock with the merged map it was given.
 */
package app.analytics.event;

import java.util.Map;

/** 在后台线程将事件上报到 YF 的任务。 */
public final class EventDispatchTask implements Runnable {
    public final String eventName;
    public final Map params;

    public EventDispatchTask(String eventName, Map params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public final void run() {
        Class<AnalyticsManager2> lock = AnalyticsManager2.class;
        synchronized (lock) {
            AnalyticsManager2.reportToYf(eventName, params);
        }
    }

}
