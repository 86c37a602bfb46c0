/*
 * Tests writing, editing, completing and deleting wishes through MainActivity's second tab and
 * WriteWishActivity, plus the id and storage rules WishManager keeps. Top-level helpers drive the
 * UI. Every click is followed by a one-second idle, and RecyclerView rows are reached by forcing a
 * layout. Tags are added through the dialog behind the last tag cell, and each started editor
 * intent is rebuilt into a real WriteWishActivity. Both classes stop Koin after each test. The
 * assertions read back the stored wishes and the SpUtils wish_id counter.
 */
package wish

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.MainActivity
import com.app.ui.wish.WriteWishActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dh.bus.goldbee.R
import common.wish.core.feature.WishManager
import common.wish.core.feature.bean.WishBean
import core.common.util.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * Moving the looper clock on by a second also runs anything posted with a short delay, not only
 * what is due now.
 */
private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }

/** The item view at [pos] of a RecyclerView, laid out first. */
private fun item(a: Activity, rvId: Int, pos: Int): View {
    val rv = a.findViewById<RecyclerView>(rvId)
    // Measuring and laying out at a fixed 1080×1920 makes the list bind its visible rows. A row
    // that is not bound gives a null holder, and the !! then throws.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 1920)
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

private fun tags(a: Activity) = (a.findViewById<RecyclerView>(R.id.rv_tag).adapter as BaseQuickAdapter<*, *>).data

private fun addTag(a: Activity, tag: String) {
    // The last tag cell is the add cell, since the tag list always ends with "add", and its tv_use
    // opens the text dialog.
    item(a, R.id.rv_tag, tags(a).size - 1).findViewById<View>(R.id.tv_use).performClick()
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    (shadowOf(dialog).view as EditText).setText(tag)
    // Confirming adds the typed tag at the front, so adding 旅行 and then 夏天 gives [夏天, 旅行, add].
    dialog.getButton(BUTTON_POSITIVE).performClick()
    idle()
}

/** Opens the next activity [from] started, as the wish editor. */
private fun opened(from: Activity): WriteWishActivity =
    Robolectric.buildActivity(WriteWishActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

/**
 * Opens an editor for the wish from a bare host activity through WriteWishActivity.start, without
 * going through the main tabs.
 */
private fun editor(wish: WishBean): WriteWishActivity {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    WriteWishActivity.start(host, wish)
    return opened(host)
}

@RunWith(RobolectricTestRunner::class)
class WishFlowTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun newWishIsSavedAndListed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // ll_two is the tab that holds the wish list and its add button.
        click(main.get(), R.id.ll_two)
        // The time is taken both before and after the editor opens, so the shown minute may match
        // either one if the clock turns over in between.
        val before = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
        click(main.get(), R.id.tv_wish_add)
        val a = opened(main.get())
        assertEquals("记录心愿", text(a, R.id.tv_title))
        assertTrue(text(a, R.id.tv_date) in listOf("写于$before", "写于" + SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())))
        a.findViewById<EditText>(R.id.et_content).setText("去看海")
        addTag(a, "旅行")
        addTag(a, "夏天")
        assertEquals(listOf("夏天", "旅行", "add"), tags(a))
        // Closing the first tag removes 夏天 and leaves only 旅行, which the stored tags confirm
        // later.
        item(a, R.id.rv_tag, 0).findViewById<View>(R.id.iv_close).performClick()
        // A new wish hides the completion row; the row shows when an existing wish is edited.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_wish_complete).visibility)
        click(a, R.id.tv_save)
        assertTrue(a.isFinishing)
        assertFalse(WishManager.getAll().single().isComplete)
        // Pausing and resuming the main activity is what the test relies on to refresh the list
        // from WishManager.
        main.pause().resume()
        val row = item(main.get(), R.id.rv_wish, 0)
        assertEquals("去看海", row.findViewById<TextView>(R.id.tv_wish_content).text.toString())
        row.performClick()
        val e = opened(main.get())
        // An existing incomplete wish shows the completion switch but hides the completion date
        // until tv_yes marks it complete.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.ll_wish_complete, R.id.ll_complete_time).map { e.findViewById<View>(it).visibility })
        click(e, R.id.tv_yes)
        click(e, R.id.tv_complete_time)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 4, 20) }.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("2030-5-20", text(e, R.id.tv_complete_time))
        click(e, R.id.tv_save)
        val saved = WishManager.getAll().single()
        // The date is stored as year, month counted from 1, and day. The removed tag stays gone
        // and the flag is now true.
        assertEquals(listOf("去看海", listOf("旅行"), true, 2030, 5, 20), listOf(saved.content, saved.tags, saved.isComplete, saved.completeYear, saved.completeMonth, saved.completeDay))
    }

    @Test
    fun wishIsEditedThenDeleted() {
        // The fields in constructor order are id, creation time, content, tags, complete flag, and
        // the completion year, month and day.
        WishManager.add(WishBean(1, "2024-01-02 03:04", "学吉他", mutableListOf("音乐"), true, 2025, 6, 7))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        click(main.get(), R.id.ll_two)
        item(main.get(), R.id.rv_wish, 0).performClick()
        var a = opened(main.get())
        assertEquals(listOf("编辑心愿", "2024-01-02 03:04", "学吉他", "2025-6-7"), listOf(R.id.tv_title, R.id.tv_date, R.id.et_content, R.id.tv_complete_time).map { text(a, it) })
        assertEquals(listOf("音乐", "add"), tags(a))
        a.findViewById<EditText>(R.id.et_content).setText("学钢琴")
        click(a, R.id.tv_save)
        // Saving an existing wish replaces it rather than adding another, so only one wish
        // remains.
        assertEquals("学钢琴", WishManager.getAll().single().content)

        main.pause().resume()
        item(main.get(), R.id.rv_wish, 0).performClick()
        a = opened(main.get())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_delete).visibility)
        click(a, R.id.tv_delete)
        // The wish is removed and the editor closes only after the confirmation dialog's positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(WishManager.getAll().isEmpty())
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class WishRulesTest {
    @After fun tearDown() = stopKoin()

    private fun saveNew(content: String): WishBean {
        // A wish with id 0 has not been stored yet, so saving it gives it a new id.
        val a = editor(WishBean(id = 0))
        a.findViewById<EditText>(R.id.et_content).setText(content)
        click(a, R.id.tv_save)
        return WishManager.getAll().last()
    }

    @Test
    fun idsStartAtOneThenFollowTheStoredId() {
        // With no stored wish_id the first id is 1. After wish_id is set to 7 the next id is 8.
        // Re-saving an existing wish does not advance the counter, so the third new wish gets 9.
        assertEquals(1, saveNew("一").id)
        SpUtils.put("wish_id", 7)
        assertEquals(8, saveNew("二").id)
        click(editor(WishManager.getAll().first()), R.id.tv_save)
        assertEquals(9, saveNew("三").id)
    }

    @Test
    fun lostHandOffWritesNewWish() {
        // Clears the private static currentWish through reflection, so no wish is handed to the
        // editor; the editor must then fall back to writing a new wish.
        WriteWishActivity::class.java.getDeclaredField("currentWish").apply { isAccessible = true }.set(null, null)
        val a = Robolectric.buildActivity(WriteWishActivity::class.java).setup().get()
        assertEquals("记录心愿", text(a, R.id.tv_title))
    }

    @Test
    fun placeholderAndDateOfIncompleteWishAreNotStored() {
        WishManager.add(WishBean(1, "2024-01-02 03:04", "一", mutableListOf("a"), true, 2025, 6, 7))
        val a = editor(WishManager.getAll().single())
        // tv_no marks the wish incomplete, so saving must zero the completion date. The add cell
        // must not end up among the stored tags.
        click(a, R.id.tv_no)
        click(a, R.id.tv_save)
        val w = WishManager.getAll().single()
        assertEquals(listOf(listOf("a"), false, 0, 0, 0), listOf(w.tags, w.isComplete, w.completeYear, w.completeMonth, w.completeDay))
    }

    @Test
    fun emptyContentIsRefused() {
        val a = editor(WishBean(id = 0))
        // Empty content blocks the save with a toast, so nothing is stored and the editor stays
        // open.
        click(a, R.id.tv_save)
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertTrue(WishManager.getAll().isEmpty())
    }
}
