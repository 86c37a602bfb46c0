/*
 * Looks up a city name by its code, scanning the whole parsed city data on every call.
 */
package app.common.util

import com.common.utils.AddressRepository

object CityUtils {
    /** The city of an adCode in the city data, null when the code is not there. */
    fun getCityName(cid: String): String? = AddressRepository.getAllItems()?.find { it.code == cid }?.city
}
