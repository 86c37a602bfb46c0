/*
 * Shows the platform date picker, preset from the given date or from today when year is 0, and
 * reports the pick to the callback with the month turned back into 1–12.
 */
package common.wish.core.feature

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar

/** Picks a date; month is 1-12. A year of 0 (no date yet) starts from today. */
class DatePickDialog(private val activity: Activity, private val year: Int, private val month: Int, private val day: Int) {
    interface Callback {
        fun onDatePicked(year: Int, month: Int, day: Int)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        val today = Calendar.getInstance()
        val y = if (year != 0) year else today.get(Calendar.YEAR)
        // DatePickerDialog months run 0–11, so the 1–12 input is shifted down; today's MONTH is
        // already 0-based.
        val m = if (year != 0) month - 1 else today.get(Calendar.MONTH)
        val d = if (year != 0) day else today.get(Calendar.DAY_OF_MONTH)
        // pm + 1 turns the picker's 0-based month back to 1–12: a picked 2 is reported as 3.
        DatePickerDialog(activity, { _, py, pm, pd -> callback?.onDatePicked(py, pm + 1, pd) }, y, m, d).show()
    }
}
