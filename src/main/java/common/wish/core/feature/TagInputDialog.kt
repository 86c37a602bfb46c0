/*
 * Collects one line of tag text in an alert holding an EditText. The text reaches the Callback set
 * by setCallback only when the positive button is tapped.
 */
package common.wish.core.feature

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText

/** Asks for a tag's text; blank input is ignored. */
class TagInputDialog(private val activity: Activity) {
    interface Callback {
        fun onConfirm(content: String)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        val input = EditText(activity)
        input.hint = "输入标签"
        AlertDialog.Builder(activity)
            .setTitle("添加标签")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                val text = input.text.toString().trim()
                // Leading and trailing spaces are cut first, so "  a " arrives as "a"; the dialog
                // closes on the button either way.
                if (text.isNotEmpty()) callback?.onConfirm(text)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
