/*
 * Base fragment that inflates the subclass's layout and runs two set-up hooks once the view
 * exists.
 */
package com.valrebex.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId(), then calls initView and updateHeader once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here; the fragment manager adds the view to the container.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before updateHeader, so the header step can rely on views set up there.
        initView()
        updateHeader()
    }

    open fun initView() {}

    open fun updateHeader() {}
}
