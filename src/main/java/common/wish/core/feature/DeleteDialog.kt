/*
 * Shows a yes/no alert asking to delete a wish. Only the positive button calls the Callback
 * registered through setCallback; with no Callback set, confirming just closes the dialog.
 */
package common.wish.core.feature

import android.app.Activity
import android.app.AlertDialog

class DeleteDialog(private val activity: Activity) {
    interface Callback {
        fun onConfirm()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setMessage("确定删除这个心愿吗？")
            .setPositiveButton("删除") { _, _ -> callback?.onConfirm() }
            .setNegativeButton("取消", null)
            .show()
    }
}
