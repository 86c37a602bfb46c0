/*
 * Reads this app's version name from the package manager, giving "" when there is none.
 */
package lib.common.util

import com.app.base.App

object AppUtils {
    fun getVersionName(): String {
        val context = App.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
