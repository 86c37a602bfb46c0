/*
 * Edits one diary taken from DiaryNavigator's slots. The diary's date and text are shown. Save
 * writes the text back into the item, stores it and tells the listener. The slots are cleared
 * before the screen closes, whether or not there was an item.
 */
package com.valrebex.app.ui

import android.widget.EditText
import android.widget.TextView
import com.app.main.base.BaseActivity2
import com.dh.bus.goldbee.R
import core.common.util.ClickUtils
import core.diary.module.data.model.DiaryItem
import core.diary.module.data.store.DiaryStore

/** The diary editor: the text of the diary handed to DiaryNavigator.openDiary and a save button. */
class DiaryEditActivity : BaseActivity2() {
    private var item: DiaryItem? = null

    override fun getLayoutId(): Int = R.layout.activity_diary_edit

    override fun initView() {
        // Read in initView, which BaseActivity2 calls after setting the layout.
        item = DiaryNavigator.item
        val date = item?.date
        if (date != null) {
            // date holds year, month and day in that order.
            findViewById<TextView>(R.id.tv_diary_day).text = "${date[0]}年${date[1]}月${date[2]}日"
        }
        val etContent = findViewById<EditText>(R.id.et_diary_content)
        etContent.setText(item?.content)
        ClickUtils.setClickListener(findViewById<TextView>(R.id.tv_diary_save)) {
            // With no item in the slot, the save button only clears the slots and closes the
            // screen.
            item?.let {
                it.content = etContent.text.toString()
                DiaryStore.save(it)
                DiaryNavigator.listener?.onStatusChanged("saved")
            }
            DiaryNavigator.item = null
            DiaryNavigator.listener = null
            finish()
        }
    }
}
