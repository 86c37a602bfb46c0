/*
 * Gives the current moment as formatted text: now formats whatever getCurrentTime returns, in the
 * default locale.
 */
package core.app.bus.feature.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(getCurrentTime())

    fun getCurrentTime(): Date = Date()
}
