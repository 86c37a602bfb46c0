/*
 * Declares the two backend POST calls; both suspend and wrap their result in ApiResponse with a
 * code, a message and typed data.
 */
package app.remote.api

import com.data.model.FeedbackRequest
import com.data.model.bean.WeatherInfo
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Stops Kotlin from writing Map<String, Any> as a wildcard type in the JVM signatures that
 * Retrofit reads.
 */
@JvmSuppressWildcards
interface ApiService {
    /** Body key: city (the city name); headers are sent as given. */
    @POST("api/weather")
    suspend fun getWeatherInfo(@HeaderMap headers: Map<String, Any>, @Body body: Map<String, Any>): ApiResponse<WeatherInfo>

    @POST("api/feedback")
    suspend fun requestFeedback(@Body body: FeedbackRequest): ApiResponse<String>
}

class ApiResponse<T>(val code: Int, val message: String, val data: T)
