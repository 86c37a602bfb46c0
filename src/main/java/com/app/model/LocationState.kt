package com.app.model

/** state 1: located (city, code = adCode), 0: not located. */
class LocationState(
    var state: Int = 0,
    var city: String? = null,
    var code: String? = null,
    var province: String? = null,
    var district: String? = null
)
