/*
 * Forwards a feedback request to WeatherRemoteDataSource.feedback and returns that NetworkResult
 * unchanged; the also block only matches on the result type and does not alter it.
 */
package app.weather.repository

import app.weather.repository.remote.WeatherRemoteDataSource
import com.data.model.FeedbackRequest
import com.data.model.NetworkResult

class FeedbackRepository(private val remoteDataSource: WeatherRemoteDataSource) {
    suspend fun feedback(body: FeedbackRequest): NetworkResult<String> {
        return remoteDataSource.feedback(body).also { result ->
            when (result) {
                is NetworkResult.Success<String> -> {
                }

                is NetworkResult.Error -> {}
            }
        }
    }
}
