package com.data.model.bean

/** One city's current weather; conditionCode is what app.location.getIconResId takes. */
class WeatherInfo(
    val city: String = "",
    val condition: String = "",
    val conditionCode: Int = 0,
    val temperature: Int = 0,
    val humidity: Int = 0,
    val wind: String = ""
)
