/*
 * Wraps ImmersionBar to set the status-bar look, and pads views by the status bar's height.
 */
package core.common.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtils {
    /** Pads a top bar by the status-bar height, so its content sits below the status bar. */
    fun setStatusBarPadding(activity: Activity, view: View) {
        // Adds to the current top padding, so calling it twice on one view pads that view twice.
        view.setPadding(
            view.paddingLeft, view.paddingTop + ImmersionBar.getStatusBarHeight(activity),
            view.paddingRight, view.paddingBottom
        )
    }

    /** Dark status-bar font when dark is true, light otherwise. */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        // init applies the settings built up on the chain.
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
