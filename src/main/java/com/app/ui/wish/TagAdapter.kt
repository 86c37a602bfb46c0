/*
 * Binds each tag string to a chip and reports taps on the chip's close icon and text to the host's
 * child click listener.
 */
package com.app.ui.wish

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.bus.goldbee.R

/** Tag chips; the "add" placeholder shows as "+ 添加" without a close button. Type 1 shows the close buttons. */
class TagAdapter(context: Context, private val type: Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wish_tag) {
    init {
        addChildClickViewIds(R.id.iv_close, R.id.tv_use)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val isAdd = item == "add"
        holder.setText(R.id.tv_use, if (isAdd) "+ 添加" else item)
        // The close icon shows only for a real tag when type is 1; with type 2, every chip hides
        // it.
        holder.setGone(R.id.iv_close, isAdd || type != 1)
    }
}
