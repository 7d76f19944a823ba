/*
 * Wraps the Manager lifecycle, login and real-name calls behind one enabled flag, so the whole
 * integration can be switched off. init must run first: it stores the flag and initialises Manager
 * only when the flag is true. Every later method forwards to Manager only while enabled holds.
 */
package union.huawei

import android.app.Activity
import android.app.Application
import com.selvinor.publicLib.union.huawei.Manager

class HuaweiHelper() {
    var enabled = false

    fun init(app: Application,enabled:Boolean) {
        this.enabled = enabled
        if(this.enabled){
            Manager.init(app)
        }
    }

    fun setRealNameListener(listener: RealNameCallback) {
        if(this.enabled){
            Manager.setRealNameListener(RealNameAdapter((listener)))
        }
    }

    fun onCreate(activity: Activity) {
        if(this.enabled){
            Manager.onCreate(activity)
        }
    }

    fun onResume(activity: Activity) {
        if(this.enabled){
            Manager.onResume(activity)
        }
    }

    fun onPause(activity: Activity) {
        if(this.enabled){
            Manager.onPause(activity)
        }
    }

    fun onDestroy(activity: Activity) {
        if(this.enabled){
            Manager.onDestroy(activity)
        }
    }

    /**
     * When disabled, the callback is never called, so callers must not wait on it.
     */
    fun loginSilent(activity: Activity, callback: (Boolean) -> Unit) {
        if(this.enabled){
            Manager.loginSilent(activity,callback)
        }
    }

    class RealNameAdapter(val listener: RealNameCallback) : Manager.RealNameListener {

    }

    interface RealNameCallback {
    }
}
