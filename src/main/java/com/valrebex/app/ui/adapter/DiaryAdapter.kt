/*
 * Quick adapter that binds each diary's content text to its item_diary row.
 */
package com.valrebex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.bus.goldbee.R
import core.diary.module.data.model.DiaryItem

class DiaryAdapter : BaseQuickAdapter<DiaryItem, BaseViewHolder>(R.layout.item_diary) {
    override fun convert(holder: BaseViewHolder, item: DiaryItem) {
        holder.setText(R.id.tv_diary_content, item.content)
    }
}
