/*
 * Robolectric tests of the diary calendar and editor over DiaryStore. They cover the month title,
 * listing and marking days that have diaries, editing and adding from a tapped day, the
 * five-per-day limit on adding, and paging past the year's end. Days are chosen relative to today,
 * so every test stays within the current month.
 */
package diary

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.bus.goldbee.R
import com.valrebex.app.ui.CalendarActivity
import com.valrebex.app.ui.DiaryEditActivity
import com.valrebex.app.ui.adapter.DiaryAdapter
import com.valrebex.app.ui.widget.CalendarView
import core.diary.module.data.model.DiaryItem
import core.diary.module.data.store.DiaryStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private val today = LocalDate.now()
    private val y = today.year
    private val m = today.monthValue
    private val d = today.dayOfMonth
    /**
     * A day of this month other than today: 20 when today is the 14th or earlier, else 5, so it
     * never equals d.
     */
    private val other = if (d <= 14) 20 else 5
    /**
     * 21 or 6, which is never today either; it serves as a day without diaries.
     */
    private val empty = other + 1
    private lateinit var activity: CalendarActivity

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun open() {
        activity = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun cell(day: Int): TextView {
        val grid = activity.findViewById<CalendarView>(R.id.calendarView)
        // single fails if no cell, or more than one cell, shows that number.
        return (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.single { it.text == "$day" }
    }

    private fun shown() = (activity.findViewById<RecyclerView>(R.id.rcv_diary).adapter as DiaryAdapter).data.map { it.content }

    private fun solar() = activity.findViewById<TextView>(R.id.tv_solar).text.toString()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Builds the editor from the intent the calendar last started, checks its prefilled text,
     * replaces that text and taps save.
     */
    private fun saveInEditor(text: String, prefilled: String = "") {
        val intent = shadowOf(activity).nextStartedActivity
        val editor = Robolectric.buildActivity(DiaryEditActivity::class.java, intent).setup().get()
        val content = editor.findViewById<EditText>(R.id.et_diary_content)
        assertEquals(prefilled, content.text.toString())
        content.setText(text)
        editor.findViewById<View>(R.id.tv_diary_save).performClick()
    }

    @Test
    fun listsTheTappedDaysDiariesAndAddsAndEditsThere() {
        listOf(d to "甲", d to "乙", other to "丙").forEach { DiaryStore.save(DiaryItem(date = intArrayOf(y, m, it.first), content = it.second)) }
        open()
        assertEquals("${y}年${m}月", solar())
        assertEquals(listOf("甲", "乙"), shown())
        // A selected cell is the tapped day; an activated cell marks a day that has diaries.
        assertTrue(cell(d).isSelected && cell(d).isActivated && cell(other).isActivated)
        assertFalse(cell(empty).isActivated)

        cell(other).performClick()
        assertEquals(listOf("丙"), shown())
        assertTrue(cell(other).isSelected)
        val rcv = activity.findViewById<RecyclerView>(R.id.rcv_diary)
        rcv.measure(0, 0); rcv.layout(0, 0, 480, 800)
        rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Editing keeps the count at three, so the save replaced the diary rather than adding one.
        saveInEditor("丁", prefilled = "丙")
        assertEquals(listOf("丁"), shown())
        assertEquals(3, DiaryStore.getAll().size)

        cell(empty).performClick()
        assertEquals(emptyList<String>(), shown())
        // An empty day still has one row, the empty view.
        assertEquals(1, rcv.adapter!!.itemCount) // the empty view
        click(R.id.iv_add)
        saveInEditor("戊")
        assertEquals(listOf("戊"), shown())
        // The new diary is dated with the tapped day, not today.
        assertEquals(listOf(y, m, empty), DiaryStore.getAll().last().date!!.toList())
        assertTrue(cell(empty).isActivated)
    }

    @Test
    fun addRefusesASixthDiaryOfTheSelectedDay() {
        repeat(5) { DiaryStore.save(DiaryItem(date = intArrayOf(y, m, other))) }
        open()
        click(R.id.iv_add)
        saveInEditor("一") // today has none yet
        cell(other).performClick()
        idle()
        click(R.id.iv_add)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        // The refused add starts no editor.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pagesAcrossTheYearEnd() {
        open()
        // Advances to December, letting a second pass after each click.
        repeat(12 - m) {
            click(R.id.iv_right)
            idle()
        }
        assertEquals("${y}年12月", solar())
        click(R.id.iv_right)
        // One more click crosses into January of the next year.
        assertEquals("${y + 1}年1月", solar())
        click(R.id.iv_left)
        assertEquals("${y}年12月", solar())
    }
}
