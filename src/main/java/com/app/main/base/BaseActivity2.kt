/*
 * Base activity that inflates the subclass's layout and then runs empty set-up hooks that
 * subclasses override as needed.
 */
package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout, then calls the hooks in this order: initTopBar, initLayout, initView(Bundle?),
 * initViews, initView(), initData.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes before the hooks so that each of them can already find its views.
        setContentView(getLayoutId())
        initTopBar()
        initLayout(savedInstanceState)
        initView(savedInstanceState)
        initViews()
        initView()
        initData()
    }

    open fun initTopBar() {}

    open fun initLayout(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initView() {}

    open fun initData() {}
}
