/*
 * Process-wide flag, initially true, that ReferrerPingTask sets again after an unsuccessful ping.
 */
package app.nativead;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdFlags {
    public static AtomicBoolean referrerPingDue = new AtomicBoolean(true);
}
