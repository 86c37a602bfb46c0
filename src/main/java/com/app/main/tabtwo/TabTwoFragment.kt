/*
 * Lists WishManager's wishes and opens WriteWishActivity with either a new WishBean or the tapped
 * one. There is no change event, so the list is reloaded from WishManager whenever the fragment
 * resumes or is shown again. That reload is how edits made in the writer reach the list.
 */
package com.app.main.tabtwo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.wish.WriteWishActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.bus.goldbee.R
import common.wish.core.feature.WishManager
import common.wish.core.feature.bean.WishBean

/** Tab two: the saved wishes, an entry to write a new one, a tap to edit one. */
class TabTwoFragment : Fragment(R.layout.fragment_tab_two) {
    /**
     * Each row shows a wish's content and date in the item_wish layout.
     */
    private val adapter = object : BaseQuickAdapter<WishBean, BaseViewHolder>(R.layout.item_wish) {
        override fun convert(holder: BaseViewHolder, item: WishBean) {
            holder.setText(R.id.tv_wish_content, item.content).setText(R.id.tv_wish_date, item.date)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_wish_add).setOnClickListener {
            // The add entry hands over a WishBean built with only id = 0; its other fields keep
            // their defaults.
            WriteWishActivity.start(requireActivity(), WishBean(id = 0))
        }
        val rv = view.findViewById<RecyclerView>(R.id.rv_wish)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        // Reads data at the tapped position, so the writer gets the bean that is in the list now.
        adapter.setOnItemClickListener { _, _, position ->
            WriteWishActivity.start(requireActivity(), adapter.data[position])
        }
    }

    override fun onResume() {
        super.onResume()
        adapter.setList(WishManager.getAll())
    }

    /**
     * Showing a hidden fragment does not call onResume, so the list is also reloaded here when the
     * fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) adapter.setList(WishManager.getAll())
    }
}
