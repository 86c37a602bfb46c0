/*
 * Shows a month calendar with the diary entries of the chosen day listed below it. initLayout
 * wires the back, month and add buttons and creates the list adapter; initView fills the header
 * texts from selectedDate, loads the first list and attaches the date and page listeners. Tapping
 * a date replaces selectedDate and refilters DiaryStore.getAll() into diaries, which is the same
 * list the adapter shows. Diaries are opened with this activity as StatusListener, whose
 * onStatusChanged reloads both the list and the calendar.
 */
package com.valrebex.app.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dh.bus.goldbee.R
import com.app.main.base.BaseActivity2
import com.valrebex.app.ui.adapter.DiaryAdapter
import com.valrebex.app.ui.widget.CalendarView
import core.common.util.ClickUtils
import core.common.util.StatusBarUtils
import core.diary.module.data.listener.StatusListener
import core.diary.module.data.model.DateSelection
import core.diary.module.data.model.DiaryItem
import core.diary.module.data.store.Diary
import core.diary.module.data.store.DiaryStore

class CalendarActivity : BaseActivity2(), StatusListener {

    /**
     * Starts at Diary.defaultDate() and is replaced only in onDateSelected; initView and
     * refreshDiaries dereference it with !!, so it must never be null.
     */
    private var selectedDate: IntArray? = Diary.defaultDate()  // [year, month, day]
    /**
     * The list last handed to the adapter; the add limit reads its size and onItemClick indexes it
     * by adapter position.
     */
    private var diaries: List<DiaryItem>? = null
    private var diaryAdapter: DiaryAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_calendar
    }

    override fun initLayout(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarPadding(this, findViewById<FrameLayout>(R.id.fy_rl))

        val rlCalendarTop: RelativeLayout = findViewById(R.id.rl_calendar_top)
        StatusBarUtils.setStatusBarPadding(this, rlCalendarTop)
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(::onBackClick)

        // Previous / next month
        ClickUtils.setClickListener(findViewById<ImageView>(R.id.iv_left)) {
            findViewById<CalendarView>(R.id.calendarView).previousMonth()
        }

        ClickUtils.setClickListener(findViewById<ImageView>(R.id.iv_right)) {

            findViewById<CalendarView>(R.id.calendarView).nextMonth()
        }

        ClickUtils.setClickListener(findViewById<ImageView>(R.id.iv_add)) {

            val list = diaries
            // Five or more diaries on the selected day shows a toast and opens nothing; a null
            // list, before any refresh, lets the add through.
            if (list != null && list.size >= 5) {
                Toast.makeText(
                    this@CalendarActivity,
                    "同一天内，最多可写5篇日记",
                    Toast.LENGTH_SHORT
                ).show()
                return@setClickListener
            }
            // The new item carries only the selected date, and the activity passes itself as the
            // listener.
            DiaryNavigator.openDiary(
                this@CalendarActivity,
                DiaryItem(date = selectedDate),
                this@CalendarActivity
            )
        }

        // Diary list
        val layoutManager = object :
            LinearLayoutManager(this@CalendarActivity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false // disable vertical scrolling
            }
        }
        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager = layoutManager
        diaryAdapter = DiaryAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = diaryAdapter

        diaryAdapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

        // Shown by the adapter whenever the filtered list is empty, such as a day with no diaries.
        diaryAdapter?.setEmptyView(R.layout.layout_diary_empty)

    }

    override fun initView() {
        // The title is built from year and month only, each followed by its Chinese suffix.
        findViewById<TextView>(R.id.tv_solar).text = "${selectedDate!![0]}年" +
                "${selectedDate!![1]}月"

        val calendarView = findViewById<CalendarView>(R.id.calendarView)
        calendarView.let {

            // Header date: year.month
            it.setHeaderText(selectedDate!![0].toString() + "." + selectedDate!![1])
            // Full date: year.month.day
            it.setFullDateText(selectedDate!![0].toString() + "." + selectedDate!![1] + "." + selectedDate!![2])

            it.redraw()

            // The first load uses the initial selectedDate and runs before the listeners are
            // attached; diaryAdapter must already exist from initLayout, or the safe call drops
            // the list.
            refreshDiaries()

            // Date selection
            it.setOnSingleChooseListener(
                fun(view: View, dateSelection: DateSelection) {
                    onDateSelected(view, dateSelection)

                })

            // Month page change
            it.setOnPagerChangeListener(
                fun(position: Int, date: IntArray?) {
                    // Paging only retitles the screen: selectedDate and the list stay on the last
                    // tapped day.
                    onPagerChanged(position, date)
                })
        }
    }

    private fun onPagerChanged(
        position: Int, date: IntArray?
    ) {
        Log.e("position", position.toString())

        // date must be non-null with at least two entries, year then month.
        findViewById<TextView>(R.id.tv_solar).text = "${date!![0]}年" +
                "${date[1]}月"
    }

    private fun onDateSelected(view: View?, dateSelection: DateSelection) {
        selectedDate = dateSelection.date
        refreshDiaries()
    }

    /**
     * Rereads every stored diary on each call and keeps those whose date array matches
     * selectedDate element by element; contentEquals is needed because arrays compared with ==
     * match only by identity.
     */
    fun refreshDiaries() {
        val allDiaries = DiaryStore.getAll()
        // Diaries of the selected date
        diaries = allDiaries.filter { it.date.contentEquals(selectedDate!!) }
        // The same list object goes to the adapter, so adapter positions line up with indexes into
        // diaries.
        findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.VISIBLE

        // Update the adapter
        diaryAdapter?.setNewInstance(diaries as MutableList<DiaryItem>)


    }


    private fun onBackClick(view: View) {
        finish()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Called back as StatusListener after a diary changes; reloads the day's list, then refreshes
     * the calendar.
     */
    override fun onStatusChanged(status: String) {
        refreshDiaries()
        findViewById<CalendarView>(R.id.calendarView).refreshCalendar()
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Works only while diaries is the list the adapter displays, which refreshDiaries keeps
        // true.
        val selectedDiary = diaries!![position]

        DiaryNavigator.openDiary(
            this,
            selectedDiary,
            this
        )
    }

}
