/*
 * Base ViewModel whose launchUI runs a suspend block in viewModelScope and returns its Job, so the
 * work is cancelled when the ViewModel is cleared.
 */
package com.core.lifecycle.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class ScopedViewModel : ViewModel(), LifecycleObserver {

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            block()
        }
    }
}
