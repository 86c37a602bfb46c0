/*
 * Turns a calendar day into a weekday name.
 */
package core.common.util

import java.util.Calendar

object WeekUtils {
    private val NAMES = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** The weekday of year/month (1-12)/day, e.g. 星期三. */
    fun weekText(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        // Calendar months start at 0, hence month - 1.
        c.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Sunday picks NAMES[0].
        return NAMES[c.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
