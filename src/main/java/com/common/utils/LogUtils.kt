/*
 * Writes debug messages to Logcat under the fixed tag LogUtils.
 */
package com.common.utils

import android.util.Log

object LogUtils {
    fun d(msg: String) {
        Log.d("LogUtils", msg)
    }
}
