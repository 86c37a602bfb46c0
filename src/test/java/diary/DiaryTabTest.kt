/*
 * Drives the diary tab end to end under Robolectric. Opening MainActivity and clicking the fourth
 * tab should show today's date pieces, and the write button should start DiaryEditActivity. Saving
 * there should store one DiaryItem dated today. Once five entries share that date, a further click
 * should only toast and start nothing. Koin is stopped after the test so the next test starts with
 * no Koin context.
 */
package diary

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.app.main.MainActivity
import com.dh.bus.goldbee.R
import com.valrebex.app.ui.DiaryEditActivity
import core.diary.module.data.model.DiaryItem
import core.diary.module.data.store.DiaryStore
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DiaryTabTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun writesTodaysDiaryFromTabUpToFive() {
        val today = LocalDate.now()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.ll_four).performClick()
        // Runs what the tab click posted to the main looper, so the date views are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle()
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
        assertEquals("/${today.monthValue}月", text(R.id.tv_date))
        assertEquals("${today.dayOfMonth}", text(R.id.tv_date1))
        // The weekday is expected in its full Chinese form (pattern EEEE), for example 星期一 for a
        // Monday.
        assertEquals(today.format(DateTimeFormatter.ofPattern("EEEE", Locale.CHINA)), text(R.id.tv_week))
        assertEquals("${today.year}年${today.monthValue}月${today.dayOfMonth}日", text(R.id.tv_nyr))

        val write = main.findViewById<TextView>(R.id.tv_write_rj)
        write.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DiaryEditActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(DiaryEditActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.et_diary_content).setText("晴")
        editor.findViewById<TextView>(R.id.tv_diary_save).performClick()
        assertTrue(editor.isFinishing)
        val saved = DiaryStore.getAll().single()
        assertEquals("晴", saved.content)
        // The stored date is compared as a list of year, month and day of month, with months
        // counted from 1, so March must give 3.
        assertEquals(listOf(today.year, today.monthValue, today.dayOfMonth), saved.date!!.toList())

        // Four more items with the same date bring today's count to five, which is the limit the
        // next click must hit.
        repeat(4) { DiaryStore.save(DiaryItem(date = saved.date!!.clone())) }
        // Moves the looper and its clock on by a second before the second click, so anything
        // posted with a delay up to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        write.performClick()
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        // The editor intent was already taken by the earlier nextStartedActivity call, so null
        // here means the refused click started nothing.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
