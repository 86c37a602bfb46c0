/*
 * Draws a month as a seven-column grid of TextViews, rebuilt from scratch on each redraw.
 * setHeaderText and setFullDateText only set the shown month and the selected day; redraw or
 * refreshCalendar must run afterwards to show the change. Paging moves the month and reports the
 * new position and month to the pager listener. Tapping a day moves the selection, reports it,
 * then redraws.
 */
package com.valrebex.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dh.bus.goldbee.R
import core.diary.module.data.model.DateSelection
import core.diary.module.data.store.Diary
import core.diary.module.data.store.DiaryStore
import java.util.Calendar

/**
 * A month grid: a weekday row, then one cell per day of the shown month. The selected day's cell is
 * selected (filled red); days with a stored diary are activated (pink).
 */
class CalendarView(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {
    private var year = 0
    private var month = 0 // 1-12
    private var selected: IntArray = Diary.defaultDate()
    /**
     * Counts paging steps: two nextMonth calls and then one previousMonth give 1.
     */
    private var position = 0 // pages moved from the header month
    private var onChoose: ((View, DateSelection) -> Unit)? = null
    private var onPager: ((Int, IntArray?) -> Unit)? = null

    init {
        // Seven columns, so the cells wrap into weeks that start on Sunday.
        columnCount = 7
        year = selected[0]
        month = selected[1]
    }

    /** The shown month, as "year.month". */
    fun setHeaderText(text: String) {
        // A text without a dot, or with a part that is not a number, throws.
        val parts = text.split(".")
        year = parts[0].toInt()
        month = parts[1].toInt()
    }

    /** The selected day, as "year.month.day". */
    fun setFullDateText(text: String) {
        // Compared whole against each day's [year, month, day], so it matches a cell only with
        // exactly three parts.
        selected = text.split(".").map { it.toInt() }.toIntArray()
    }

    fun setOnSingleChooseListener(listener: (View, DateSelection) -> Unit) {
        onChoose = listener
    }

    fun setOnPagerChangeListener(listener: (Int, IntArray?) -> Unit) {
        onPager = listener
    }

    fun previousMonth() = page(-1)

    fun nextMonth() = page(1)

    private fun page(step: Int) {
        // Counts months from year 0 so the step carries across years: year 5, month 12, step 1
        // gives 72, that is year 6, month 1.
        val months = year * 12 + month - 1 + step
        year = months / 12
        month = months % 12 + 1
        position += step
        redraw()
        onPager?.invoke(position, intArrayOf(year, month))
    }

    /** Reads the days with diaries again and redraws. */
    fun refreshCalendar() = redraw()

    /** Builds the cells of the shown month. */
    fun redraw() {
        removeAllViews()
        for (name in "日一二三四五六") addCell(name.toString())
        val c = Calendar.getInstance()
        // Day 1 of the shown month; Calendar months start at 0, hence month - 1.
        c.set(year, month - 1, 1)
        // Blanks fill the weekdays before day 1; DAY_OF_WEEK runs from 1 (Sunday) to 7, so a month
        // starting on Wednesday (4) gets three blanks.
        repeat(c.get(Calendar.DAY_OF_WEEK) - 1) { addCell("") }
        // Loaded once per redraw and shared by every day cell.
        val diaries = DiaryStore.getAll()
        for (day in 1..c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val date = intArrayOf(year, month, day)
            val cell = addCell(day.toString())
            cell.isSelected = date.contentEquals(selected)
            cell.isActivated = diaries.any { it.date.contentEquals(date) }
            val red = ContextCompat.getColor(context, R.color.tab_red)
            // Selection takes precedence over the diary mark, so a selected day that has a diary
            // shows red, not pink.
            if (cell.isSelected) {
                cell.setBackgroundColor(red)
                cell.setTextColor(Color.WHITE)
            } else if (cell.isActivated) {
                cell.setBackgroundColor(ContextCompat.getColor(context, R.color.diary_marked))
            }
            // The listener sees the new date first; the redraw then takes the colour off the old
            // selected cell.
            cell.setOnClickListener {
                selected = date
                onChoose?.invoke(it, DateSelection(date))
                redraw()
            }
        }
    }

    private fun addCell(text: String): TextView {
        val cell = TextView(context)
        cell.text = text
        cell.gravity = Gravity.CENTER
        cell.setTextColor(Color.BLACK)
        // Width 0 with column weight 1 shares the row evenly among the seven columns; the height
        // is 40dp converted to pixels.
        val lp = LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f))
        lp.width = 0
        lp.height = (40 * resources.displayMetrics.density).toInt()
        addView(cell, lp)
        return cell
    }
}
