/*
 * Returns the given context unchanged; provider and activity key are ignored.
 */
package ads.empty;

import android.app.Activity;
import android.content.Context;

public final class AdContexts {

    public static Context wrapContext(AdProvider provider, Context context, Activity contentKey) {
        return context;
    }

}
