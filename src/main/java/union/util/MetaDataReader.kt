/*
 * Reads one value from the application's manifest meta-data. It falls back to the caller's default
 * when the meta-data is absent, the key is missing or the package lookup fails.
 */
package union.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object MetaDataReader {
    //从AndroidMainfest.xml里面根据key读取value
    fun <T:Any> getMetaData(context: Context, key: String,def:T): T? {
        var application: ApplicationInfo? = null
        try {
            application = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            if (application?.metaData != null) {
                if(application.metaData.containsKey(key)){
                    // With a String default, a stored 123 comes back as "123"; with an Int
                    // default, the stored Integer is returned as is.
                    val value = application.metaData[key]
                    // A String default gets the value as text (a numeric manifest value is stored as
                    // a number); any other default gets the stored value itself.
                    return (if (def is String) value.toString() else value) as T
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return def
    }
}
