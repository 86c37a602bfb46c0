/*
 * Tab whose two entries both open FeedbackActivity; the complaint entry adds an extra.
 */
package com.mirotia.irpdwkjz.whjcjpio

import android.content.Intent
import android.view.View
import com.dh.bus.goldbee.R
import com.mirotia.irpdwkjz.feedback.FeedbackActivity
import com.valrebex.app.base.BaseFragment

/** Tab three: entries to feedback and to complaints (jubao_type 11). */
class TabThreeFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_tab_three

    /**
     * Runs from BaseFragment.onViewCreated, so requireView() already has a view here.
     */
    override fun initView() {
        requireView().findViewById<View>(R.id.tv_feedback_entry).setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }
        requireView().findViewById<View>(R.id.tv_complaint_entry).setOnClickListener {
            // The extra jubao_type 11 is the only difference from the feedback entry.
            startActivity(Intent(requireContext(), FeedbackActivity::class.java).putExtra("jubao_type", 11))
        }
    }
}
