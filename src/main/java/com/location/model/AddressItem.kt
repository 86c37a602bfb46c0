package com.location.model

/**
 * A place of the city data: district is "" for a whole city; letter is the A–Z group the city list
 * and its side bar file it under; code is its adCode.
 */
class AddressItem(
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val letter: String = "",
    val isLocation: Boolean = false,
    val code: String = ""
)
