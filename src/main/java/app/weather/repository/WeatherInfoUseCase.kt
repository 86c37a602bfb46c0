/*
 * Forwards caller-supplied headers and body to the remote data source for weather info.
 */
package app.weather.repository

import app.weather.repository.remote.WeatherRemoteDataSource
import com.data.model.NetworkResult
import com.data.model.bean.WeatherInfo

class WeatherInfoUseCase(private val remoteDataSource: WeatherRemoteDataSource) {

     /**
      * The also block only matches on the result type, so callers get the data source's own
      * result.
      */
     suspend fun getWeatherInfo(headers: Map<String, Any>, body: Map<String, Any>): NetworkResult<WeatherInfo> {
        return remoteDataSource.getWeatherInfo(headers, body).also { result ->
            when (result) {
                is NetworkResult.Success<WeatherInfo> -> {
                }

                is NetworkResult.Error -> {}
            }
        }
    }

}
