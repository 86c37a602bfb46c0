/*
 * Gathers small activity and view helpers: status-bar spacing, hiding the keyboard, and requesting
 * the location permissions.
 */
package com.common.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.gyf.immersionbar.ImmersionBar

/**
 * View helpers. The fl_n_a containers were for ads; the ad service is not rebuilt here, so runAction runs
 * its block at once, runActionAsync posts it to the main thread and showInContainer shows nothing.
 */
object ViewUtils {

    fun runAction(activity: Activity, block: () -> Unit) {
        block()
    }

    fun runActionAsync(activity: Activity, block: () -> Unit) {
        // The block runs after the current main-thread message, even when this is called on the
        // main thread.
        Handler(Looper.getMainLooper()).post { block() }
    }

    fun showInContainer(activity: Activity, container: ViewGroup) {
    }

    fun adjustTopMargin(activity: Activity, view: View) {
        // Throws ClassCastException if the parent gives the view layout params without margins.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Sets the top margin to the status bar height, replacing any earlier margin, so the view
        // sits just below the bar.
        params.topMargin = ImmersionBar.getStatusBarHeight(activity)
        view.layoutParams = params
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so the view must be attached for the keyboard to close.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getLocationPermissions(): Array<String> = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /** Asks for the permissions; callback runs once all are granted. */
    fun requestPermissions(activity: ComponentActivity, requestCode: Int, permissions: Array<String>, callback: () -> Unit) {
        // Registers a new launcher under a key built from requestCode and launches it at once. The
        // callback runs only when every permission in the result was granted; a denial does
        // nothing.
        activity.activityResultRegistry.register(
            "permissions_$requestCode", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            if (result.values.all { it }) callback()
        }.launch(permissions)
    }
}
