/*
 * Builds a new main-looper Handler per call, so even a call on the main thread shows its toast
 * only after the current message finishes.
 */
package core.common.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.app.base.App

/**
 * Shows a message as a toast. It is posted to the main thread, so callers on any thread may use it.
 */
object ErrorReporter {
    fun show(msg: String?) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
