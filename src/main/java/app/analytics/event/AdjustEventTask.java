/*
 * Runnable that sends one named event to Adjust when run, after logging it; trackAdjustEvent
 * queues it. Adjust enablement is checked at run time, so nothing is sent if Adjust is off by
 * then.
 */
package app.analytics.event;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.lib.log.IxtafenLog;

import ixtafen.sdk.core.reflect.ModuleAvailability;

public final class AdjustEventTask implements Runnable {
    public final String eventName;

    public AdjustEventTask(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        if (ModuleAvailability.isAdjustEnabled()) {
            IxtafenLog.logEvent("Adjust", eventName);
            Adjust.trackEvent(new AdjustEvent(eventName));
        }
    }

}
