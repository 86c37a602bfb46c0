/*
 * Takes a WeatherRemoteDataSource as a constructor parameter only, never storing it.
 */
package app.weather.repository

import app.weather.repository.remote.WeatherRemoteDataSource

class MainRepository(remoteDataSource: WeatherRemoteDataSource)
