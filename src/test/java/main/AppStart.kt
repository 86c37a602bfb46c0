/*
 * Builds whatever activity the package's launcher intent names, lets the main looper settle, then
 * walks the window's view tree depth first so the printed lines follow the layout's nesting. The
 * backend server is stopped and Koin cleared in finally, even when setup throws.
 */
package main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: starts the backend replacement, sends the launcher intent and prints what the
 * screen shows (each visible text, indented by depth). Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        // Reuses the port from goldbee.api.url so the app and the server agree. The text after the
        // last colon has its slashes trimmed, so ":18090/" gives 18090. A URL without a port
        // leaves a host name there, and toInt throws.
        val port = System.getProperty("goldbee.api.url", "http://127.0.0.1:18090/").substringAfterLast(':').trim('/').toInt()
        val server = BackendServer.start(port)
        try {
            val context = RuntimeEnvironment.getApplication()
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            // The class name comes from the launch intent, so the manifest's launcher activity is
            // built; asSubclass throws if that class is not an Activity.
            val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java), launch).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("== " + activity.javaClass.name)
            print(activity.window.decorView, 0)
        } finally {
            server.stop(0)
            stopKoin()
        }
    }

    private fun print(view: View, depth: Int) {
        // A view that is not visible ends the walk for its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ".repeat(depth) + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
