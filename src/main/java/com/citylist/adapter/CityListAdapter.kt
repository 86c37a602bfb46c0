/*
 * Quick adapter over AddressItem rows, with a lookup used to jump to the first row of a letter.
 */
package com.citylist.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.bus.goldbee.R
import com.location.model.AddressItem

/** The A–Z city list: each row shows its city, the first row of a letter also the letter. */
class CityListAdapter(list: List<AddressItem>) :
    BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_city_list, list.toMutableList()) {

    fun setData(list: List<AddressItem>) {
        setList(list)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /** Index in data of the first city under letter, -1 when none. */
    fun getPositionOf(letter: String?): Int = data.indexOfFirst { it.letter == letter }

    override fun convert(holder: BaseViewHolder, item: AddressItem) {
        // convert gets no position, so it is looked up from the item in data.
        val i = getItemPosition(item)
        holder.setText(R.id.tv_city_letter, item.letter)
            .setGone(R.id.tv_city_letter, i > 0 && data[i - 1].letter == item.letter)
            .setText(R.id.tv_city_name, item.city)
    }
}
