/*
 * Parses the shipped city data into AddressItem rows and offers the full list, the whole-city list
 * and a text search, each parsed again from the asset.
 */
package com.common.utils

import com.app.base.App
import com.location.model.AddressItem

/**
 * The city data shipped in assets/cities.txt, one place a line: "letter adCode province city
 * [district]".
 */
object AddressRepository {
    private const val FILE = "cities.txt"

    /**
     * A line "L C P T" becomes letter L, code C, province P, city T and district ""; a line with
     * fewer than four fields throws.
     */
    fun getAllItems(): List<AddressItem>? =
        App.getContext().assets.open(FILE).bufferedReader().readLines().filter { it.isNotBlank() }
            .map { it.split(" ") }
            .map { AddressItem(it[2], it[3], it.getOrElse(4) { "" }, it[0], code = it[1]) }

    /** The whole cities (no districts), sorted by letter. */
    fun getCityList(): List<AddressItem>? = getAllItems()?.filter { it.district.isEmpty() }?.sortedBy { it.letter }

    /**
     * Matches substrings of province, city or district; an empty text matches every row.
     */
    fun searchCities(text: String): List<AddressItem> = getAllItems().orEmpty().filter {
        it.province.contains(text) || it.city.contains(text) || it.district.contains(text)
    }
}
