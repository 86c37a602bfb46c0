/*
 * Shows AddressItem regions as one line of text, coloring each name part orange when it contains
 * the current search keyword and white otherwise. The host sets the keyword through setSearchText.
 * convert then picks one of three layouts by which of district and city are empty, builds a
 * spannable with SpanTextBuilder, and puts it in item_tv_name.
 */
package com.mirotia.irpdwkjz.iusiad.qetkduhup

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flmfpct.diklx.SpanTextBuilder
import com.dh.bus.goldbee.R
import com.location.model.AddressItem

/**
 * Binds an AddressItem to a single TextView, joining its non-empty parts with "·", smallest unit
 * first.
 */
class RegionAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<AddressItem, BaseViewHolder>(layoutResId) {

    @JvmField
    var searchKeyword: String = ""

    /**
     * Rows already on screen keep their old colors; only rows bound after this call use the new
     * keyword.
     */
    fun setSearchText(searchText: String) {
        searchKeyword = searchText
    }

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        val textView = helper.getView<TextView>(R.id.item_tv_name)

        // With keyword "Bei", district "Haidian", city "Beijing" and province "Beijing", the last
        // branch gives "Haidian·Beijing·Beijing" with Haidian white and both Beijing parts orange.
        // A null province throws in every branch, and a null city throws in the last two branches.
        val regionBuilder: SpannableStringBuilder = if (TextUtils.isEmpty(item.district) && TextUtils.isEmpty(item.city)) {
            // 只有省名：使用SpanTextBuilder处理颜色
            SpanTextBuilder.with(textView)
                .append(item.province!!)
                .color(if (item.province!!.contains(searchKeyword)) Color.parseColor("#FF8F00") else Color.WHITE)
                .create()
        } else if (TextUtils.isEmpty(item.district)) {
            // 有市名、省名：市名·省名，每个部分独立判断颜色
            SpanTextBuilder.with(textView)
                .append(item.city!!)
                .color(if (item.city!!.contains(searchKeyword)) Color.parseColor("#FF8F00") else Color.WHITE)
                .append("·")
                .append(item.province!!)
                .color(if (item.province!!.contains(searchKeyword)) Color.parseColor("#FF8F00") else Color.WHITE)
                .create()
        } else {
            // 有区县名、市名、省名：区县·市名·省名，每个部分独立判断颜色
            SpanTextBuilder.with(textView)
                .append(item.district)
                .color(if (item.district.contains(searchKeyword)) Color.parseColor("#FF8F00") else Color.WHITE)
                .append("·")
                .append(item.city!!)
                .color(if (item.city!!.contains(searchKeyword)) Color.parseColor("#FF8F00") else Color.WHITE)
                .append("·")
                .append(item.province!!)
                .color(if (item.province!!.contains(searchKeyword)) Color.parseColor("#FF8F00") else Color.WHITE)
                .create()
        }
        // The whole spannable replaces the text, so nothing from a recycled row's earlier binding
        // is kept.
        textView.text = regionBuilder
    }
}
