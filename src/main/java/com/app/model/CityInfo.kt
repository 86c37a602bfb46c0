/*
 * Holds a single city id string as one value.
 */
package com.app.model

class CityInfo(val cid: String)
