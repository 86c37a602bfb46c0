/*
 * Makes the Retrofit client for ApiService, with Gson turning JSON bodies into response classes.
 * Each createApi call builds a new Retrofit instance and reads the property again.
 */
package app.remote.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the backend service. The base URL is the system property goldbee.api.url (default: the
 * stand-in server on this machine, stubs/backend/BackendServer.java). type is not used.
 */
class ApiFactory(type: Int) {
    fun createApi(): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("goldbee.api.url", "http://127.0.0.1:18090/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
