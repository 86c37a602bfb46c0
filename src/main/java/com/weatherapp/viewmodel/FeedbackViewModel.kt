/*
 * Sends a feedback request through FeedbackRepository and exposes the outcome to observers as a
 * string in LiveData.
 */
package com.weatherapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.weather.repository.FeedbackRepository
import com.core.lifecycle.viewmodel.ScopedViewModel
import com.data.model.FeedbackRequest
import com.data.model.NetworkResult

class FeedbackViewModel(private val repository: FeedbackRepository) : ScopedViewModel() {
    /**
     * Mutable only inside this class; getSubmitResult hands observers a read-only LiveData.
     */
    private val submitResult = MutableLiveData<String?>()

    fun getSubmitResult(): LiveData<String?> = submitResult

    /** Posts the server's answer, or the failure's message (also when the server can't be reached). */
    fun submitFeedback(req: FeedbackRequest) {
        launchUI {
            // A thrown exception becomes an Error, so both paths end in one value.
            val result = try {
                repository.feedback(req)
            } catch (e: Exception) {
                NetworkResult.Error(e)
            }
            // Assigning value needs the main thread; an exception without a message posts null.
            submitResult.value = when (result) {
                is NetworkResult.Success -> result.data
                is NetworkResult.Error -> result.exception.message
            }
        }
    }
}
