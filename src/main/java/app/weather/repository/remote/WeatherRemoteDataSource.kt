/*
 * Sends weather and feedback requests to a remote API and turns each response into a
 * NetworkResult. The public methods getWeatherInfo and feedback wrap their request methods in
 * CoroutineRunner.runSuspend, and each request builds a new API through ApiFactory(2). Only code
 * 200 yields Success with the response data; any other code yields Error wrapping an IOException.
 */
package app.weather.repository.remote

import android.util.Log
import app.common.util.CoroutineRunner
import core.common.util.ErrorReporter
import app.remote.api.ApiFactory
import com.data.model.FeedbackRequest
import com.data.model.NetworkResult
import com.data.model.bean.WeatherInfo
import java.io.IOException

class WeatherRemoteDataSource {

    suspend fun getWeather(headers: Map<String,Any>,body: Map<String, Any>): NetworkResult<WeatherInfo> {
        val api = ApiFactory(2).createApi()
        val postResponse = api.getWeatherInfo(headers,body)

        Log.e("天气数据", "获取数据" + postResponse.code)

        // On weather failures the server message also goes to ErrorReporter.show, while
        // requestFeedback returns its error without that call.
        if (postResponse.code == 200) {
            return NetworkResult.Success(postResponse.data)
        } else {
            ErrorReporter.show(postResponse.message)

            // The server message is appended directly after the fixed prefix.
            return NetworkResult.Error(IOException("Failed to get weather" + postResponse.message))
        }

    }


    suspend fun getWeatherInfo(headers: Map<String,Any>,body: Map<String, Any>): NetworkResult<WeatherInfo> {
        return CoroutineRunner.runSuspend {
            getWeather(headers, body)
        }
    }

    suspend fun requestFeedback(feedbackRequest: FeedbackRequest): NetworkResult<String> {
        val api = ApiFactory(2).createApi()
        val postResponse = api.requestFeedback(feedbackRequest)

        if (postResponse.code == 200) {
            return NetworkResult.Success(postResponse.data)
        } else {
            return NetworkResult.Error(IOException("Failed to get feedback" + postResponse.message))
        }

    }

    suspend fun feedback(feedbackRequest: FeedbackRequest): NetworkResult<String> {
        return CoroutineRunner.runSuspend {
            requestFeedback(feedbackRequest)
        }
    }

}
