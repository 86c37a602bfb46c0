/*
 * Saves the chosen city name under the preference key city and reads it back, with a fixed default
 * when nothing was saved.
 */
package com.common.location.helper

import core.common.util.SpUtils

/** The city the user picked or was located in, kept in SharedPreferences. */
object CitySelection {
    fun saveCity(city: String) {
        SpUtils.put("city", city)
    }

    fun getDefaultCity(): String = SpUtils.getString("city") ?: "北京市"
}
