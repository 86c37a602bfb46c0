/*
 * Home diary screen fixed to Diary.defaultDate(): the header shows month, day, weekday and full
 * date, the calendar icon opens CalendarActivity, and the write button opens a new diary for that
 * day. selectedDate is never reassigned here, so every count and header text uses the default day.
 */
package com.valrebex.app.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dh.bus.goldbee.R
import com.valrebex.app.base.BaseFragment
import core.common.util.ClickUtils
import core.common.util.StatusBarUtils
import core.common.util.WeekUtils
import core.diary.module.data.model.DiaryItem
import core.diary.module.data.store.Diary
import core.diary.module.data.store.DiaryStore

class DiaryFragment : BaseFragment() {
    private var selectedDate: IntArray? = Diary.defaultDate()  // [year, month, day]

    override fun getLayoutId(): Int {
        return R.layout.fragment_diary
    }

    override fun initView() {
        val rlDiaryTop: RelativeLayout = requireView().findViewById(R.id.rl_diary_top)
        StatusBarUtils.setStatusBarPadding(requireActivity(), rlDiaryTop)

        ClickUtils.setClickListener(requireView().findViewById<ImageView>(R.id.iv_cal)) {
            startActivity(Intent(requireActivity(), CalendarActivity::class.java))
        }

        ClickUtils.setClickListener(requireView().findViewById<TextView>(R.id.tv_write_rj)) {

            // Counts the day's diaries by rereading the whole store on each tap rather than
            // caching them.
            val allDiaries = DiaryStore.getAll()
            val diaries: MutableList<DiaryItem> = allDiaries.filter { it.date.contentEquals(selectedDate) }.toMutableList()
            // At most five diaries per day
            if (diaries.size >= 5) {
                Toast.makeText(requireContext(), "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                return@setClickListener
            }
            // Unlike CalendarActivity, no StatusListener is passed.
            DiaryNavigator.openDiary(
                requireActivity(),
                DiaryItem(date = selectedDate)
            )

        }


    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Fills four texts from [year, month, day]: a slash and month, the bare day, the weekday from
     * WeekUtils.weekText, and year-month-day with Chinese suffixes.
     */
    override fun updateHeader() {
        requireView().findViewById<TextView>(R.id.tv_date).text =
            "/" + selectedDate!![1] + "月"

        requireView().findViewById<TextView>(R.id.tv_date1).text =
            "" + selectedDate!![2]

        requireView().findViewById<TextView>(R.id.tv_week).text =
            WeekUtils.weekText(selectedDate!![0], selectedDate!![1], selectedDate!![2])

        requireView().findViewById<TextView>(R.id.tv_nyr).text =
            selectedDate!![0].toString() + "年" +
                    selectedDate!![1] + "月" + selectedDate!![2] + "日"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
