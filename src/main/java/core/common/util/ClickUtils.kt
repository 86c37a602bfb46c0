/*
 * Each listener from setClickListener keeps its own last-run time in its closure, while
 * isFastClick uses one time shared by every caller.
 */
package core.common.util

import android.os.SystemClock
import android.view.View

/**
 * Click listeners that drop a repeat click of the same view within [INTERVAL] ms.
 */
object ClickUtils {
    private const val INTERVAL = 500L
    private var lastFastCheck = 0L

    interface Callback {
        fun onClick()
    }

    fun setOnClick(view: View, onClickListener: Callback) {
        setClickListener(view) { onClickListener.onClick() }
    }

    fun setClickListener(view: View, block: () -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Dropped clicks leave last unchanged. Clicks at 1000, 1300 and 1600 ms run, drop and
            // run, since 1600 is 600 ms after the last run.
            if (last == 0L || now - last >= INTERVAL) {
                last = now
                block()
            }
        }
    }

    /** True when called again within [INTERVAL] ms of its previous call. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastFastCheck != 0L && now - lastFastCheck < INTERVAL
        // Updated on every call, fast or not, so calls at 1000, 1300 and 1600 ms give false, true,
        // true.
        lastFastCheck = now
        return fast
    }
}
