/*
 * Adds a lazily created view model and three more set-up hooks, which run after every
 * BaseActivity2 hook has finished.
 */
package com.app.main.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * A BaseActivity2 with a view model: createViewModel() makes it (by default from getViewModel()). After the
 * BaseActivity2 hooks come initData(Bundle?), initListener and observeViewModel.
 */
abstract class BaseActivity<VM : ViewModel> : BaseActivity2() {

    /**
     * Renamed on the JVM because the property's getter would otherwise clash with the open
     * getViewModel() function.
     */
    @get:JvmName("viewModelInstance")
    val viewModel: VM by lazy { createViewModel() }

    /**
     * The first use of viewModel throws a NullPointerException unless a subclass overrides this or
     * getViewModel().
     */
    open fun createViewModel(): VM = getViewModel()!!

    open fun getViewModel(): VM? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
        initListener()
        observeViewModel()
    }

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    open fun observeViewModel() {}
}
