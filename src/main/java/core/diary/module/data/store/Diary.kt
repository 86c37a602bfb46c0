/*
 * Supplies today's date in the three-number form that diaries use.
 */
package core.diary.module.data.store

import java.util.Calendar

object Diary {
    /** Today as [year, month 1-12, day]. */
    fun defaultDate(): IntArray {
        val c = Calendar.getInstance()
        // Calendar.MONTH starts at 0, so 1 is added.
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }
}
