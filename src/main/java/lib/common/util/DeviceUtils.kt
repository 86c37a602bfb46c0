/*
 * Returns the device's ANDROID_ID setting, or "" when it is null.
 */
package lib.common.util

import android.provider.Settings
import com.app.base.App

object DeviceUtils {
    fun getDeviceId(): String =
        Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
