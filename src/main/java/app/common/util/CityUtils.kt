package app.common.util

import com.app.base.App
import com.common.utils.AddressRepository

object CityUtils {
    /** The city of an adCode in the city data, null when the code is not there. */
    fun getCityName(cid: String): String? =
        App.getContext().assets.open(AddressRepository.FILE).bufferedReader().readLines()
            .map { it.split(" ") }.find { it.size > 3 && it[1] == cid }?.get(3)
}
