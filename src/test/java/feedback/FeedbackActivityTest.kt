/*
 * Checks FeedbackActivity against a loopback HTTP server from BackendServer. Before any activity
 * is built, the class-wide setup points the feedback log file and the app's API base URL system
 * properties at that server. Each test then drives the form by setting text and clicking. A
 * successful submit is checked by reading back the JSON line the server appended. Refusals, radio
 * colours, the copy dialog and the title are checked only on views, toasts and the clipboard. Koin
 * is stopped after each test.
 */
package feedback

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import backend.BackendServer
import com.dh.bus.goldbee.R
import com.google.gson.JsonParser
import com.mirotia.irpdwkjz.feedback.FeedbackActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    companion object {
        lateinit var server: HttpServer
        /**
         * This relative path resolves against the working directory of the test run. The server
         * appends to it, and the success test deletes it first so that exactly one line can be
         * present.
         */
        val file = File("target/feedback-test.jsonl")

        @BeforeClass @JvmStatic fun startServer() {
            System.setProperty("backend.feedback.file", file.path)
            // Port 0 lets the operating system pick a free port, and the real port is then read
            // back from server.address to build the URL.
            server = BackendServer.start(0)
            // This must be set before any activity is opened, because the app takes its base URL
            // from this property.
            System.setProperty("goldbee.api.url", "http://127.0.0.1:${server.address.port}/")
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop(0)
    }

    @After fun tearDown() { stopKoin() }

    /**
     * When no intent is passed, there is no jubao_type extra, which gives the default title.
     */
    private fun open(intent: Intent? = null) = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

    private fun submit(a: FeedbackActivity, idea: String, phone: String) {
        a.findViewById<EditText>(R.id.et_idea).setText(idea)
        a.findViewById<EditText>(R.id.et_phone).setText(phone)
        a.findViewById<TextView>(R.id.tv_commit).performClick()
        // Idling after the click runs what the click posted to the main thread, such as the toast
        // for a refused form.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun submitReachesServerThenToastsAndCloses() {
        file.delete()
        // Sets ANDROID_ID so the test can check the deviceId the app sends; the assertions expect
        // it passed on unchanged.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "dev-42")
        val a = open()
        submit(a, "站点名称有误", "13800138000")
        // The reply arrives outside the main looper, so this polls up to 100 times with 50 ms
        // sleeps (about 5 s). It idles the looper each time so the reply handling can run and
        // finish the activity.
        for (i in 0 until 100) {
            if (a.isFinishing) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(a.isFinishing)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // single() also checks that exactly one request was accepted since the file was deleted.
        val sent = JsonParser.parseString(file.readLines().single()).asJsonObject
        assertEquals("jfgj", sent["appSource"].asString)
        assertEquals("1.0", sent["appVersion"].asString)
        assertEquals("dev-42", sent["deviceId"].asString)
        assertEquals("站点名称有误", sent["content"].asString)
        assertEquals("13800138000", sent["contactInformation"].asString)
        // Code 1 is what the form sends when no radio was clicked, and it is the same code rb_jy
        // sets in the radio test.
        assertEquals(1, sent["feedbackType"].asInt)
    }

    @Test fun badPhoneOrBlankContentIsRefused() {
        val a = open()
        // Ten digits fail the phone check first. The second call has a valid phone but blank
        // content and gets the other message, and the activity stays open through both.
        submit(a, "内容", "1380013800")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        submit(a, "   ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test fun typeRadiosSetCodeAndCheckedColour() {
        val a = open()
        // Each radio id is paired with the feedbackType it must set. After every click, only the
        // clicked radio may carry the checked colour.
        val radios = listOf(R.id.rb_gz to 3, R.id.rb_ts to 2, R.id.rb_qt to 99, R.id.rb_jy to 1)
        for ((id, code) in radios) {
            a.findViewById<RadioButton>(id).performClick()
            assertEquals(code, a.feedbackType)
            for ((other, _) in radios) {
                val colour = if (other == id) R.color.feedback_type_checked else R.color.feedback_type_unchecked
                assertEquals(a.getColor(colour), a.findViewById<RadioButton>(other).currentTextColor)
            }
        }
    }

    @Test fun contactDialogCopiesNumber() {
        val a = open()
        a.findViewById<TextView>(R.id.tv_lxkf).performClick()
        // The contact dialog's copy button is expected to put this number on the system clipboard
        // as the first clip item.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_copy_qq_num).performClick()
        val clip = (a.getSystemService(ClipboardManager::class.java)).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text)
    }

    @Test fun titleFollowsJubaoType() {
        assertEquals("意见反馈", open().findViewById<TextView>(R.id.tv_title).text)
        // The extra jubao_type set to 11 switches the title, while the same activity opened
        // without it keeps the default title.
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java).putExtra("jubao_type", 11)
        assertEquals("投诉举报", open(intent).findViewById<TextView>(R.id.tv_title).text)
    }
}
