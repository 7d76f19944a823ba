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
                    val any = application.metaData[key]
                    return any.toString() as T
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }
}
