/*
 * Runnable that logs one event and sends it with its parameter map and context through
 * MobclickAgent.onEventObject. Umeng enablement is checked when the task runs, not when it is
 * built, so a task queued while Umeng was on does nothing if Umeng is off by run time.
 */
package app.analytics.event;

import android.content.Context;

import com.ixtafen.lib.log.IxtafenLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import ixtafen.sdk.core.reflect.ModuleAvailability;

public final class UmengEventTask implements Runnable {
    public final String eventName;
    public final Map params;
    public final Context context;

    public UmengEventTask(String eventName, Map params, Context context) {
        this.eventName = eventName;
        this.params = params;
        this.context = context;
    }

    @Override
    public final void run() {
        if (ModuleAvailability.isUmengEnabled()) {
            IxtafenLog.logEvent("Umeng", eventName, params);
            MobclickAgent.onEventObject(context, eventName, params);
        }
    }

}
