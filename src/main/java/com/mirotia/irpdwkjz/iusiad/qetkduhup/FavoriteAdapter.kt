/*
 * Binds each FavoriteItem to a card showing the line name, start and end stop names, and a
 * collection icon whose state is read from FavoriteDao when the row binds. Taps on the card go to
 * itemClickCallback, and taps on the icon go to collectClickCallback with a code for the current
 * state. The host sets both callbacks; while one is null, its taps do nothing.
 */
package com.mirotia.irpdwkjz.iusiad.qetkduhup

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.bus.goldbee.R
import core.app.bus.feature.data.FavoriteDao
import core.app.bus.feature.entity.FavoriteItem

/**
 *  收藏适配器
 */
class FavoriteAdapter(list: MutableList<FavoriteItem>) :
    BaseQuickAdapter<FavoriteItem, BaseViewHolder>(R.layout.item_location_info_card, list) {

    @JvmField
    var itemClickCallback: ((FavoriteItem) -> Unit)? = null

    /**
     * The Int argument is 1 when the item was collected at bind time and 2 when it was not.
     */
    @JvmField
    var collectClickCallback: ((FavoriteItem, Int) -> Unit)? = null

    fun setOnItemClick(callback: ((FavoriteItem) -> Unit)?) {
        itemClickCallback = callback
    }

    override fun convert(holder: BaseViewHolder, item: FavoriteItem) {
        try {
            // Keeps the text before the first "(", e.g. "12路 (A--B)" shows "12路 " with the
            // trailing space. A null title sets null text.
            val lineName = item.busLin_name?.split("(")?.get(0)
            holder.setText(R.id.item_tv_city_name, lineName)
        } catch (e: Exception) {
            // If splitting throws, the full title is shown instead.
            holder.setText(R.id.item_tv_city_name, item.busLin_name)
        }

        holder.setText(R.id.item_tv_weather, item.start_name)
        holder.setText(R.id.item_tv_temp, item.end_name)

        // 设置点击事件
        holder.itemView.setOnClickListener {
            itemClickCallback?.invoke(item)
        }

        val favoriteImageView = holder.getView<AppCompatImageView>(R.id.item_iv_favorite)
        // isCollected is captured when the row binds, so the icon and the code sent on click stay
        // as they were until the row is bound again.
        val isCollected = FavoriteDao.isCollected(
            item.cityCode ?: "",
            item.busLin_id ?: ""
        )
        // 设置初始收藏状态
        favoriteImageView.setImageResource(
            if (isCollected) R.mipmap.collection_sel else R.mipmap.collection_normal
        )

        // 设置收藏按钮点击事件
        favoriteImageView.setOnClickListener {
            if (isCollected) {
                collectClickCallback?.invoke(item, 1)
            } else {
                collectClickCallback?.invoke(item, 2)
            }
        }
    }

    fun setOnCollectClick(callback: ((FavoriteItem, Int) -> Unit)?) {
        collectClickCallback = callback
    }
}
