/*
 * Hands a diary and its listener to DiaryEditActivity through static slots, because the item is
 * not put into the Intent; openDiary fills them before the activity starts.
 */
package com.valrebex.app.ui

import android.app.Activity
import android.content.Intent
import core.diary.module.data.listener.StatusListener
import core.diary.module.data.model.DiaryItem

object DiaryNavigator {
    // Hand-off slots filled before the editor starts; DiaryEditActivity takes them.
    var item: DiaryItem? = null
    var listener: StatusListener? = null

    /** Opens the editor for item (new when its id is 0); listener is told "saved" after a save. */
    fun openDiary(activity: Activity, item: DiaryItem, listener: StatusListener? = null) {
        this.item = item
        this.listener = listener
        activity.startActivity(Intent(activity, DiaryEditActivity::class.java))
    }
}
