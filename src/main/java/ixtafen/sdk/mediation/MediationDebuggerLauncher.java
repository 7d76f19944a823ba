/*
 * Opens the AppLovin MAX mediation debugger through the AppLovin SDK instance bound to the given
 * context.
 */
package ixtafen.sdk.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class MediationDebuggerLauncher {

    /**
     * 启动Max调试器
     */
    public static void showMediationDebugger(Context context) {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }
}
