/*
 * Reports whether the active network is connected; having no active network counts as offline.
 */
package com.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.app.base.App

object NetworkUtils {
    fun isNetworkAvailable(): Boolean {
        val cm = App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
