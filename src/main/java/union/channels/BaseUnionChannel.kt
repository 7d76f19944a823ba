/*
 * Abstract base for one distribution channel's SDK hooks, built around a UnionInfo. Subclasses
 * supply init, permission, exit and leisure-subject behaviour, while login and onPause default to
 * doing nothing. The companion holds a shared list of channels that anyMatch walks.
 */
package union.channels

import android.app.Activity
import android.app.Application
import com.selvinor.easy.union.info.UnionInfo

abstract class BaseUnionChannel(val info:UnionInfo) {
    companion object{
        val channels: MutableList<BaseUnionChannel> = mutableListOf()

        // Calls the function on every channel; true if any of them returned true
        fun anyMatch(function: (BaseUnionChannel) -> Boolean): Boolean {
            // The loop keeps going after a match, so every channel's function runs; an empty list
            // gives false.
            var result = false
            channels.forEach {
                if (function(it)) {
                    result = true
                }
            }
            return result
        }
    }

    abstract fun init(app: Application)
    abstract fun requestPermission(activity: Activity)
    abstract fun exit(activity: Activity, callback: (Boolean) -> Unit):Boolean
    abstract fun openLeisureSubject()
    open fun login(activity: Activity){

    }
    open fun onPause(activity: Activity){

    }



}
