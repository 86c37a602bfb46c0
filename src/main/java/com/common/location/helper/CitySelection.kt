package com.common.location.helper

import android.content.Context
import com.app.base.App

/** The city the user picked or was located in, kept in SharedPreferences. */
object CitySelection {
    private fun prefs() = App.getContext().getSharedPreferences("city_selection", Context.MODE_PRIVATE)

    fun saveCity(city: String) {
        prefs().edit().putString("city", city).apply()
    }

    fun getDefaultCity(): String = prefs().getString("city", null) ?: "北京市"
}
